package com.lannodor.npainter_free;

import android.graphics.Bitmap;

/**
 * Scales brush bitmaps to the size they are stamped at.
 */
public class BitmapDecoder {

	public static Bitmap CreateScaledBitmap(Bitmap bmp, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bmp, width, height, filter);
	}
}
