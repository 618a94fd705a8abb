/*
 * Response record carrying a job id, a count of paused minutes and a date string.
 */
package com.obmevo.tipsee.modules;

public class AccumulatedPausedTime extends ResponseData {
    public int id;
    public int job_id;
    public long pause_minutes;
    public String pause_date;
}
