package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swatch in the action bar that shows the current brush colour held in mColor.
 */
public class ColorPreview extends View {

	public Paint mColor = new Paint();

	public ColorPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColor.setColor(Tool.mColour);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mColor);
	}
}
