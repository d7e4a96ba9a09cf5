package com.mitalio.guard.phone.launcher;

/**
 * A launcher item that holds other items under a title.
 */
class FolderInfo extends ItemInfo {

	/**
	 * The folder's name, written to the TITLE column by the subclasses.
	 */
	CharSequence title;
}
