package com.mitalio.watch.child.safety.bean;

/**
 * One alarm of the alarm log (Gson, keys as the server sends them). TYPE is 0..4.
 */
public class Emergency {
	/**
	 * Field names match the server's keys, since Gson maps JSON keys to fields by name.
	 */
	private int TYPE;
	private String TITLE;
	private String TEXT;
	private String TIME;

	public int getTYPE() {
		return TYPE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getTEXT() {
		return TEXT;
	}

	public String getTIME() {
		return TIME;
	}
}
