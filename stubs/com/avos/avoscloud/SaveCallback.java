// Stand-in for the AVOS hosted cloud store (not served by a registry): called on the main thread after a save.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}
