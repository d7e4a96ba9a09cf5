/*
 * Collects the column names, int codes and content URIs that callers use to read and write the
 * tables behind this app's settings content authority. Each nested class stands for one table:
 * through BaseColumns it carries the shared _id column, it names its own columns as string
 * constants, and it offers a notifying table URI, a non-notifying one and getContentUri for a
 * single row. Nothing here holds state or runs a query; every member is a constant or a pure
 * string builder, so callers pair these names with a resolver or cursor themselves. The top-level
 * int codes sit beside the tables, and nothing in this file ties them to any one column.
 */
package com.mitalio.guard.phone.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

public class LauncherSettings {
	/**
	 * Codes 0 to 3 form one set, with 0 as the plain state and the other three named for add,
	 * modify and delete; they overlap the UPLOAD_TYPE codes at 1 to 3, so a stored int only has
	 * meaning together with the column it was read from.
	 */
	public static final int UPLOAD_NORMAL = 0;
	public static final int UPLOAD_ADD = 1;
	public static final int UPLOAD_MODIFY = 2;
	public static final int UPLOAD_DELETE = 3;
	
	/**
	 * A second code set running from 1 to 5; none of its values is 0, unlike UPLOAD_NORMAL in the
	 * set above.
	 */
	public static final int UPLOAD_TYPE_NET_TIME = 1;	
	public static final int UPLOAD_TYPE_REST_TIME = 2;
	public static final int UPLOAD_TYPE_GPS = 3;
	public static final int UPLOAD_TYPE_CONTACTS = 4;
	public static final int UPLOAD_TYPE_EYE_TIME = 5;
	
    /**
     * Package-private base for a table's columns: implementers inherit _id and _count from
     * BaseColumns plus the title, intent, item type and icon columns declared here, which is how
     * Favorites.TITLE resolves to "title".
     */
    interface BaseLauncherColumns extends BaseColumns {
        public static final String TITLE = "title";        
        public static final String INTENT = "intent"; 
        
        /**
         * Holds an int item code; the codes are split between this interface (0 and 1) and
         * Favorites (2 to 12 and 1000 to 1003), so a new type must avoid every one of those
         * numbers.
         */
        public static final String ITEM_TYPE = "itemType";
        
        /**
         * The icon type column takes ICON_TYPE_RESOURCE (0) or ICON_TYPE_BITMAP (1) below.
         */
        public static final String ICON_TYPE = "iconType";
        public static final String ICON_PACKAGE = "iconPackage";
        public static final String ICON_RESOURCE = "iconResource";
        public static final String ICON = "icon";
        
        public static final int ITEM_TYPE_APPLICATION =0;
        public static final int ITEM_TYPE_SHORTCUT = 1;
        
        public static final int ICON_TYPE_RESOURCE = 0;
        public static final int ICON_TYPE_BITMAP = 1;
    }
    
    /**
     * Favorites table: inherits title, intent, item type and icon columns from BaseLauncherColumns
     * and adds grid position, span, container and screen columns here.
     */
    public static final class Favorites implements BaseLauncherColumns {

    	/**
    	 * Column strings for position and size; Widget's factories set ItemInfo fields of the same
    	 * names, 4 by 1 for search and 4 by 2 for weather.
    	 */
    	public static final String CELLX = "cellX";
    	public static final String CELLY = "cellY";
    	public static final String SPANX = "spanX";
    	public static final String SPANY = "spanY";
    	
        public static final String CONTAINER = "container";
    	
    	public static final String SCREEN = "screen";
    	
        /**
         * From here down to ITEM_TYPE_WIDGET_WEATHER the members lack public, so only code in this
         * package can use them; Widget does so for its search and weather codes.
         */
        static final String APPWIDGET_ID = "appWidgetId";

    	@Deprecated
        static final String IS_SHORTCUT = "isShortcut";

        static final String URI = "uri";

        static final String DISPLAY_MODE = "displayMode";
        
    	static final int ITEM_TYPE_APPWIDGET = 4;

        
    	/**
    	 * Built-in widget codes start at 1000, far from the 0 to 12 item codes; Widget.makeSearch
    	 * uses 1001 and Widget.makeWeaher uses 1003.
    	 */
    	static final int ITEM_TYPE_WIDGET_CLOCK = 1000;
    	static final int ITEM_TYPE_WIDGET_SEARCH = 1001;
    	static final int ITEM_TYPE_WIDGET_PHOTO_FRAME = 1002;
        static final int ITEM_TYPE_WIDGET_WEATHER = 1003;
        
