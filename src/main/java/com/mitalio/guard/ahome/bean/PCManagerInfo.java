package com.mitalio.guard.ahome.bean;

public class PCManagerInfo 
{
	public PCManagerInfo(String strManagerName,String strManagerDesc,int iID)
	{
		this.mStrManagerName=strManagerName;
		this.mStrManagerDesc=strManagerDesc;
		this.miID=iID;
	}
	
	public String mStrManagerDesc;
	public String mStrManagerName;
	public int miID;
}
