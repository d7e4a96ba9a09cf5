package com.mitalio.watch.child.ahome.bean;

/**
 * A textbook lesson of the article list (filled by FastJson from the "ds" array).
 */
public class OnlineStudyEntity {
	private int id;
	private String title;
	private String zhaiyao;
	private String fengmian;

	/**
	 * The public no-arg constructor and the setters are what FastJson uses to build an entry and
	 * fill its fields by key name.
	 */
	public OnlineStudyEntity() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public String getFengmian() {
		return fengmian;
	}

	public void setFengmian(String fengmian) {
		this.fengmian = fengmian;
	}
}
