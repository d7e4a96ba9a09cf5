package com.mitalio.watch.child.ahome.bean;

/**
 * A daily article (id, title, zhaiyao, fengmian) or, in the section list, a forum section
 * (list_title, list_content, list_img_url, list_users, comment counts).
 */
public class ParentClassDayOneInfo {
	/**
	 * Stays 0 for forum section rows, because getHotListInfo never sets it.
	 */
	public int id;
	public String title;
	public String zhaiyao;
	public String fengmian;

	public String list_title;
	public String list_content;
	public String list_img_url;
	/** Avatars of the section's recent users, e.g. [{"avatar":"a.png"},{"avatar":"b.png"}] */
	public String list_users;
	public int list_todayCommentCnt;
	public int list_mainCommentCnt;

	/**
	 * Strings start as "" so a row filled by only one of the two lists never holds null in the
	 * other list's fields; the counts start at 0.
	 */
	public ParentClassDayOneInfo() {
		this.title = "";
		this.zhaiyao = "";
		this.fengmian = "";
		this.list_title = "";
		this.list_content = "";
		this.list_img_url = "";
		this.list_users = "";
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public String getFengmian() {
		return fengmian;
	}

	public String getList_title() {
		return list_title;
	}
}
