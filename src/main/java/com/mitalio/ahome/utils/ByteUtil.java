package com.mitalio.ahome.utils;

/**
 * 字节数组转换（低位在前，与服务器端数据包一致）
 */
public class ByteUtil {

	/**
	 * 前 8 个字节转为 long
	 */
	public static long byteToLong(byte[] byBuf) {
		long lValue = 0;
		// Walks from the highest index down so that byBuf[0] ends up as the low byte. The array
		// needs at least 8 bytes.
		for (int i = 7; i >= 0; i--) {
			lValue = (lValue << 8) | (byBuf[i] & 0xFF);
		}
		return lValue;
	}

	/**
	 * 前 4 个字节转为 int
	 */
	public static int byteToInt(byte[] byBuf) {
		int iValue = 0;
		// Example: {0x01, 0x02, 0, 0} gives 0x0201 = 513. The array needs at least 4 bytes.
		for (int i = 3; i >= 0; i--) {
			iValue = (iValue << 8) | (byBuf[i] & 0xFF);
		}
		return iValue;
	}

	/**
	 * 第 1 个字节非 0 即为 true
	 */
	public static boolean byteToBoolean(byte[] byBuf) {
		return byBuf[0] != 0;
	}
}
