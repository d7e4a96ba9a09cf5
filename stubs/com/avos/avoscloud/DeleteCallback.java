// Stand-in for the AVOS hosted cloud store (not served by a registry): called on the main thread after a delete.
package com.avos.avoscloud;

public abstract class DeleteCallback {
	public abstract void done(AVException e);
}
