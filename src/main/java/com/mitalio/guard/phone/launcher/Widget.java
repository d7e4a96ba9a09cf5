/*
 * Builds built-in widget items: each static factory sets the item code, the span (4 by 1 for
 * search, 4 by 2 for weather) and the matching layout resource.
 */
package com.mitalio.guard.phone.launcher;

import com.mitalio.watch.R;

class Widget extends ItemInfo {

    int layoutResource;

    static Widget makeSearch() {
        Widget w = new Widget();
        w.itemType = LauncherSettings.Favorites.ITEM_TYPE_WIDGET_SEARCH;
        w.spanX = 4;
        w.spanY = 1;
        w.layoutResource = R.layout.widget_search;
        return w;
    }
    
    static Widget makeWeaher() {
    	Widget w = new Widget();
    	w.itemType = LauncherSettings.Favorites.ITEM_TYPE_WIDGET_WEATHER;
    	w.spanX = 4;
    	w.spanY = 2;
    	w.layoutResource = R.layout.widget_weather;
    	return w;
    }    
}
