package com.mitalio.watch.child.ahome.bean;

import org.litepal.crud.DataSupport;

/**
 * The cloud user kept in row 1: object id, current device, name, password, avatar and phone.
 */
public class RegObjectInfo extends DataSupport {
	/**
	 * LitePal maps each field to a column of the same name, so renaming a field changes the stored
	 * table.
	 */
	private String b_objectid;
	private String b_guid;
	private String b_name;
	private String b_password;
	private String b_img;
	private String b_phone;

	/**
	 * No-arg constructor that LitePal uses when it loads a row.
	 */
	public RegObjectInfo() {
	}

	public String getB_objectid() {
		return b_objectid;
	}

	public void setB_objectid(String b_objectid) {
		this.b_objectid = b_objectid;
	}

	public String getB_guid() {
		return b_guid;
	}

	public void setB_guid(String b_guid) {
		this.b_guid = b_guid;
	}

	public String getB_name() {
		return b_name;
	}

	public void setB_name(String b_name) {
		this.b_name = b_name;
	}

	public String getB_password() {
		return b_password;
	}

	public void setB_password(String b_password) {
		this.b_password = b_password;
	}

	public String getB_img() {
		return b_img;
	}

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public String getB_phone() {
		return b_phone;
	}

	public void setB_phone(String b_phone) {
		this.b_phone = b_phone;
	}
}
