/*
 * Carries one software entry (GUID, display name, executable name, enable flag) and lets Android
 * pass it between components as a Parcelable. writeToParcel and CREATOR must handle the same
 * fields in the same order: three strings, then one int.
 */
package com.mitalio.guard.pc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Addsoftinfo implements Parcelable
{
    public final static String PAR_KEY   = "com.mitalio.ExeInfo";
    public final static String PAR_ARRAY_KEY   = "com.mitalio.ExeInfoArray";
    
    /**
     * Selection state lives only in memory; it is not parceled, so an unparceled copy starts as
     * false.
     */
    public boolean m_bSelected = false;
    public String m_strGUID;
    public String m_strSoftName;
    public String m_strExeName;
    public int m_iEnable;
    
    public Addsoftinfo()
    {
    	
    }
    
    public Addsoftinfo(String _GUID, String _SoftName, String _ExeName, int _Enable)
    {
    	this.m_strGUID = _GUID;
    	this.m_strSoftName = _SoftName;
    	this.m_strExeName = _ExeName;
    	this.m_iEnable = _Enable;
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {  
        parcel.writeString(m_strGUID);
        parcel.writeString(m_strSoftName);
        parcel.writeString(m_strExeName);
        parcel.writeInt(m_iEnable);
    }

    public static final Creator<Addsoftinfo> CREATOR = new Creator<Addsoftinfo>()  
    {
        @Override  
        public Addsoftinfo[] newArray(int size)
        {  
            return new Addsoftinfo[size];  
        }  
  
        @Override  
        public Addsoftinfo createFromParcel(Parcel source)
        {  
            // Reads follow the write order exactly; swapping any two reads would put values into
            // the wrong fields.
            Addsoftinfo exeInfo = new Addsoftinfo();  
            exeInfo.m_strGUID = source.readString();
            exeInfo.m_strSoftName = source.readString();
            exeInfo.m_strExeName = source.readString();
            exeInfo.m_iEnable = source.readInt();
            
            return exeInfo;  

        }  
    };  
}
