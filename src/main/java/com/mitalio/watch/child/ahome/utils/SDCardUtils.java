package com.mitalio.watch.child.ahome.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the external storage and the root directory, and removal of temporary files.
 */
public class SDCardUtils {

	/**
	 * @return true when external storage is mounted
	 */
	public static boolean isSDCardEnable() {
		// Storage mounted read-only reports a different state, so it counts as not enabled here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return path of the external storage, e.g. /storage/emulated/0
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * @return path of the system's root directory, e.g. /system
	 */
	public static String getRootDirectoryPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}

	/**
	 * Deletes the file, if there is one at the path.
	 */
	public static void deleteTempFile(String filePath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		// Only a regular file is deleted; a directory or a missing path is left as it is.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
}
