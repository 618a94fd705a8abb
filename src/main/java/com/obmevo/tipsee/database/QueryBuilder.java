/*
 * Builds the SQL SELECT strings the app runs against the tables named by the SQLitHelper
 * constants. Each static method only returns text, and the caller executes it. Most schedule,
 * medicine and test queries branch on ConfigSetting.user_name: when it matches "All Users"
 * ignoring case, the uid filter is dropped and every user's rows come back; otherwise only rows
 * for the given id come back. Arguments are concatenated straight into the string, so dates must
 * match the stored text exactly. The class keeps no state and reads ConfigSetting fields at call
 * time.
 */
package com.obmevo.tipsee.database;

import com.obmevo.tipsee.ConfigSetting;
import com.obmevo.tipsee.utils.DateUtil;

import java.text.SimpleDateFormat;

public class QueryBuilder {

	/*COUNT QUERY START*/
	public static String getMedicineCount()
	{

	// Selects whole rows rather than COUNT(*), so any count has to come from the size of the
	// returned result.
	String SQLCOUNT="Select * from "+SQLitHelper.TblMedicine;
		return SQLCOUNT;
	}

	public static String getSheduleCount()
	{
		
	String SQLCOUNT="Select * from "+SQLitHelper.TblSchedule;
	return SQLCOUNT;
	}
	
	/*COUNT QUERY END*/
	
	public static String getSheduleId(int id)
	{
	// Filters schedule rows by the owning user's uid.
	String sql="Select * from "+SQLitHelper.TblSchedule+" WHERE uid="+id;
	return sql;
	}
    public static String getSheduleIdMedicine(int mid)
    {
        // mid is the Medicine id a schedule row points to, the same link the summary queries join
        // on (M.id=S.mid).
        String sql="Select * from "+SQLitHelper.TblSchedule+" WHERE mid="+mid;
        return sql;
    }


public static String getScheduleTodayQuery(int id,String date)
{
	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
	// The case-insensitive compare matches the 'All Users' row that SQLitHelper.onCreate seeds, so
	// choosing that user drops the uid filter; any other name keeps it, e.g. "Me" with id 2 adds
	// uid=2.
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	 // Pending rows have status 'P', and the date must equal the stored text exactly.
	 sql="Select * from "+SQLitHelper.TblSchedule+" WHERE date='"+date+"' AND status='P' ORDER BY timestamp ASC ";
	}
	else
	{
	 sql="Select * from "+SQLitHelper.TblSchedule+" WHERE date='"+date+"' AND status='P' AND uid="+id+" ORDER BY timestamp ASC ";
	}
	
	
	
	return sql;
}

public static String getTakenTodayQuery(int id,String date)
{
	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
    if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users")) {
        // Taken rows have status 'T' and are ordered by when they were taken rather than when they
        // were scheduled.
        sql = "Select * from " + SQLitHelper.TblSchedule + " WHERE (date='" + date + "') AND status='T' ORDER BY taken_timestamp ASC";
    }
	else
	{
	 sql="Select * from "+SQLitHelper.TblSchedule+" WHERE (date='"+date+"') AND status='T' AND uid="+id+" ORDER BY taken_timestamp ASC";
	}
	
	return sql;
}
public static String getPendingSchedule(String timestamp)
{
	// The >= comparison is on text, so it orders correctly only if stored timestamps sort the same
	// way as strings.
	String sql="Select * from "+SQLitHelper.TblSchedule+" WHERE timestamp >='"+timestamp+"' AND status='P'";
	return sql;
	
}
public static String getAllMedicine()
{

String sql="Select * from "+SQLitHelper.TblMedicine;
	return sql;
}
public static String getAllUsers()
{

String sql="Select * from "+SQLitHelper.TblUser;
	return sql;
}


