package com.mitalio.guard.ahome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneInfo implements Parcelable
{
	public final static int PHONE_INFO_IS_PHONE=0;
	public final static int PHONE_INFO_IS_PC=1;
	
	public final static String PAR_KEY = "com.mitalio.guard.ahome.bean.phoneInfo";
	
	public PhoneInfo()
	{
		
	}
	
	public PhoneInfo(String strPhoneName,String strPhoneID,boolean bOnline,int iPhoneOrPC)
	{
		this.mStrPhoneName=strPhoneName;
		this.mStrPhoneID=strPhoneID;
		this.mbOnline=bOnline;
		this.miPhoneOrPC=iPhoneOrPC;
		
	}
	
	public PhoneInfo(String strPhoneName,String strPhoneID,String strPW,String strKey,boolean bOnline,int iPhoneOrPC)
	{
		this.mStrPhoneName=strPhoneName;
		this.mStrPhoneID=strPhoneID;
		this.mbOnline=bOnline;
		this.miPhoneOrPC=iPhoneOrPC;
		this.m_strPW=strPW;
		this.m_strKey=strKey;
	}
	
	public String mStrPhoneName;
	public String mStrPhoneID;
	public String m_strPW;
	public String m_strKey;
	public boolean mbOnline;
	public int miPhoneOrPC;
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) 
	{
		parcel.writeString(mStrPhoneName);
		parcel.writeString(mStrPhoneID);
		parcel.writeString(m_strPW);
		parcel.writeString(m_strKey);
		parcel.writeInt(mbOnline?1:0);
		parcel.writeInt(miPhoneOrPC);
	}
	
	public static final Parcelable.Creator<PhoneInfo> CREATOR
	 = new Creator<PhoneInfo>() 
	{  
		 @Override  
		 public PhoneInfo createFromParcel(Parcel source) 
		 {  
			 PhoneInfo info = new PhoneInfo();  
			 info.mStrPhoneName=source.readString();
			 info.mStrPhoneID=source.readString();
			 info.m_strPW=source.readString();
			 info.m_strKey=source.readString();
			 info.mbOnline=source.readInt()==1?true:false;
			 info.miPhoneOrPC=source.readInt();
			 return info;  
		 }  
		public PhoneInfo[] newArray(int size) 
		{  
			 return new PhoneInfo[size];
		}
	};
}
