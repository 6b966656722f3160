/*
 * Applies pan, pinch-zoom and rotate gestures to the shared Image.ImageMatrix, with one static
 * handler per mode fed raw MotionEvents. On ACTION_DOWN each handler copies the matrix into
 * mSavedMatrix and records STARTPOINT. On each move it resets the matrix from that copy and
 * applies the whole change since the start, so moves never compound. DRAWING is cleared while a
 * gesture runs and set again on release. ACTION_DOWN must reach a handler before its moves, or the
 * saved matrix and start point belong to an earlier gesture.
 */
package com.lannodor.npainter_free;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class Transform {
	public static final Matrix mSavedMatrix = new Matrix();
	public static final Matrix mOriginalMatrix = new Matrix();
	/**
	 * Finger spacing recorded when the second finger lands; it is the divisor for the zoom scale.
	 */
	public static float OLDDIST = 1f;
	public static boolean DRAWING = true;

	public static final int NONE = 0;
	public static final int PAN = 1;
	public static final int ZOOM = 2;
	public static final int ROTATE = 3;
	/**
	 * Active gesture mode; these handlers only ever reset it to NONE.
	 */
	public static int mode = NONE;

	public static PointF STARTPOINT = new PointF();
	public static PointF MIDPOINT = new PointF();

	public static void startPan(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the matrix as it was when the gesture began.
			mOriginalMatrix.set(Image.ImageMatrix);
			mSavedMatrix.set(Image.ImageMatrix);
			STARTPOINT.set(event.getX(), event.getY());
			DRAWING = false;
			Tool.SURFACE_UPDATE = true;
			break;
		case MotionEvent.ACTION_UP:
			DRAWING = true;
			mode = NONE;
			Tool.SURFACE_UPDATE = true;
			break;
		case MotionEvent.ACTION_MOVE:
			Image.ImageMatrix.set(mSavedMatrix);
			DRAWING = false;
			Image.ImageMatrix.postTranslate(
					event.getX() - STARTPOINT.x, event.getY() - STARTPOINT.y); 
			Tool.SURFACE_UPDATE = true;
			break;
		}
	}

	public static void startZoom(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mOriginalMatrix.set(Image.ImageMatrix);
			mSavedMatrix.set(Image.ImageMatrix);
			STARTPOINT.set(event.getX(), event.getY());
			DRAWING = false;
			Tool.SURFACE_UPDATE = true;
			break;
		case MotionEvent.ACTION_UP:
			// Records how far the last finger ended from the first touch; unlike the other
			// handlers, this release neither resets mode nor requests a redraw.
			Tool.X = event.getX() - STARTPOINT.x;
			Tool.Y = event.getY() - STARTPOINT.y;
			DRAWING = true;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			OLDDIST = spacing(event);// calculate distance between
										// two fingers
			if (OLDDIST > 10f) {
				// The matrix and midpoint are only captured when the fingers are more than 10
				// pixels apart.
				mSavedMatrix.set(Image.ImageMatrix);
				midPoint(MIDPOINT, event);
				Tool.SURFACE_UPDATE = true;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float NEWDIST = spacing(event);// calculate new distance
												// between two fingers
				if (NEWDIST > 10f) {
					Image.ImageMatrix.set(mSavedMatrix);
					// Scale is relative to the spacing at pointer-down, e.g. fingers 100 px apart
					// spreading to 150 px give 1.5, applied around the saved midpoint.
					float scale = (NEWDIST / OLDDIST);
					Image.ImageMatrix.postScale(scale, scale, MIDPOINT.x,
							MIDPOINT.y);
				}
			}
			break;
		}
	}

	public static void startRotate(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mOriginalMatrix.set(Image.ImageMatrix);
			mSavedMatrix.set(Image.ImageMatrix);
			STARTPOINT.set(event.getX(), event.getY());
			Tool.center_point.set(event.getX(), event.getY());
			DRAWING = false;
			Tool.SURFACE_UPDATE = true;
			break;
		case MotionEvent.ACTION_UP:
			DRAWING = true;
			mode = NONE;
			Tool.SURFACE_UPDATE = true;
			Tool.ROTATING_BITMAP = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Tool.ROTATING_BITMAP = true;
			Tool.radius_point.set(event.getX(), event.getY());
			
			// Only the straight-line distance from the touch-down point counts, so the angle is
			// never negative and every drag direction turns the image the same way.
			float NEWDIST = (float) STARTPOINT.distanceTo
					( new PointF( 
							event.getX(),
							event.getY()
							));
			Image.ImageMatrix.set(mSavedMatrix);
			DRAWING = false;
			
				// This is 12 degrees per 30 pixels, or 0.4 degrees per pixel: a 75-pixel drag
				// rotates 30 degrees about the touch-down point.
				Image.ImageMatrix.postRotate(
						(NEWDIST / 30) * 12,
						STARTPOINT.x,
						STARTPOINT.y
					);
			Tool.SURFACE_UPDATE = true;
			break;
		}
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
