package com.mitalio.guard.phone.launcher;

/**
 * An application shown by the launcher inside a folder.
 */
class ApplicationInfo extends ItemInfo {

	ApplicationInfo() {
		// The item type is fixed when the item is created.
		itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
	}
}
