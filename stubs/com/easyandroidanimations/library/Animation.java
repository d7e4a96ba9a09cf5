// Stand-in for the Easy Android Animations library (not served by a registry): an animation of a view.
package com.easyandroidanimations.library;

public abstract class Animation {

	/** Runs the animation; its listener hears the end. */
	public abstract void animate();
}
