/*
 * Static store for the image's pixel size, its bounding rectangle and its scale to a target size.
 * setSize truncates the size to ints and sets ImageRect to match. scaleTo divides by that size, so
 * setSize must come first; e.g. width 1000 scaled to 500 gives 0.5.
 */
package com.lannodor.npainter_free;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class Image {
	
	public static int WIDTH, HEIGHT;
	public static final RectF ImageRect = new RectF();
	public static Matrix ImageMatrix = new Matrix();
	public static Rect DirtyRect = new Rect();
	public static float SCALEWIDTH, SCALEHEIGHT;

	public static void setSize(float w, float h) {
		WIDTH = (int)w;
		HEIGHT = (int)h;
		ImageRect.set(0, 0, WIDTH, HEIGHT);
		Log.d(".:NPAINTER:.","IMAGE: " + WIDTH + " " + HEIGHT);
	}
	
	public static void scaleTo(int w, int h) {
		SCALEWIDTH = (float)w/(float)WIDTH;
		SCALEHEIGHT = (float)h/(float)HEIGHT;
	}
}
