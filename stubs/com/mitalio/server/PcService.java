// Stand-in for the app's web service: a PC's settings, remote commands and browser lists (pc_computer.asmx, pc_browser*.asmx), as the PC reports them; kept in memory.
package com.mitalio.server;

public class PcService {

	static void register() {
	}
}
