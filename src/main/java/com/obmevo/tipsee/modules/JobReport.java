/*
 * Plain record for one job report row: start date and times, actual and scheduled amounts, and two
 * not-work minute counts, with the ids held as strings.
 */
package com.obmevo.tipsee.modules;

public class JobReport {
    public long job_start_date;
    public long actual_work;
    public long schedule_hour;
    public long plane_minute_not_work;
    public String name;
    public String checkinout_id;
    public long job_start_time;
    public long job_ending_time;
    public String job_id;
    public long not_work_miniute;
}
