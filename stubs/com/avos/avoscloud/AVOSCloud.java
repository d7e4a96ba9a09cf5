// Stand-in for the AVOS hosted cloud store (not served by a registry): the store is kept in this
// process (see CloudStore), so initialize has nothing to connect to; no key is checked.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	public static void initialize(Context context, String applicationId, String clientKey) {
		// The store needs no connection and no key.
	}
}
