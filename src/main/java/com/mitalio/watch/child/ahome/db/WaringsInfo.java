/*
 * Holds one warning entry as a type code, title, text and time string, with plain getters and
 * setters and no checks. The empty constructor starts at type 0 and empty strings, so getters
 * return null only if null is passed in.
 */
package com.mitalio.watch.child.ahome.db;

public class WaringsInfo {
	private int Type;
	private String StrContext;
	private String strTimes;
	private String strTitle;
	
	public WaringsInfo(){
		this.Type = 0;
		this.StrContext = "";
		this.strTimes = "";
		this.strTitle = "";
	}
	
	/**
	 * The parameter order (type, title, text, time) differs from the field order.
	 */
	public WaringsInfo(int intType,String strTitle,String strContext,String strTimes){
		this.Type=intType;
		this.strTitle=strTitle;
		this.StrContext=strContext;
		this.strTimes=strTimes;
	}
	
	public int getType(){
		return Type;
	}
	public String getContext(){
		return StrContext;
	}
	public String getTimes(){
		return strTimes;
	}
	public String getTitles(){
		return strTitle;
	}
	
	public void setType(int Types){
		this.Type=Types;
	}
	public void setContext(String Contexts){
		this.StrContext=Contexts;
	}
	public void setTimes(String Times){
		this.strTimes=Times;
	}
	public void setTitles(String Titles){
		this.strTitle=Titles;
	}

}
