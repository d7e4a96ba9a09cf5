// Stand-in for the Easy Android Animations library (not served by a registry): hears the end of an animation.
package com.easyandroidanimations.library;

public interface AnimationListener {
	void onAnimationEnd(Animation animation);
}
