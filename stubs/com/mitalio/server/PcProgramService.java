// Stand-in for the app's web service: a PC's programs, their time plans and the PC's usage logs (pc_chatTime.asmx, pc_gameTime.asmx, pc_queryLog.asmx), as the PC reports them; kept in memory.
package com.mitalio.server;

public class PcProgramService {

	static void register() {
	}
}
