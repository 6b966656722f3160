/*
 * Draws a colour picker in two rows, each half the view's height: a full-width hue band below, and
 * above it a saturation band on the left, a result swatch in the middle and a value band on the
 * right. onSizeChanged builds the backing bitmap and the gradient shaders, drawToBitmap paints the
 * bands into it, and onTouchEvent reads colours back out with getPixel. A press on a band rebuilds
 * the other bands' gradients, blends value and saturation half and half into the result, and
 * reports the picked colour to the OnColourChangeListener.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class ColourBandView extends View {
	
	public OnColourChangeListener mListener; 
	
	//appearance
	private Paint mHueLinePaint = new Paint();
	private Paint mValueLinePaint = new Paint();
	private Paint mSatLinePaint = new Paint();
	private Paint mResultLinePaint = new Paint();
	
	//members
	
	Bitmap mBitmap;
	Canvas mCanvas;
	/**
	 * Filled in the constructor with 360 fully saturated, full-value colours, index equal to hue
	 * in degrees; the hue gradient spreads them across the width.
	 */
	int[] mColors;
	float[] mHSV;
	Resources res;
    LinearGradient mHueGradient,mValueGradient,mSaturationGradient;
	boolean mMotion; //motion event happening or not?
	/**
	 * mViewW and mViewH come from mBitmap's size, which can exceed the view's. mHUE, mVALUE,
	 * mSATURATION and mRESULT hold ARGB colours read from the bands, not numeric H, S or V.
	 */
	int mViewW, mViewH,mVALUE, mHUE, mSATURATION,mRESULT;
	private float mHueSelectorX, mValueSelectorX, mSaturationSelectorX;
	/**
	 * Half the view height: the thickness of each band row and the width of the result swatch
	 * centred in the top row.
	 */
	private float mResultWidth;
	Paint mHuePaint = new Paint(),mValuePaint = new Paint(),mSaturationPaint = new Paint(),mResultPaint = new Paint(),mLinePaint = new Paint();
	
	Vector<PointF> points;
	/**
	 * mValPoint and mSatPoint keep where value and saturation were last picked, so a new hue can
	 * re-sample both at those spots.
	 */
	PointF mPresentPoint, mValPoint, mSatPoint;
	private Rect mSelector;

	//for cursor events instead of mouse
	private boolean mCursorDown, mCursorUp;
	private float mCursorX;

	public ColourBandView(Context context, AttributeSet attr) {
		super(context, attr);

		//temp colour of result is red
		mResultPaint.setColor(0xFFFF0000);

		mCanvas =  new Canvas();
		//colours used to highlight selected positions
		mHueLinePaint.setStrokeWidth(3);
		mHueLinePaint.setStyle(Paint.Style.STROKE);//pick colour from this paint
		mHueLinePaint.setColor(0xFF000000);//set as black for starters
		
		mValueLinePaint.setStrokeWidth(3);
		mValueLinePaint.setStyle(Paint.Style.STROKE);//pick colour from this paint
		mValueLinePaint.setColor(0xFF000000);//set as black for starters
		
		mSatLinePaint.setStrokeWidth(3);
		mSatLinePaint.setStyle(Paint.Style.STROKE);//pick colour from this paint
		mSatLinePaint.setColor(0xFF000000);//set as black for starters
		
		mResultLinePaint.setStrokeWidth(3);
		mResultLinePaint.setStyle(Paint.Style.STROKE);//pick colour from this paint
		mResultLinePaint.setColor(0xFF000000);//set as black for starters

		mColors = new int[360]; //one color per degree
		mHSV = new float[3]; //temp HSV
		mHSV[0] = 0.0f;
		mHSV[1] = 1.0f; //full saturation
		mHSV[2] = 1.0f; //full value (brightness)

		for (int x = 0; x < 360; x++)
		{
			mHSV[0] = (float)x;//hue in degrees
			mColors[x] = Color.HSVToColor(mHSV);
		}

		mSelector = new Rect(); //drawing rectangle
		
		mPresentPoint = new PointF();
		mValPoint = new PointF();
		mSatPoint = new PointF();
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		bringToFront();
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	
	/**
	 * Blends two ARGB colours channel by channel, firstColor weighted by backgroundAlpha and
	 * secondColor by the rest, truncating each to int. Example: 0xFF000000 and 0xFFFFFFFF at 0.5
	 * give alpha 255 and each colour channel 127, so 0xFF7F7F7F.
	 */
	public static int mixColors(int firstColor, int secondColor,
			float backgroundAlpha) {
			float mixAlpha = 1 - backgroundAlpha;
			int a = (int) ((((firstColor >> 24) & 0xff) * backgroundAlpha) + (((secondColor >> 24) & 0xff) * mixAlpha));
			int r = (int) ((((firstColor >> 16) & 0xff) * backgroundAlpha) + (((secondColor >> 16) & 0xff) * mixAlpha));
			int g = (int) ((((firstColor >> 8) & 0xff) * backgroundAlpha) + (((secondColor >> 8) & 0xff) * mixAlpha));
			int b = (int) (((firstColor & 0xff) * backgroundAlpha) + ((secondColor & 0xff) * mixAlpha));

			a &= 0xff;
			r &= 0xff;
			g &= 0xff;
			b &= 0xff;

			return (a << 24) | (r << 16) | (g << 8) | b;
			}
	
	/**
	 * Paints the bands as lines with stroke width mResultWidth, each centred on its row: hue at y
	 * = mResultWidth + res2, the others at y = res2, split around the swatch from d2 - res2 to d2
	 * + res2.
	 */
	private void drawToBitmap() {
		float d2 = mBitmap.getWidth()/2;
		float res2 = mResultWidth/2;
		
		mCanvas.drawLine(0, mResultWidth+res2, mViewW, mResultWidth+res2, mHuePaint);
		mCanvas.drawLine(d2+res2, res2, mViewW, res2, mValuePaint);
		mCanvas.drawLine(0, res2, d2-res2, res2, mSaturationPaint);
		mCanvas.drawLine(d2-res2, res2, d2+res2, res2, mResultPaint);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);               
		float res2 = mResultWidth/2;
		
		// The bitmap is shown before drawToBitmap repaints it, so each frame shows the bands as
		// painted on the frame before.
		if(mBitmap != null)
		canvas.drawBitmap(mBitmap, 0,0,null);
		
		//draw to the underlying bitmap
		this.drawToBitmap();

		//show selected region
		mSelector.set((int)mHueSelectorX-(int)res2,(int)mResultWidth+2,(int)mHueSelectorX+(int)res2,(int)mResultWidth*2-2);
		canvas.drawRect(mSelector, mHueLinePaint);
		// The value selector's left edge is kept right of the swatch. Example: width 400 and
		// height 100 give res2 25, so a selector at x 230 would start at 205 and is moved to 225.
		mSelector.set((int)mValueSelectorX-(int)res2,2,(int)mValueSelectorX+(int)res2,(int)mResultWidth-2);
		if(mSelector.left<mViewW/2+res2){
			mSelector.left = mViewW/2+(int)(res2);
		}
		canvas.drawRect(mSelector, mValueLinePaint);
		// The saturation selector's right edge is kept left of the swatch, at mViewW/2 - res2.
		mSelector.set((int)mSaturationSelectorX-(int)res2,2,(int)mSaturationSelectorX+(int)res2,(int)mResultWidth-2);
		if(mSelector.right>mViewW/2-res2){
			mSelector.right = mViewW/2-(int)(res2);
		}
		canvas.drawRect(mSelector, mSatLinePaint);
		mSelector.set(mViewW/2-(int)res2,2,mViewW/2+(int)res2,(int)mResultWidth-2);
		canvas.drawRect(mSelector, mResultLinePaint);
		// Requests the next frame at once, so the view redraws continuously and the bitmap's lag
		// lasts only one frame.
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {  
		// Needs mBitmap and mListener set first; the listener is called without a null check on
		// any press inside a band.
		float d2 = mBitmap.getWidth()/2;
		float res2 = mResultWidth/2;
		mPresentPoint.set(me.getX(),me.getY());
		  int action = me.getAction();

		  // Moves count as presses, so dragging along a band keeps reporting colours; other
		  // actions still re-sample but move no selector and report nothing.
		  mCursorDown = (action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE);
		  mCursorUp = (action == MotionEvent.ACTION_UP);
		  mCursorX = me.getX();
		  // Shows the result from the previous event; a press below also sets this event's result.
		  mResultPaint.setColor(mRESULT);
		  
		  // Hue row is the bottom half, full width. Each band's bounds test keeps getPixel's
		  // coordinates inside mBitmap.
		  if(mPresentPoint.y >= mResultWidth && mPresentPoint.y < 2*mResultWidth && mPresentPoint.x >= 0.0f && mPresentPoint.x < (float)mViewW){
			  //new hue selection
			  mHUE = mBitmap.getPixel((int)me.getX(),(int)me.getY());			   
			   mSaturationGradient = new LinearGradient(0, 0, d2-res2, 0, mHUE, 0xFFFFFFFF, Shader.TileMode.CLAMP);
			   mValueGradient = new LinearGradient(d2+res2, 0, (float)mViewW, 0, 0xFF000000 , 0xFFFFFFFF, Shader.TileMode.CLAMP);
				mValuePaint.setShader(mValueGradient);
				mSaturationPaint.setShader(mSaturationGradient);
				mRESULT =  mixColors(mVALUE,mSATURATION,0.5f);					  

				if(mCursorDown){
					mListener.onColourChange(mHUE);
					// Re-samples value and saturation at their last picked points; mBitmap still
					// holds the bands as last drawn, since only onDraw repaints it.
					mVALUE = mBitmap.getPixel((int)mValPoint.x,(int)mValPoint.y);
					mSATURATION = mBitmap.getPixel((int)mSatPoint.x,(int)mSatPoint.y);
					mHueLinePaint.setStyle(Paint.Style.FILL);
					mHueLinePaint.setColor(mHUE);
					mHueLinePaint.setStyle(Paint.Style.STROKE);
					mHueLinePaint.setColor(0xFFFFFFFF);
		        
					mHueSelectorX = me.getX();
					mValueLinePaint.setColor(0xFF000000);
					mSatLinePaint.setColor(0xFF000000);
					mResultLinePaint.setColor(0xFF000000);
		        
					//gradients
					mSaturationGradient = new LinearGradient(0, 0, d2-res2, 0, mHUE, 0xFFFFFFFF, Shader.TileMode.CLAMP);
					mSaturationPaint.setShader(mSaturationGradient);
		        
					mRESULT =  mixColors(mVALUE,mSATURATION,0.5f);
        			mResultPaint.setColor(mRESULT);
				}
		  }
		 // Value band: top row, right of the swatch.
		 if(mPresentPoint.x >= d2+res2 && mPresentPoint.x < (float)mViewW && mPresentPoint.y >= 0.0f && mPresentPoint.y < mResultWidth){
			  //new value selection
			  mVALUE = mBitmap.getPixel((int)me.getX(),(int)me.getY());
			  if(mCursorDown){
				    mListener.onColourChange(mVALUE);
				  	mValueLinePaint.setColor(0xFFFFFFFF);
				  	mValueSelectorX = me.getX();
				  	mValPoint.set((int)me.getX(), (int)me.getY());
	        		mHueLinePaint.setColor(0xFF000000);
	        		mSatLinePaint.setColor(0xFF000000);
	        		mResultLinePaint.setColor(0xFF000000);
	        		  
	        		//assign the result colour from saturation and value
	        		mRESULT =  mixColors(mVALUE,mSATURATION,0.5f);
	        		mResultPaint.setColor(mRESULT);
			  }
		  }
		  // Saturation band: top row, left of the swatch; x must be above 0, unlike the hue test.
		  if(mPresentPoint.x > 0.0f && mPresentPoint.x < d2-res2 && mPresentPoint.y >= 0.0f && mPresentPoint.y < mResultWidth){
			  //new saturation selection
			  mSATURATION = mBitmap.getPixel((int)me.getX(),(int)me.getY());
			  if(mCursorDown){
				  mListener.onColourChange(mSATURATION);
		          //gradients
		          mValueGradient = new LinearGradient(d2+res2, 0, (float)mViewW, 0, 0xFF000000 , mSATURATION, Shader.TileMode.CLAMP);
		          mValuePaint.setShader(mValueGradient);
		          
				  mSatLinePaint.setColor(0xFFFFFFFF);
				  mSaturationSelectorX = me.getX();
				  mHueLinePaint.setColor(0xFF000000);
				  mValueLinePaint.setColor(0xFF000000);
				  mResultLinePaint.setColor(0xFF000000);
				  mSatPoint.set((int)me.getX(), (int)me.getY());
				  //assign the result colour from saturation and value
        		  mRESULT =  mixColors(mVALUE,mSATURATION,0.5f); 
        		  mResultPaint.setColor(mRESULT);
			  }
		  }
		  //colour selected
		  if(mPresentPoint.x < d2+res2 && mPresentPoint.x > d2-res2 && mPresentPoint.y < (float)(mViewH-mResultWidth)){
			  if(mCursorDown){
				  mListener.onColourChange(mRESULT);
        		  mResultLinePaint.setColor(0xFFFFFFFF);
        		  mHueLinePaint.setColor(0xFF000000);
        		  mValueLinePaint.setColor(0xFF000000);
        		  mSatLinePaint.setColor(0xFF000000);
        	   }
		  }
			  
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int curW,curH;
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division: a height of 101 gives rows 50 high.
		mResultWidth = h/2;
		curW = mBitmap != null ? mBitmap.getWidth() : 0;
        curH = mBitmap != null ? mBitmap.getHeight() : 0;
       
        // Runs only when the bitmap must grow; old pixels are copied into the larger one, and all
        // shaders, selectors and sample points are reset.
        if(curW < w || curH < h)
        {
            // Create a canvas capable of storing the Bitmap and then create the bitmap itself.
                curW = curW < w ? w : curW;
                curH = curH < h ? h : curH;
                Bitmap newBitmap = Bitmap.createBitmap(curW,curH,Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas();
                newCanvas.setBitmap(newBitmap);
                if(mBitmap != null){
                  newCanvas.drawBitmap(mBitmap, 0, 0, null);
                }
                mBitmap = newBitmap;
                mCanvas = newCanvas;
                mCanvas.setBitmap(mBitmap);
                mViewW = mBitmap.getWidth();
            	mViewH = mBitmap.getHeight();
            	mHueGradient = new LinearGradient(0, 0, mViewW, 0, mColors, null, Shader.TileMode.CLAMP);
            	
            	//greyscale gradient
            	mHSV[0] = 0.0f;
                mHSV[1] = 0.0f; //no saturation
                mHSV[2] = 1.0f; //full value (brightness)
                // With saturation 0 the hue is ignored, so value 1, 0.5 and 0 give white, mid grey
                // and black.
                int white = Color.HSVToColor(mHSV);
                mHSV[2] = 0.5f;
                int gray = Color.HSVToColor(mHSV);
                
                mHSV[1] = 0.0f; //no saturation
                mHSV[2] = 0.0f;
                int black = Color.HSVToColor(mHSV);
                
                int[] colors = {black,gray,white};

                mValuePaint.setStrokeWidth(mResultWidth);
                mHuePaint.setStrokeWidth(mResultWidth);
                mSaturationPaint.setStrokeWidth(mResultWidth);
                mResultPaint.setStrokeWidth(mResultWidth);
                // Starts at the value band's left edge: mViewW/2 + h/4 equals d2 + res2, e.g. 200
                // + 25 for width 400 and height 100.
                mValueGradient = new LinearGradient((float)mViewW/2+h/4, 0, (float)mViewW, 0, colors, null, Shader.TileMode.CLAMP);
                // Red to white matches the hue selector's start at x 0, where the hue band is red
                // (mColors[0], hue 0).
                mSaturationGradient = new LinearGradient(0, 0, mViewW/2-h/4, 0, 0xFFFF0000, 0xFFFFFFFF, Shader.TileMode.CLAMP);
                mSaturationPaint.setShader(mSaturationGradient);
                
                mHuePaint.setShader(mHueGradient);
                mValuePaint.setShader(mValueGradient);
                                
                mHueSelectorX = 0.0f;
                mValueSelectorX = mViewW/2+h/4;
                mSaturationSelectorX = 0.0f;
                
                // Initial sample points sit under the initial selectors, saturation at x = 0 and
                // value at the start of its band, in the middle of the top row (y = h/4).
                mSatPoint.set(0.0f,(float)h/4);
                mValPoint.set(mValueSelectorX,(float)h/4);
                mPresentPoint.set(0.0f,h-h/4.0f);
        }
	}

	public void setOnColourChangeListener(OnColourChangeListener listener) {
		this.mListener = listener;
	}
}