        /**
         * Market codes 6, 7 and 8 are declared out of numeric order; ITEM_TYPE_APP_MARKET (5),
         * which MarketInfo's constructor sets, sits further down the class.
         */
        public static final int ITEM_TYPE_MARKET_TOOL = 8;
        public static final int ITEM_TYPE_MARKET_COACH = 6;
        public static final int ITEM_TYPE_MARKET_DICTIONARY = 7;
        public static final int ITEM_TYPE_LIVE_FOLDER = 3;
        public static final int ITEM_TYPE_CALL = 9;
        public static final int ITEM_TYPE_CONTACTS = 10;
        public static final int ITEM_TYPE_SMS = 11;
        public static final int ITEM_TYPE_SSGM_BROWSER = 12;
        
    	/**
    	 * Each container code is negative and distinct, running from -100 to -600 in steps of 100.
    	 */
    	public static final int CONTAINER_DESKTOP = -100;
    	public static final int CONTAINER_DOCKBAR = -200;
    	public static final int CONTAINER_LAB = -300;
    	public static final int CONTAINER_RAB = -400;
    	public static final int CONTAINER_LAB2 = -500;
    	public static final int CONTAINER_RAB2 = -600;
    	
    	/**
    	 * The strings here are pkgName and clsName, while the app tables further down spell their
    	 * package column pkgname, so a column string only fits the table it was declared for.
    	 */
    	public static final String PKG_NAME 	= "pkgName";
    	public static final String CLS_NAME 	= "clsName";
    	
		/**
		 * Folder code 2, which UserFolderInfo's constructor assigns as its item type.
		 */
		public static final int ITEM_TYPE_USER_FOLDER = 2;    	
        
        public static final int ITEM_TYPE_APP_MARKET = 5;
        
        /**
         * Table URI with notify=true in its query; the path segment after the authority,
         * favorites, is shared by all three URIs in this class.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
                + "favorites?notify=true");

        /**
         * Appends /id and the notify flag to the table path, with Java writing the boolean as true
         * or false; id 42 with notify false gives favorites/42?notify=false. Every table class
         * below builds its row URI the same way with its own path segment.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
                    + "favorites" + "/" + id + "?notify=" + notify);
        }

        /**
         * Same table path as CONTENT_URI; only the query value differs, notify=false.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
                + "favorites?notify=false");
    }
    
    /**
     * Its columns match defaultwebSiteBlack's, plus the upload and guid columns that one lacks.
     */
    public static class webSiteBlack implements BaseColumns{
    	public static final String TITLE = "title";
    	public static final String URL = "url";
    	public static final String TIME = "time";
    	public static final String TYPE = "type";
    	
    	public static final String RULE = "rule";
    	
        public static final String UPLOAD = "upload";
        public static final String GUID = "guid";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "webSiteBlack?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "webSiteBlack" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "webSiteBlack?notify=false");    	
    }
    
    /**
     * Shares title, url and time with webSiteBlack, but has a block column in place of type and
     * rule, and upload without guid.
     */
    public static class browserHistory implements BaseColumns{
    	public static final String TITLE = "title";
    	public static final String URL = "url";
    	public static final String TIME = "time";

    	public static final String BLOCK = "block";
    	
        public static final String UPLOAD = "upload";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "browserHistory?notify=true");

        /**
         * For example, id 7 with notify true ends in browserHistory/7?notify=true.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "browserHistory" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "browserHistory?notify=false");    	
    }    
    
    /**
     * Same column names, getHour helper and URI pattern as netTime; only the path segment,
     * screenLockTime, tells the two tables apart.
     */
    public static class screenLockTime implements BaseColumns{
    	public static final String BEGIN_TIME = "begin_time";
    	public static final String END_TIME = "end_time";
    	public static final String WEEKDAY = "weekday";
    	
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "screenLockTime?notify=true");

