package com.mitalio.watch.child.safety.bean;

import java.util.List;

/**
 * Reply of AlarmLogGet (Gson): FLAG "1" on success, MSG, the total count and one page in list.
 */
public class EmergencyResponse {
	private String FLAG;
	private String MSG;
	/**
	 * count is the total across all pages; list holds only the current page.
	 */
	private int count;
	private List<Emergency> list;

	public String getFLAG() {
		return FLAG;
	}

	public String getMSG() {
		return MSG;
	}

	public int getCount() {
		return count;
	}

	public List<Emergency> getList() {
		return list;
	}
}
