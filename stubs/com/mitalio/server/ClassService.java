// Stand-in for the app's web service: the classroom and study pages (appInfo.aspx, the articles, the parent class calls); kept in memory.
package com.mitalio.server;

public class ClassService {

	static void register() {
	}
}
