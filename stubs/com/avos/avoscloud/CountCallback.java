// Stand-in for the AVOS hosted cloud store (not served by a registry): called on the main thread with a query's count.
package com.avos.avoscloud;

public abstract class CountCallback {
	public abstract void done(int count, AVException e);
}
