/*
 * Response record for one day of a schedule: the owning scheduler id, a start time, total hours, a
 * day name and an integer work status.
 */
package com.obmevo.tipsee.modules;

public class DayDetails extends ResponseData {
    public int dayDetails_id;
    public int scheduler_id;
    public long start_time;
    public long total_hour;
    public String day_name;
    public int day_Status; // work status

    @Override
    public String toString() {
        return "DayDetails{" +
                "dayDetails_id=" + dayDetails_id +
                ", scheduler_id=" + scheduler_id +
                ", start_time=" + start_time +
                ", total_hour=" + total_hour +
                ", day_name='" + day_name + '\'' +
                ", day_Status=" + day_Status +
                '}';
    }

    public DayDetails(){
    }

    /**
     * Sets only the day name; every numeric field stays at 0.
     */
    public DayDetails(String day_name){
        this.day_name=day_name;
    }
}
