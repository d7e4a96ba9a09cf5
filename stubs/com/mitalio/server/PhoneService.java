// Stand-in for the app's web service: a phone's numbers and call interception (contacts.asmx), as the phone reports them; kept in memory.
package com.mitalio.server;

public class PhoneService {

	static void register() {
	}
}
