// Stand-in for the app's web service: a phone's numbers, app groups and time plans (p_* methods), as the phone reports them; kept in memory.
package com.mitalio.server;

public class PhoneService {

	static void register() {
	}
}
