/*
 * Holds two TextView references and an ImageView for a group row.
 */
package com.mitalio.guard.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class groupholder {
	TextView style;
	TextView intercept_style;
	ImageView image;
}
