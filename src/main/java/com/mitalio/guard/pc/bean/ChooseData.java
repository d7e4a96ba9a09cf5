/*
 * Plain holder for a named entry with a picture id and a choose flag that starts false.
 */
package com.mitalio.guard.pc.bean;

public class ChooseData {
	public String name;
	public int picid;
	public boolean choose = false;
}
