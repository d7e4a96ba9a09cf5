/*
 * Holds a single TextView reference for a child row's style text.
 */
package com.mitalio.guard.phone.adapter;

import android.widget.TextView;

class childholder {
	TextView childstyle;
}
