/*
 * Plain record of an announcement id, a view count and a timestamp, with numbers defaulting to
 * zero and the timestamp to empty.
 */
package com.obmevo.tipsee.modules;

public class Announcement {
    public int id=0;
    public int announcementid=0;
    public int timesviewed=0;
    public String timestamp="";
}
