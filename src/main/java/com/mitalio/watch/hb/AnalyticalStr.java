/*
 * Splits a string into parts around a separator in two ways: a tokenizer overload that treats each
 * character of the separator string as a delimiter and drops empty parts, and a char overload that
 * keeps empty inner parts but drops one leading and one trailing separator.
 */
package com.mitalio.watch.hb;

import java.util.StringTokenizer;

public class AnalyticalStr {
	
	/**
	 * 字符串解析
	 */
	public static String[] stringAnalytical(String aimstring, String divisionChar) {
		
		int i = 0;
		StringTokenizer st = new StringTokenizer(aimstring, divisionChar);
		// The array is sized from countTokens up front, and consecutive delimiters collapse, so
		// "a,,b" with "," gives [a, b].
		String[] stringGroup = new String[st.countTokens()];
		while (st.hasMoreTokens()) {
			stringGroup[i] = new String();
			stringGroup[i] = st.nextToken();
			i++;
		}
		return stringGroup;
	}

	public static String[] stringAnalytical(String aimstring, char divisionChar) {
		if (aimstring.indexOf(divisionChar) != -1) {
			char[] chs = aimstring.toCharArray();
			int num = 0;
			// 首尾的分隔符不计入
			for (int i = 1; i < chs.length - 1; i++) {
				if (chs[i] == divisionChar) {
					num++;
				}
			}
			// Counting only inner separators sizes the array exactly: "a,,b" counts 2, giving
			// three slots [a, "", b], while ",a,b" and "a,b," each count 1, giving two slots.
			String[] stringGroup = new String[num + 1];
			int count = 0;
			int num2 = 0;
			String cuttingResidual = aimstring;
			num2 = cuttingResidual.indexOf(divisionChar);
			if (num2 == 0) {
				cuttingResidual = aimstring.substring(num2 + 1);
			}
			if (cuttingResidual.indexOf(divisionChar) == -1) {
				stringGroup = new String[1];
				stringGroup[0] = cuttingResidual;
				return stringGroup;
			}
			while (true) {
				num2 = cuttingResidual.indexOf(divisionChar);
				if (num2 == -1) {
					break;
				}
				stringGroup[count++] = cuttingResidual.substring(0, num2);
				cuttingResidual = cuttingResidual.substring(num2 + 1);
				// A trailing separator leaves an empty residue that is not stored, so "a,b," ends
				// as [a, b].
				if (cuttingResidual.indexOf(divisionChar) == -1
						&& cuttingResidual.length() > 0) {
					stringGroup[count++] = cuttingResidual.substring(0);
					break;
				}
			}
			return stringGroup;
		} else {
			String[] stringGroup = new String[1];
			stringGroup[0] = aimstring;
			return stringGroup;
		}
	}
}
