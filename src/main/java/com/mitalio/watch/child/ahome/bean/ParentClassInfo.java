package com.mitalio.watch.child.ahome.bean;

/**
 * One banner entry of the parent classroom: image path (relative to the web base), link and title.
 */
public class ParentClassInfo {
	public String path;
	public String url;
	public String title;

	/**
	 * Empty strings, so an entry that is never filled holds no nulls.
	 */
	public ParentClassInfo() {
		this.path = "";
		this.url = "";
		this.title = "";
	}

	public ParentClassInfo(String strPath, String strUrl, String strTitle) {
		this.path = strPath;
		this.url = strUrl;
		this.title = strTitle;
	}
}
