/*
 * Folder-type item for market entries: the constructor tags it with item code 5 unless setItemType
 * replaces it, add collects ApplicationInfo items, and the title is saved too.
 */
package com.mitalio.guard.phone.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

public class MarketInfo  extends FolderInfo{
	public String m_strPkgName;
	public String m_strClsName;
	public String m_strDownUrl;
	
	
	public MarketInfo(){
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APP_MARKET;
	}
	
	public void setItemType(int iItemType){
		itemType = iItemType;
	}
	
	public void add(ApplicationInfo item) {
		contents.add(item);
	}

	ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();
	
	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
        // title must be non-null here, since toString is called on it.
        values.put(LauncherSettings.Favorites.TITLE, title.toString());
	}

}
