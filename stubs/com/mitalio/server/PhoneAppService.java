// Stand-in for the app's web service: a phone's app groups, installed apps and time windows (appInfo.asmx, nettime.asmx), as the phone reports them; kept in memory.
package com.mitalio.server;

public class PhoneAppService {

	static void register() {
	}
}
