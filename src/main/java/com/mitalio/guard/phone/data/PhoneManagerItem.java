/*
 * Plain holder for a name, an image int and a content string.
 */
package com.mitalio.guard.phone.data;

public class PhoneManagerItem {

	public String mStrManagerName;
	public int miImage;
	public String Content;

	public PhoneManagerItem(String strName, int iImage, String content) {
		mStrManagerName = strName;
		miImage = iImage;
		Content = content;
	}
}
