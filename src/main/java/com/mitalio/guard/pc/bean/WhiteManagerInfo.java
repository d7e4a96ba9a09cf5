/*
 * Describes one stored record with an id, a URL name, a start id and a java.sql.Date time.
 * Extending LitePal's DataSupport lets instances be saved and queried through that library.
 */
package com.mitalio.guard.pc.bean;

import java.sql.Date;

import org.litepal.crud.DataSupport;

public class WhiteManagerInfo extends DataSupport{
	private int id;
	private String URL_name;
	private String startId;
	private Date time;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getURL_name() {
		return URL_name;
	}
	public void setURL_name(String uRL_name) {
		URL_name = uRL_name;
	}
	public String getStartId() {
		return startId;
	}
	public void setStartId(String startId) {
		this.startId = startId;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public WhiteManagerInfo() {
	}
	/**
	 * Sets all four fields in one call. The empty constructor above leaves them at their defaults:
	 * 0 for id and null for the rest.
	 */
	public WhiteManagerInfo(int id, String uRL_name, String startId, Date time) {
		this.id = id;
		URL_name = uRL_name;
		this.startId = startId;
		this.time = time;
	}

}
