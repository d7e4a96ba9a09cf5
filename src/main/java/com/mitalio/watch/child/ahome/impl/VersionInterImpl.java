/*
 * Declares one callback, OnViewChange, that receives an int view value.
 */
package com.mitalio.watch.child.ahome.impl;

public interface VersionInterImpl {
	void OnViewChange(int view);
	
}
