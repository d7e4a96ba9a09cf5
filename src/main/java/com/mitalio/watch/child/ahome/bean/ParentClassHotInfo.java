package com.mitalio.watch.child.ahome.bean;

/**
 * A forum post of the parent classroom.
 */
public class ParentClassHotInfo {
	public int id;
	public String title;
	/**
	 * Kept as the text the server sends; it is not parsed.
	 */
	public String add_time;
	public String user_name;
	public String zhaiyao;
	public int click;
	public int dianzan;
	public int commentcnt;
	public String avatar;

	/**
	 * Strings start as "" instead of null; click, dianzan and commentcnt start at 0.
	 */
	public ParentClassHotInfo() {
		this.title = "";
		this.add_time = "";
		this.user_name = "";
		this.zhaiyao = "";
		this.avatar = "";
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public int getCommentcnt() {
		return commentcnt;
	}

	public int getClick() {
		return click;
	}

	public int getDianzan() {
		return dianzan;
	}

	public String getAvatar() {
		return avatar;
	}
}
