/*
 * Holds one program entry (GUID, software name, executable name, enable flag) that can be passed
 * between Android components as a Parcelable. The write order in writeToParcel and the read order
 * in CREATOR must stay identical: three strings, then one int.
 */
package com.mitalio.guard.pc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExeInfo implements Parcelable
{
    public final static String PAR_KEY   = "com.mitalio.ExeInfo";
    public final static String PAR_ARRAY_KEY   = "com.mitalio.ExeInfoArray";
    
    /**
     * Selection state is not parceled, so it resets to false on every unparceled copy.
     */
    public boolean m_bSelected = false;
    public String m_strGUID;
    public String m_strSoftName;
    public String m_strExeName;
    public int m_iEnable;
    
    public ExeInfo()
    {
    	
    }
    
    public ExeInfo(String strGUID, String strSoftName, String strExeName, int iEnable)
    {
    	m_strGUID = strGUID;
    	m_strSoftName = strSoftName;
    	m_strExeName = strExeName;
    	m_iEnable = iEnable;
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

    public static final Creator<ExeInfo> CREATOR = new Creator<ExeInfo>()  
    {
        @Override  
        public ExeInfo[] newArray(int size)
        {  
            return new ExeInfo[size];  
        }  
  
        @Override  
        public ExeInfo createFromParcel(Parcel source)
        {  
            // Each read matches the write at the same position, so GUID, soft name and exe name
            // come back in order before the int flag.
            ExeInfo exeInfo = new ExeInfo();  
            exeInfo.m_strGUID = source.readString();
            exeInfo.m_strSoftName = source.readString();
            exeInfo.m_strExeName = source.readString();
            exeInfo.m_iEnable = source.readInt();
            
            return exeInfo;  

        }  
    };  
}
