// Stand-in for the app's web service: a phone's URL black list, browsing history, calls, position and use reports; kept in memory.
package com.mitalio.server;

public class PhoneRecordService {

	static void register() {
	}
}
