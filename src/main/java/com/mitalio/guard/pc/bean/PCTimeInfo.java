/*
 * Holds one allowed time span on a weekday as begin and end strings in the form "HH:mm", and
 * converts between these strings and half-hour slot indexes from 0 to 47, where slot 2h covers the
 * first half of hour h and slot 2h+1 the second half. The int constructor builds the strings from
 * slot numbers, and getBeginIndex and getEndIndex turn the strings back into slots by parsing them
 * through getLongTime. sortArray orders a list by weekday and begin time, then joins neighbouring
 * spans whose end parses to the same instant as the next begin.
 */
package com.mitalio.guard.pc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitalio.ahome.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

// 上网时间信息
public class PCTimeInfo implements Parcelable {
	
	public final static String PAR_KEY   = "com.mitalio.PCTimeInfo";
    public final static String PAR_ARRAY_KEY   = "com.mitalio.PCTimeInfoArray";

	public PCTimeInfo() {
		
	}
	
	public PCTimeInfo(String strGUID, int iWeekday, String strBeginTime, String strEndTime) {
		
		m_strGUID = strGUID;
		m_iWeekday = iWeekday;
		m_strBeginTime = strBeginTime;
		m_strEndTime = strEndTime;
	}
	
	public PCTimeInfo(int iWeekday, int iBeginTime, int iEndTime) {
		
		// Each span built from slots gets a fresh GUID.
		m_strGUID = StringUtil.CreateUUID();
		m_iWeekday = iWeekday;
		// Example: iBeginTime 3 gives hour 1 and, being odd, "01:31"; iBeginTime 4 gives "02:00".
		int iBeginHour = iBeginTime / 2;
		
		if(iBeginTime % 2 == 1) {
			m_strBeginTime = String.format("%1$02d:31", iBeginHour);
		} else {
			m_strBeginTime = String.format("%1$02d:00", iBeginHour);
		}
	
		// Example: iEndTime 5 gives hour 2 and, being odd, "02:30"; iEndTime 4 gives hour 2 minus
		// 1, so "01:59".
		int iEndHour = iEndTime / 2;
		if(iEndTime % 2 == 1) {
			m_strEndTime = String.format("%1$02d:30", iEndHour);
		} else {
			m_strEndTime = String.format("%1$02d:59", iEndHour - 1);
		}
	}

	public int getBeginIndex()
	{
		Date date = new Date(getLongTime(m_strBeginTime));
		
		int iHour = date.getHours();
		int iMinutes = date.getMinutes();
		
		// Example: "01:31" gives 2, plus 1 because its minutes are past 30, so 3; "02:30" gives 4,
		// since exactly 30 adds nothing.
		int iIndex = iHour * 2;
		if(iMinutes > 30) {
			iIndex = iIndex+1;
		}
		
        return iIndex;
	}
	
	public int getEndIndex()
	{
		Date date = new Date(getLongTime(m_strEndTime));
		
		int iHour = date.getHours();
		int iMinutes = date.getMinutes();
		
		int iIndex = iHour * 2;
		if(iMinutes > 30) {
			iIndex = iIndex+1;
		}
		
		if (iIndex < 0)
		{
			iIndex = 47;
		}
		
        return iIndex;
	}
	
