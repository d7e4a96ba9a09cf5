/*
 * Holds the directory and file name of the current photo in static fields that any class can read
 * or change.
 */
package com.mitalio.watch.child.healthy.bean;

public class CameraFragmentUtil {
    public static String photoPath;
    public static String photoName;
}
