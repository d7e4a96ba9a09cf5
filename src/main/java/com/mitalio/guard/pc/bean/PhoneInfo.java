/*
 * Describes one linked device, phone or PC, with a name, an id, the strings m_strPW and m_strKey,
 * an online state and a kind code, and makes it Parcelable. writeToParcel and CREATOR share a
 * fixed order: four strings, then two ints, with the online flag sent as 1 or 0.
 */
package com.mitalio.guard.pc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneInfo implements Parcelable
{
    public final static String PAR_KEY   = "com.mitalio.phoneInfo";
    
    public PhoneInfo(){
        
    }
    
    /**
     * This form leaves m_strPW and m_strKey null.
     */
    public PhoneInfo(String strName, String strID, boolean bOnline, int iPhoneOrPC){
        mStrPhoneName = strName;
        mStrPhoneID = strID;
        mbOnline = bOnline;
        miPhoneOrPC = iPhoneOrPC;
    }
    
    public PhoneInfo(String strName, String strID, String strPW, String strKey, boolean bOnline, int iPhoneOrPC){
        mStrPhoneName = strName;
        mStrPhoneID = strID;
        m_strPW = strPW;
        m_strKey = strKey;
        mbOnline = bOnline;
        miPhoneOrPC = iPhoneOrPC;
    }

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i){  
        parcel.writeString(mStrPhoneName);  
        parcel.writeString(mStrPhoneID);  
        parcel.writeString(m_strPW);
        parcel.writeString(m_strKey);
        // A Parcel has no boolean writer here, so the flag travels as an int.
        parcel.writeInt((mbOnline) ? 1 : 0);
        parcel.writeInt(miPhoneOrPC);
    }

    public static final Creator<PhoneInfo> CREATOR = new Creator<PhoneInfo>(){  
        @Override  
        public PhoneInfo[] newArray(int size){  
            return new PhoneInfo[size];  
        }  
  
        @Override  
        public PhoneInfo createFromParcel(Parcel source){  
            PhoneInfo phoneInfo = new PhoneInfo();  
            phoneInfo.mStrPhoneName = source.readString();  
            phoneInfo.mStrPhoneID = source.readString();
            phoneInfo.m_strPW = source.readString();  
            phoneInfo.m_strKey = source.readString();
            // Only 1 reads back as online, matching the 1 or 0 written by writeToParcel.
            phoneInfo.mbOnline = (source.readInt() == 1);
            phoneInfo.miPhoneOrPC = source.readInt();
              
            return phoneInfo;  
        }  
    }; 
    
    public String mStrPhoneName;
    public String mStrPhoneID;
    public String m_strPW;
    public String m_strKey;
    
    public boolean mbOnline;
    public int miPhoneOrPC;
    
    /**
     * Kind codes for miPhoneOrPC: 0 marks a phone and 1 a PC.
     */
    public final static int PHONE_INFO_IS_PHONE = 0;
    public final static int PHONE_INFO_IS_PC = 1;
}
