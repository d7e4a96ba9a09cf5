/*
 * Pairs an ID with a display name, both stored exactly as given.
 */
package com.mitalio.ahome.bean;

public class UserInfo {
	public String ID;
	public String Name;
	
	public UserInfo(String strID,String strName){
		ID = strID;
		Name = strName;
	}
}
