// Stand-in for the app's web service: a PC's settings, lists, programs, time plans and logs (pc_*.asmx), as the PC reports them; kept in memory.
package com.mitalio.server;

public class PcService {

	static void register() {
	}
}