        /**
         * Builds a column name with a two-digit suffix by padding values below 10 with one zero: 7
         * gives hour07 and 15 gives hour15. Only one zero is ever added, so 0 to 99 is the range
         * that yields exactly two digits; 100 gives hour100 and -3 gives hour0-3.
         */
        public static String getHour(int index){
        	if(index >= 10){
        		return "hour" + String.valueOf(index);
        	}else{
        		return "hour0" + String.valueOf(index);
        	}
        }
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "screenLockTime" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "screenLockTime?notify=false");    	
    }
    
    public static class netTime implements BaseColumns{
    	public static final String BEGIN_TIME = "begin_time";
    	public static final String END_TIME = "end_time";
    	public static final String WEEKDAY = "weekday";
    	
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "netTime?notify=true");

        /**
         * Same padding rule as screenLockTime.getHour: 0 gives hour00 and 23 gives hour23.
         */
        public static String getHour(int index){
        	if(index >= 10){
        		return "hour" + String.valueOf(index);
        	}else{
        		return "hour0" + String.valueOf(index);
        	}
        }        
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "netTime" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "netTime?notify=false");    	
    }    
    
    /**
     * Name and number pairs; numberFamily below has identical columns, so only the URI path
     * decides which table a row goes to.
     */
    public static class numberBlack implements BaseColumns{
    	public static final String NAME = "name";
    	public static final String NUMBER = "number";
    	
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "numberBlack?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "numberBlack" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "numberBlack?notify=false");    	
    }
    
    public static class numberFamily implements BaseColumns{
    	public static final String NAME = "name";
    	public static final String NUMBER = "number";
    	
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "numberFamily?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "numberFamily" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "numberFamily?notify=false");    	
    }  
    /**
     * Package-private down to each member, so code outside this package cannot reach this table's
     * constants or URIs at all; unlike webSiteBlack it has no upload or guid column.
     */
    static class defaultwebSiteBlack implements BaseColumns{
    	static final String TITLE = "title";
    	static final String URL = "url";
    	static final String TIME = "time";
    	static final String TYPE = "type";
    	
    	static final String RULE = "rule";
    	
        static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultwebSiteBlack?notify=true");

        static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "defaultwebSiteBlack" + "/" + id + "?notify=" + notify);
        }
        static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultwebSiteBlack?notify=false");    	
    }
    
    /**
     * Adds a type column and the upload and guid pair that webSiteBlack, appsGroups and appsWhite
     * also carry.
     */
    public static class contactsNum implements BaseColumns{
    	public static final String NAME = "name";
    	public static final String NUMBER = "number";
    	public static final String TYPE = "type";
    	
        public static final String UPLOAD = "upload";
        public static final String GUID = "guid";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "contactsNum?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "contactsNum" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "contactsNum?notify=false");    	
    }    
    
    /**
     * Shares number, name, type, time, rule and upload with SMS and adds endtime and calltime; its
     * path segment is the upper-case CALL, as in the class name.
     */
    public static class CALL implements BaseColumns{
    	public static final String NUMBER = "number";
    	public static final String NAME = "name";
    	
    	public static final String TYPE = "type";
    	
    	public static final String TIME = "time";
    	public static final String ENDTIME = "endtime";
    	public static final String CALLTIME = "calltime";
    	
    	public static final String RULE = "rule";
    	
        public static final String UPLOAD = "upload";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "CALL?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "CALL" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "CALL?notify=false");    	
    } 
    
    /**
     * Same columns as CALL except body in place of endtime and calltime.
     */
    public static class SMS implements BaseColumns{
    	public static final String NUMBER = "number";
    	public static final String NAME = "name";
    	
    	public static final String TYPE = "type";
    	
    	public static final String TIME = "time";
    	public static final String BODY = "body";
    	
    	public static final String RULE = "rule";
    	
        public static final String UPLOAD = "upload";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "SMS?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "SMS" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "SMS?notify=false");    	
    }
    
    /**
     * Open and close time columns with upload but no guid column.
     */
    public static class browseTime implements BaseColumns{
		public static final String OPEN_TIME = "open_time";
		public static final String CLOSE_TIME = "close_time";
		
        public static final String UPLOAD = "upload";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "browseTime?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "browseTime" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "browseTime?notify=false");    	
	}
    
    /**
     * Pairs a groupGuid with a modifyType column; the same groupGuid string is a column in
     * appsHistory and appsWhite too.
     */
    public static class deleteAppGroup implements BaseColumns{
		public static final String GROUP_GUID = "groupGuid";
		public static final String MODIFY_TYPE= "modifyType";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "deleteAppGroup?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "deleteAppGroup" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "deleteAppGroup?notify=false");    	
	}
    
    public static class appsGroups implements BaseColumns{
		public static final String NAME = "name";
		public static final String USETIME = "usetime";
		
        public static final String UPLOAD = "upload";
        public static final String GUID = "guid";
		
        /**
         * The path segment is appsGroup, without the trailing s of the class name, so a URI typed
         * by hand from the class name would not match these three.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsGroup?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "appsGroup" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsGroup?notify=false");    	
	}
    
    public static class protectEyeTime implements BaseColumns{
		public static final String TIME = "time";
		public static final String SCREEN_ON = "screenOn";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "protectEyeTime?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "protectEyeTime" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "protectEyeTime?notify=false");    	
	}
    
    /**
     * The constant RUN_MODEL maps to the column string model, not run_model.
     */
    public static class runModel implements BaseColumns{
		public static final String RUN_MODEL = "model";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "runModel?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "runModel" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "runModel?notify=false");    	
	}
    
    /**
     * Only type and upload columns besides _id; id 3 yields uploadInfo/3 followed by the notify
     * flag.
     */
    public static class uploadInfo implements BaseColumns{
		public static final String TYPE = "type";
		public static final String UPLOAD = "upload";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "uploadInfo?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "uploadInfo" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "uploadInfo?notify=false");    	
	}
    
    public static class appsHistory implements BaseColumns{
		public static final String PKGNAME = "pkgname";
		public static final String TITLE = "title";
		public static final String INTENT = "intent";
		
		public static final String OPENTIME = "opentime";
		public static final String CLOSETIME = "closetime";
		public static final String USETIME = "usetime";
		
		/**
		 * GROUP maps to groupid, the same string appsWhite calls GROUPID, and GROUP_GUID matches
		 * appsWhite's GROUPGUID, so differently named constants reach the same column strings.
		 */
		public static final String GROUP = "groupid";
		public static final String GROUP_GUID = "groupGuid";
		
        public static final String UPLOAD = "upload";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsHistory?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "appsHistory" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsHistory?notify=false");    	
	}

    /**
     * Has the most columns of the app tables: pkgname, title and intent plus groupid, type,
     * usetime, rule, groupGuid, upload and guid.
     */
    public static class appsWhite implements BaseColumns{
        public static final String PKGNAME = "pkgname";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        
        public static final String GROUPID = "groupid";
        
        public static final String TYPE = "type";
        public static final String USETIME = "usetime";
        
    	public static final String RULE = "rule";
    	
        public static final String GROUPGUID = "groupGuid";
        public static final String UPLOAD = "upload";
        public static final String GUID = "guid";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsWhite?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "appsWhite" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "appsWhite?notify=false");    	
    }

    /**
     * The class is public, but CONTENT_URI and getContentUri are package-private while
     * CONTENT_URI_NO_NOTIFICATION is public, so code outside this package can only use the
     * non-notifying table URI.
     */
    public static class defaultAppsBlack implements BaseColumns{
        public static final String PKGNAME = "pkgname";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
                
        static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultAppsBlack?notify=true");

        static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "defaultAppsBlack" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultAppsBlack?notify=false");    	
    }
    
    /**
     * Same three columns as defaultAppsBlack, but the class and all its members are
     * package-private.
     */
    static class defaultAppsWhite implements BaseColumns{
        static final String PKGNAME = "pkgname";
        static final String TITLE = "title";
        static final String INTENT = "intent";
                
        static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultAppsWhite?notify=true");

        static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "defaultAppsWhite" + "/" + id + "?notify=" + notify);
        }
        static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "defaultAppsWhite?notify=false");    	
    }
    
    /**
     * Columns use the camelCase strings phoneID, openTime and closeTime, unlike the lowercase
     * opentime and closetime in appsHistory, so the constant from the matching class must be used.
     */
    public static class zhoubaoTime implements BaseColumns{
		public static final String PHONEID = "phoneID";
		public static final String ACCOUNT = "account";
		public static final String OPENTIME = "openTime";
		public static final String CLOSETIME = "closeTime";
		
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "zhoubaoTime?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "zhoubaoTime" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "zhoubaoTime?notify=false");    	
	}
    
    /**
     * The path segment keeps the class name's spelling, zhoubaoHistroy, so a URI built by hand
     * must use that exact spelling.
     */
    public static class zhoubaoHistroy implements BaseColumns{
        public static final String PHONEID = "phoneID";
        public static final String ACCOUNT = "account";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String BLOCK = "block";
        public static final String TIME = "time";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "zhoubaoHistroy?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "zhoubaoHistroy" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "zhoubaoHistroy?notify=false");    	
    }
    
    /**
     * The column strings are Account and PW, not the constant names ACCOUNT and PASSWORD; raw SQL
     * or projection strings must use those values.
     */
    public static class userInfo implements BaseColumns{
        public static final String ACCOUNT = "Account";
        public static final String PASSWORD = "PW";
        public static final String MODEL = "model";
        public static final String CAPTCHA = "captcha";
        public static final String EMAIL = "email";
        public static final String TIME = "time";
        public static final String VALID = "valid";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "userInfo?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "userInfo" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "userInfo?notify=false");    	
    }
    
    public static class webUrlType implements BaseColumns{
        public static final String TYPE = "type";
        public static final String URL = "url";
        public static final String TITLE = "title";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "webUrlType?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "webUrlType" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "webUrlType?notify=false");    	
    }
    
    /**
     * Column strings keep the spelling compelete_size, and thread_id, start_pos and end_pos use
     * underscores, as begin_time and end_time do.
     */
    public static class yingYongLauncher implements BaseColumns{
        public static final String THREAD_ID = "thread_id";
        public static final String URL = "url";
        public static final String START_POS = "start_pos";
        public static final String END_POS = "end_pos";
        public static final String COMPELETE_SIZE = "compelete_size";
        
        public static final Uri CONTENT_URI = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "yingYongLauncher?notify=true");

        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.mitalio.launcher.settings/"
            		+ "yingYongLauncher" + "/" + id + "?notify=" + notify);
        }
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.mitalio.launcher.settings/"
        		+ "yingYongLauncher?notify=false");    	
    }
}
