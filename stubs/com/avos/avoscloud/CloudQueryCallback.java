// Stand-in for the AVOS hosted cloud store (not served by a registry): called on the main thread with a CQL result.
package com.avos.avoscloud;

public abstract class CloudQueryCallback<T extends AVCloudQueryResult> {
	public abstract void done(T result, AVException e);
}
