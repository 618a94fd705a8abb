/*
 * Response record for a job's schedule: start and range dates, a start time, an hour count and a
 * weekly repeat value.
 */
package com.obmevo.tipsee.modules;

public class DefaultScheduler extends ResponseData {
    public int scheduler_id;
    public int job_id;
    public long start_date;
    public long from_date;
    public long to_date;
    public long start_time;
    public long number_of_hour;
    public int repeat_for_week;
}
