/*
 * Overlay that draws a circle by drag: down fixes the centre, each move sets the radius point and
 * grows the redraw rectangle, and onDraw shows a blurred outline preview while Tool.SHAPE is set.
 * On release the circle is traced through Draw as an ordinary stroke, then the view hides itself
 * and clears Tool.SHAPE. setDraw must be called before the first release.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {

	Paint mColor;
	Bitmap mBitmap;
	Canvas mCanvas;
	RectF mRect = new RectF();
	Path mPath = new Path();
	PointF center_point = new PointF(), radius_point = new PointF();
	BlurMaskFilter mBlur;

	Draw mDraw;
	int height;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mColor = new Paint();
		mColor.setColor(Color.RED);
		mColor.setStyle(Paint.Style.STROKE);
		mColor.setStrokeWidth(10);
		mColor.setAntiAlias(true);
		
		mBlur = new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.NORMAL);
		// BlurMaskFilter needs a software layer to render.
		setLayerType(View.LAYER_TYPE_SOFTWARE, mColor);
	}
	
	public void setDraw(Draw draw) {
		mDraw = draw;
	}
	
	private void drawCircle(Draw draw, int x, int y, int r) {
		 // 3-degree steps from 0 to 360 inclusive give 121 points; the first starts the stroke and
		 // the last repeats it, closing the circle.
		 for (double i = 0; i <= 360; i +=3) {
		        double x1 = r * Math.cos(i * 3.1415926535 / 180F);
		        double y1 = r * Math.sin(i * 3.1415926535 / 180F);

			 if (i == 0) {
				 draw.start(x + (float)x1, y + (float)y1);		 
			 } else {
				 draw.draw(x + (float)x1, y + (float)y1);
			 }
		 }
		 draw.end();
	}
	
	 private void drawCircleOutline(Canvas canvas) {
		 // temp circle
		 mPath.addCircle(center_point.x, center_point.y, (float)center_point.distanceTo(radius_point), Path.Direction.CW);

		 // A wide blurred black stroke under a thinner white inner-blurred one gives a halo
		 // outline; mColor is left white at width 15.
		 mColor.setMaskFilter(mBlur);
		 mColor.setColor(Color.BLACK);
		 mColor.setStrokeWidth(30);
		 canvas.drawPath(mPath, mColor);

		 mColor.setColor(Color.WHITE);
		 mColor.setMaskFilter(new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.INNER));
		 mColor.setStrokeWidth(15);
		 canvas.drawPath(mPath, mColor);
		 mPath.reset();
	 }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if(Tool.SHAPE){drawCircleOutline(canvas);}
	}

	/**
	 * Only the first matching side grows per event, out to radius plus brush size past the point.
	 */
	private void expandDirtyRect(float x, float y) {
		 if (x >= mRect.right) {
			 // E.g. Tool.mRadius 10 and Tool.mSize 20 with x 300 set the right edge to 330.
			 mRect.right = x + Tool.mRadius + Tool.mSize;
		 } else if (x <= mRect.left) {
			 mRect.left = x - Tool.mRadius - Tool.mSize;
		 } else if (y >= mRect.bottom) {
			 mRect.bottom = y + Tool.mRadius + Tool.mSize;
		 } else if (y <= mRect.top) {
			 mRect.top = y - Tool.mRadius - Tool.mSize;
		 }
	}

	private void resetRect() {
		 mRect.set(0, 0, getWidth(), getHeight());
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    height = h;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			center_point.set(x, y);
			radius_point.set(x, y);
			// Starts the redraw area as a square of half-side radius plus brush size around the
			// touch.
			mRect.set(x - Tool.mRadius - Tool.mSize, y - Tool.mRadius - Tool.mSize, x + Tool.mRadius + Tool.mSize, y + Tool.mRadius + Tool.mSize);
			break;
		case MotionEvent.ACTION_MOVE:
			radius_point.set(x, y);
			expandDirtyRect(x, y);
			break;
		case MotionEvent.ACTION_UP:
			drawCircle(mDraw, (int)center_point.x, (int)center_point.y, (int)center_point.distanceTo(radius_point));
			this.setVisibility(View.GONE);
			Tool.SHAPE = false;
			// Widens the redraw area to the whole view so the invalidate below clears the preview.
			resetRect();
			break;
		default:
			// Other actions are not consumed.
			return false;
		}
		// During a drag only the tracked rectangle is redrawn.
		invalidate((int)mRect.left, (int)mRect.top, (int)mRect.right, (int)mRect.bottom);
		return true;
	}
}
