package com.mitalio.guard.phone.launcher;

import android.content.ContentValues;

/**
 * One item of the launcher's favorites table: its type and how many cells it covers.
 */
class ItemInfo {

	int itemType;

	/**
	 * Each item covers one cell in each direction unless it is changed.
	 */
	int spanX = 1;
	int spanY = 1;

	/**
	 * Writes the fields of this item into the values of its favorites row.
	 */
	void onAddToDatabase(ContentValues values) {
		// Only the shared columns are written here.
		values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
		values.put(LauncherSettings.Favorites.SPANX, spanX);
		values.put(LauncherSettings.Favorites.SPANY, spanY);
	}
}
