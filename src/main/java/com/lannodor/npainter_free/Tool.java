/*
 * Holds the painter's global state as static fields shared by the brush, texture and gesture code:
 * paints, the drawing canvas, transfer modes, flags and brush settings. setSettings turns an array
 * of slider values into a pixel size and counts, and clear wipes the canvas to transparent. None
 * of these fields is synchronized.
 */
package com.lannodor.npainter_free;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.LruCache;

public class Tool {
	public final static String TAG = ".:NPAINTER:.";
	public static PorterDuffXfermode mSrc_Over = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OVER);
	public static PorterDuffXfermode mSrc = new PorterDuffXfermode(
			PorterDuff.Mode.SRC);
	/**
	 * Copy of the 12 setting values last passed to setSettings; index 0 is size, 1 radius, 2
	 * steps, 3 density, 4 brush id and 5 opacity, while 6 to 11 are copied but not read here.
	 */
	public static int mArray[] = new int[12];
	public static int mColour = Color.BLACK;
	public static int mBrushID = 0;
	public static int mSize = 64;
	public static int mRadius = 1;
	public static int mSteps = 10;
	public static int mDensity = 1;
	/**
	 * Texture.setColor passes this as the alpha argument when it builds the brush colour.
	 */
	public static int mOpacity = 6;
	public static Bitmap mPaintLayer;
	public static int PRESET=0;

	public static float x2,y2;
	public static float X,Y;
	public static float size;
	public static boolean TRANSFORMED = false;
	public static float m_transformedPoints[] = new float[9];
	public static double dist;

	public static int mBackgroundColor = Color.WHITE;
	/**
	 * Texture.draw stamps every brush onto this canvas; it draws into whichever bitmap has been
	 * set on it.
	 */
	public static Canvas mCanvas = new Canvas();

	public static PointF p1 = new PointF();
	public static PointF p2 = new PointF();

	public static Paint mPaint = new Paint(); // general paint object that is used everywhere
	public static Paint mAirBrushPaint = new Paint(); // paint object for airbrush effect
	public static Paint mBrushPaint = new Paint(); // paint object for brush
	public static Paint mSmudgePaint = new Paint(); // paint object for smudge tool

	/**
	 * Texture.draw puts this transfer mode on mBrushPaint before each stamp.
	 */
	public static PorterDuffXfermode mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

	public static boolean ROTATION = true;
	public static boolean RANDOM_ROTATION = false;
	public static boolean RANDOM_SIZE = false;

	/**
	 * Brush scale fractions from 0.1 to 1.0 in steps of 0.1.
	 */
	public static float SIZES[] = { 10 * 0.01f, 20 * 0.01f, 30 * 0.01f,
			40 * 0.01f, 50 * 0.01f, 60 * 0.01f, 70 * 0.01f, 80 * 0.01f,
			90 * 0.01f, 100 * 0.01f };
	public static boolean DRAWER_OPEN = false;
	public static float mBrushScale = 1;
	public static float mPreBrushScale = 0.9f;
	public static boolean TAPER = false;
	public static boolean SHAPE = false;
	public static boolean ROTATING_BITMAP = false;
	public static PointF center_point = new PointF();
	public static PointF radius_point = new PointF();

	public static int mAlpha = 6;

	/**
	 * The Transform gesture handlers set this when they change the view matrix, as a request to
	 * redraw.
	 */
	public static boolean SURFACE_UPDATE = false;
	

	/**
	 * LruCache's default size is one per entry, so this holds at most 10 bitmaps and evicts the
	 * least recently used.
	 */
	public static LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(
			10) {
	};

	public static void clear() {
		// DST_OUT keeps the destination only where the source is transparent, so opaque white
		// turns every pixel transparent rather than white.
		mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OUT);
	}

	public static void setSettings(final int[] array,final DisplayMetrics dm, final int orientation) {
		// The array must hold at least 12 entries, or arraycopy throws.
		System.arraycopy(array, 0, mArray, 0, 12);

		// Width 1080 with setting 50 gives 1080/3.5/100*50+1 = 155 in portrait. Otherwise it gives
		// 1080/6/100*50+1 = 91.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			float s = ((((dm.widthPixels / 3.5f) / 100.0f) * mArray[0]) + 1);
			mSize = (int) s;
		} else {
			float s = ((((dm.widthPixels / 6.0f) / 100.0f) * mArray[0]) + 1);
			mSize = (int) s;
		}
		// The +1 keeps each value at least 1 when a slider reads 0; for example, opacity setting 0
		// gives mOpacity 1.
		mRadius = (mArray[1] + 1);
		mSteps = (mArray[2] + 1);
		mDensity = (mArray[3] + 1);
		mBrushID = mArray[4];
		mOpacity = (mArray[5]+ 1);
	}
}
