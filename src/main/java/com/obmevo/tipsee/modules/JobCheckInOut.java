/*
 * Response record for one check-in/out entry of a job: start and end dates and times as longs, a
 * note, unpaid minutes, a creation date, an actual-schedule flag, a name, a day-detail link and a
 * colour code.
 */
package com.obmevo.tipsee.modules;

public class JobCheckInOut extends ResponseData {
    public int checkinout_id;
    public int job_id;
    public long job_start_date;
    public long job_start_time;
    public long job_ending_date;
    public long job_ending_time;
    public String note;
    public long non_paid_minutes;
    public long created_date;
    public int is_actual_schedule;
    public String name;
    /**
     * Starts at -1, unlike the other int fields, which start at 0.
     */
    public int dayDetails_id=-1;
    public String color_code;

    /**
     * Prints non_paid_minutes under the label minute_not_work and leaves out dayDetails_id and
     * color_code.
     */
    @Override
    public String toString() {
        return "JobCheckInOut{" +
                "checkinout_id=" + checkinout_id +
                ", job_id=" + job_id +
                ", job_start_date=" + job_start_date +
                ", job_start_time=" + job_start_time +
                ", job_ending_date=" + job_ending_date +
                ", job_ending_time=" + job_ending_time +
                ", minute_not_work=" + non_paid_minutes +
                ", created_date=" + created_date +
                ", is_actual_schedule=" + is_actual_schedule +
                ", note='" + note + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
