package com.zaltadex.core;

/**
 * Not a Parcelable, unlike the other hand types here.
 */
public class InVisionHandsNum {
	/* number of hands in view. */
	public int numHands;

	/**
	 * Zero means no hands seen.
	 */
	public InVisionHandsNum() {
		numHands = 0;
	}
}
