/*
 * Image size, row step, mode and origin flag, plus a zero-filled int pixel buffer sized from
 * height and row step.
 */
package com.zaltadex.core;

public class SilhouetteData {
	public int width;		/* image width. */
	public int height;		/* image height. */
	public int widthstep;	/* image widthstep. */
	public int buffersize;
	public int mode;
	public boolean bOrigin;
	public int[] pBuffer;	/* the image data. */

	public SilhouetteData(int w, int h, int wStep, int m, boolean o) {
		width = w;
		height = h;
		widthstep = wStep;
		// Example: h 240 and wStep 320 give buffersize 76800 ints.
		buffersize = h * wStep;
		mode = m;
		bOrigin = o;
		pBuffer = new int[buffersize];
	}
}
