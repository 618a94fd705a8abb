package com.obmevo.tipsee.modules;

/**
 * A reminder of a default work schedule (row of TReminder): how long before the
 * scheduled shift (reminder_time, in minutes; reminder_before_type is the label shown,
 * e.g. "15 min") and how (reminder_type, e.g. "Notification" or "Email").
 */
public class Reminder extends ResponseData {
    public int scheduler_id;
    public String reminder_type;
    public String reminder_before_type;
    public int reminder_time;
}
