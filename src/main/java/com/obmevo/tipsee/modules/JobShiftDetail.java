/*
 * Response record describing a job: a name, start and end dates, a start time, a default time,
 * unpaid minutes, a default-job string, a creation date and a selection flag.
 */
package com.obmevo.tipsee.modules;

public class JobShiftDetail extends ResponseData {
    public int job_id;
    public String name;
    public long starting_date;
    public long ending_date;
    public long starting_time;
    public long defaul_time;
    public long non_paid_minutes;
    public String default_job;
    public long created_date;
    public int isselected=0;//for selected job
    /**
     * Quotes every long and string field, for example starting_date='0'; only job_id and
     * isselected are printed without quotes.
     */
    @Override
    public String toString() {
        return "JobShiftDetail{" +
                "job_id=" + job_id +
                ", name='" + name + '\'' +
                ", starting_date='" + starting_date + '\'' +
                ", ending_date='" + ending_date + '\'' +
                ", starting_time='" + starting_time + '\'' +
                ", defaul_time='" + defaul_time + '\'' +
                ", non_paid_minutes='" + non_paid_minutes + '\'' +
                ", default_job='" + default_job + '\'' +
                ", created_date='" + created_date + '\'' +
                ", isselected=" + isselected +
                '}';
    }
}
