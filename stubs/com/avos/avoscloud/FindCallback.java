// Stand-in for the AVOS hosted cloud store (not served by a registry): called on the main thread with a query's objects.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(List<T> objects, AVException e);
}