public static String getCalendar(int id,String month,String year)
{
	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
    if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	   sql="Select * from "+SQLitHelper.TblSchedule+" WHERE date ='"+month+"'";
	}
	else
	{
		sql="Select * from "+SQLitHelper.TblSchedule+" WHERE date ='"+month+"' AND uid="+id;
	}
	return sql;
}

   public static String getCalendarTakenList(int id,String month,String year)
{
	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
    if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	   // GROUP BY mid gives one row per medicine, with count holding the summed dose_qty of its
	   // taken rows; the other columns in * come from one row of each group.
	   sql="Select *,sum(dose_qty) as count from "+SQLitHelper.TblSchedule+" WHERE date ='"+month+"' AND status='T' GROUP BY mid  ORDER BY timestamp ASC";
	}
	else
	{
		sql="Select *,sum(dose_qty) as count from "+SQLitHelper.TblSchedule+" WHERE date ='"+month+"' AND uid= "+id+" AND status='T' GROUP BY mid  ORDER BY timestamp ASC";
	}
	return sql;
}

	 public static String getAddEdit(int id,String date)
{
	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
    if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users")) {
        // Builds the same text as getTakenTodayQuery for the same arguments.
        sql = "Select * from " + SQLitHelper.TblSchedule + " WHERE (date='" + date + "') AND status='T' ORDER BY taken_timestamp ASC";
    }
	else
	{
	 sql="Select * from "+SQLitHelper.TblSchedule+" WHERE (date='"+date+"') AND status='T' AND uid="+id+" ORDER BY taken_timestamp ASC";
	}
	
	return sql;
}

public static String getSummaryToday(int id,String date)
{

	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
    String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	 // The implicit join keeps only schedule rows whose mid has a Medicine row, adds the medicine
	 // name, and sorts by scheduled time, then taken time, then name.
	 sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+date+"' AND  M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	else
	{

	 sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+date+"' AND S.uid="+id+" AND M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	return sql;
}
public static String getSummaryTomorrow(int id,String date)
{

	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
    String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	 // DateUtil.addDay(1, date) shifts the given date forward one day before it is compared, so
	 // the date must be in the form DateUtil parses.
	 sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+DateUtil.addDay(1,date)+"' AND  M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	else
	{
	 sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+DateUtil.addDay(1,date)+"' AND S.uid="+id+" AND M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	return sql;
}
public static String getSummaryYesterday(int id,String date)
{

	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+DateUtil.addDay(-1,date)+"' AND  M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	else
	{
	 sql="select S.* ,M.name from "+SQLitHelper.TblMedicine+" M  ,"+SQLitHelper.TblSchedule+" S where S.date='"+DateUtil.addDay(-1,date)+"' AND S.uid="+id+" AND M.id=S.mid ORDER BY S.timestamp ASC,S.taken_timestamp ASC, M.name ASC";
	}
	return sql;
}
public static String getSummaryQty(int id)
{
	String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	sql="Select * from "+SQLitHelper.TblSchedule;
    }
	else
	{
	 // The id is quoted here; SQLite still compares it with uid through column affinity.
	 sql="Select * from "+SQLitHelper.TblSchedule+" WHERE uid='"+id+"'";
	}
	return sql;
}
public static String getSummaryTest(int uid)
{
	String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
		// All-users results are newest first by id; the single-user branch has no ORDER BY.
		sql="Select * from "+SQLitHelper.TblTest+" ORDER BY id DESC";
	}
	else
	{
		sql="Select * from "+SQLitHelper.TblTest+" WHERE uid="+uid;
	}
	return sql;
}



public static String getChooseAnother(int id,String date)
{

	SimpleDateFormat sdformat = new SimpleDateFormat(DateUtil.getDateFormat());
	String sql;
	if(ConfigSetting.user_name.equalsIgnoreCase("ALl Users"))
	{
	// Extra !='D' also excludes rows whose Extra is NULL, because a comparison with NULL is not
	// true.
	sql="Select * from "+SQLitHelper.TblMedicine+" WHERE Extra !='D'";
	}
	else
	{
	 sql="Select * from "+SQLitHelper.TblMedicine+" WHERE uid="+id+" AND Extra !='D'";
	}
	return sql;
}


public static String define_meal_time_query()
{
String sql="SELECT * FROM "+SQLitHelper.TblDefineMealTime;
	return sql;
}

public static String setting_query()
{
String sql="SELECT * FROM "+SQLitHelper.TblConfig;
	return sql;
}
public static String notes_query(String date)
{
	String sql;
	// Always filters by ConfigSetting.id and never takes the all-users branch.
	sql="Select * from "+SQLitHelper.TblNotes+" WHERE date='"+date+"' AND uid='"+ConfigSetting.id+"'";
	return sql;
}
}
