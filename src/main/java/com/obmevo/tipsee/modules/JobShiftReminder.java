/*
 * Response record for a reminder: its id, its time, type and before-type strings, and the id of a
 * check-in/out entry.
 */
package com.obmevo.tipsee.modules;

public class JobShiftReminder extends ResponseData {
    public int reminder_id;
    public String reminder_time;
    public String reminder_type;
    public String reminder_before_type;
    public int checkinout_id;
}
