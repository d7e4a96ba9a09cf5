/*
 * Folder item with code 2 that gathers ApplicationInfo entries through add and, after the
 * superclass fills its values, stores the title's string form under the title column.
 */
package com.mitalio.guard.phone.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Represents a folder containing shortcuts or apps.
 */
public class UserFolderInfo extends FolderInfo {
    /**
     * The apps and shortcuts 
     */
    ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();
    
    UserFolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER;
    }
    
    public void add(ApplicationInfo item) {
        contents.add(item);
    }
    
	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.TITLE, title.toString());
		
	}
    
}
