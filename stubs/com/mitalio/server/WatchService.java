// Stand-in for the app's web service: the watch's settings, fences, track and alarm log (bjhh.asmx), as the watch reports them; kept in memory.
package com.mitalio.server;

public class WatchService {

	static void register() {
	}
}
