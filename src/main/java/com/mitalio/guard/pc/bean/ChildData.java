/*
 * Plain holder of an id, a name, an int picture id and an int type, with no behaviour.
 */
package com.mitalio.guard.pc.bean;

public class ChildData {
	public String id;
	public int picid;
	public String name;
	public int type;
}
