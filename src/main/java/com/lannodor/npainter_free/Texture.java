/*
 * Stamps a square brush texture onto Tool.mCanvas with the shared Tool.mBrushPaint, whose colour
 * filter setColor sets. setTexture scales the source bitmap and builds rotated copies of it, so it
 * has to run before draw. With random rotation on, draw stamps one of those copies centred on a
 * point; otherwise it draws the scaled texture through the caller's matrix. All methods lock on
 * the instance.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

public class Texture {
	private Bitmap mTexture;
	private int mSize = 64;
	private Canvas mCanvas = new Canvas();
	private int MAX_ROTATIONS = 12;
	private Matrix mMatrix = new Matrix();
	private int INDEX = 0;
	private Bitmap[] mBrushes = new Bitmap[MAX_ROTATIONS];

	public Texture(Context ctx) {
	}

	public synchronized void setColor(int col) {
		float[] hsv = { 0, 1, 1 };
		Color.colorToHSV(col, hsv);// colour wheel
		// Alpha comes from Tool.mOpacity, and the MULTIPLY filter tints the texture's own pixels
		// by this colour.
		int rgb = Color.HSVToColor(Tool.mOpacity, hsv);

		PorterDuffColorFilter filter = new PorterDuffColorFilter(rgb,
				PorterDuff.Mode.MULTIPLY);
		Tool.mBrushPaint.setColorFilter(filter);
		Tool.mBrushPaint.setColor(rgb);
	}

	public synchronized void setAlpha(int a) {
		Tool.mBrushPaint.setAlpha(a);
	}

	public synchronized void setTexture(Bitmap bmp, int size) {
		mSize = size;
		mTexture = BitmapDecoder.CreateScaledBitmap(bmp, size, size, false);
		genBrushes(MAX_ROTATIONS);
	}

	public synchronized void genBrushes(int rot) {
		/*
		 * Generate a set of rotated brushes for fast random rotation
		 */
		mBrushes = new Bitmap[rot];
		// With 12 rotations the step is 360 / 12 = 30, so copies are drawn at 0, 30 ... 330
		// degrees, each turned about the bitmap centre.
		int incr = 360 / rot; // display all 360 degrees
		// INDEX serves as the fill position here and is reset afterwards so draw starts with the
		// unrotated copy.
		INDEX = 0;
		for (int i = 0; i < 360; i += incr) {
			mBrushes[INDEX] = Bitmap.createBitmap(mSize, mSize,
					Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBrushes[INDEX]);
			INDEX++;
			mMatrix.setRotate(i, mSize / 2, mSize / 2);
			mCanvas.drawBitmap(mTexture, mMatrix, null);

		}
		INDEX = 0;
	}

	public synchronized void draw(float x1, float y1, Matrix matrix,
			PorterDuffXfermode mode) {
		if (Tool.RANDOM_ROTATION) {
			
			// Wraps an index equal to MAX_ROTATIONS back to 0 before it is used.
			if (INDEX == MAX_ROTATIONS) {
				INDEX = 0;
			}
			Tool.mBrushPaint.setXfermode(Tool.mCurrentXFerMode);
			// Subtracting half the size centres the stamp on (x1, y1); size 64 at (100, 100) puts
			// its corner at (68, 68).
			Tool.mCanvas.drawBitmap(mBrushes[INDEX], x1 - mSize / 2, y1 - mSize
					/ 2, Tool.mBrushPaint);
			// Chooses the copy for the next stamp, so each stamp gets its own randomly picked
			// rotation.
			INDEX = MathUtils.randInt(0, MAX_ROTATIONS);

		} else {
			Tool.mBrushPaint.setAntiAlias(true);
			Tool.mBrushPaint.setXfermode(Tool.mCurrentXFerMode);
			if (mTexture != null)
				Tool.mCanvas.drawBitmap(mTexture, matrix, Tool.mBrushPaint);
		}
	}

}