	/**
	 * Parses the string as a time on the epoch day in the default time zone, so results are only
	 * meaningful when compared with each other; a string that fails to parse yields -1 after a
	 * printed stack trace.
	 */
	public long getLongTime(String strTime)
	{
		long lTime = -1;
		
		SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
		try 
		{
			
			Date date = simple.parse(strTime);
			
			lTime = date.getTime();
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return lTime;
	}
	
	/**
	 * Each of these getters parses its string again on every call.
	 */
	public int getBeginHour() {
	
		Date date = new Date(getLongTime(m_strBeginTime));
		int iBeginHour = date.getHours();
		return iBeginHour;
	}
	
	public int getBeginMinute() {
		
		Date date = new Date(getLongTime(m_strBeginTime));
		int iBeginMinute = date.getMinutes();
		return iBeginMinute;
	}
	
	public int getEndHour() {
		
		Date date = new Date(getLongTime(m_strEndTime));
		int iEndHour = date.getHours();
		return iEndHour;
	}
	public int getEndMinute() {
		Date date = new Date(getLongTime(m_strEndTime));
		int iEndMinute = date.getMinutes();
		return iEndMinute;
	}

	public int describeContents() {
		
		return 0;
	}

	/**
	 * Writes the GUID, weekday, begin and end in this order, which createFromParcel reads back
	 * exactly.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		
		parcel.writeString(m_strGUID);
		parcel.writeInt(m_iWeekday);
		parcel.writeString(m_strBeginTime);
		parcel.writeString(m_strEndTime);
	}
	
	public static final Parcelable.Creator<PCTimeInfo> CREATOR = new Parcelable.Creator<PCTimeInfo>()  
    {  
        @Override  
        public PCTimeInfo[] newArray(int size)
        {  
            return new PCTimeInfo[size];  
        }  
        
        @Override  
        public PCTimeInfo createFromParcel(Parcel source)
        {  
        	PCTimeInfo timeInfo = new PCTimeInfo();  
        	timeInfo.m_strGUID = source.readString();
        	timeInfo.m_iWeekday = source.readInt();
        	timeInfo.m_strBeginTime = source.readString();
        	timeInfo.m_strEndTime = source.readString();
            
            return timeInfo;  
        }  
    }; 
    
    /**
     * Sorts and merges in place, changing both the caller's list and the end strings of the
     * objects in it.
     */
    public static void sortArray(ArrayList<PCTimeInfo> arrayTimeInfo)
    {  
    	Comparator<PCTimeInfo> comparator = new Comparator<PCTimeInfo>() {

			@Override
			public int compare(PCTimeInfo lhs, PCTimeInfo rhs) {
				
				int idiff;
				
				if(lhs.m_iWeekday == rhs.m_iWeekday) {
					long l1 = new Date(lhs.getLongTime(lhs.m_strBeginTime)).getTime();
					long l2 = new Date(rhs.getLongTime(rhs.m_strBeginTime)).getTime();
					
					// Within one day the difference is below 86,400,000 ms, so the cast to int
					// keeps its sign.
					idiff = (int)(l1 - l2);
				} else {
					idiff = lhs.m_iWeekday - rhs.m_iWeekday;
				}
				
				return idiff;
			}};
    		
			// The merge below depends on this order, because it only compares each span with the
			// one right after it.
			Collections.sort(arrayTimeInfo, comparator);
        
        // 如果时间相连,合并为一条时间
        for(int i = 0; i < arrayTimeInfo.size()-1; i++) {
        	PCTimeInfo info1 = arrayTimeInfo.get(i);
        	PCTimeInfo info2 = arrayTimeInfo.get(i+1);
        	
        	// Example: on one weekday, "08:00"-"09:00" followed by "09:00"-"10:00" become the
        	// single span "08:00"-"10:00". An empty list skips the loop because size()-1 is -1.
        	if(info1.m_iWeekday == info2.m_iWeekday) {
        		long l1 = new Date(info1.getLongTime(info1.m_strEndTime)).getTime();
        		long l2 = new Date(info2.getLongTime(info2.m_strBeginTime)).getTime();
        		if(l1 == l2) {
        			info1.m_strEndTime = info2.m_strEndTime;
        			arrayTimeInfo.remove(i+1);
        			// Stepping back keeps the same index, so the widened span is compared with its
        			// new neighbour and chains of three or more spans join into one.
        			i--;
        		}
        	}
        }
    }  
    
	public String m_strGUID;
	public int m_iWeekday;
	public String m_strBeginTime;
	public String m_strEndTime;
}
