/*
 * Receives the animation number passed to AnimatorFactory.startAnimation once that animation set
 * ends.
 */
package com.zaltadex.animator;

public interface AnimatorEndListener {
	public void onAnimationEnd(int animationNo);
}
