/*
 * Turns a stream of touch points into brush stamps: start seeds the stroke, draw lays stamps at
 * even steps along each move longer than the step size, and end clears the stroke state. When the
 * size value in Tool.mArray[0] is above 15 it steps straight toward the raw touch point. Otherwise
 * it pairs the previous point with the new one into a segment, runs the queued segments through
 * PointSmooth and steps toward the smoothed point. Each stamp is sent by Mode.mode to paint,
 * airbrush or smudge, optionally scattered inside Tool.mRadius. Much of the brush state lives in
 * static Tool fields shared with the settings UI.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuffXfermode;

import java.util.concurrent.ArrayBlockingQueue;

public class Draw {

    /**
     * Point the last run of stamps reached; the next run starts here, and smudge drags from it.
     */
    private float   mPrevX           = 0;
    private float   mPrevY           = 0;
    private float   mCurrentX        = 0;
    private float   mCurrentY        = 0;
    public  float   mStrokeWidth     = 1;
    private float   mStepSize        = 0;
    /**
     * Direction of the latest move; drawPaint uses it when Tool.ROTATION is on.
     */
    private float   mAngle           = 0;
    
    private final Matrix        mMatrix         = new Matrix();
    
    /**
     * start puts one point; each smoothed draw puts the new point then takes the oldest, so
     * between calls it holds one point until end clears it.
     */
    private ArrayBlockingQueue<PointF> mLine     = new ArrayBlockingQueue<PointF>(2);
    /**
     * Recent segments fed to the smoother; draw removes the oldest once more than 19 are held, so
     * the next put has room.
     */
    private ArrayBlockingQueue<Segment> mSegments = new ArrayBlockingQueue<Segment>(20);
    
    private PointSmooth mSmoother = new PointSmooth();

    private final Texture       mTexture;
    private final AirBrush      mAirBrush;
  
    public final SmudgeMask     mSmudgeMask;
    
    private Bitmap              mBitmap;
    private PorterDuffXfermode  mMode;
    private PointF              mPoint;

    public Draw(Context context) {
        mTexture = new Texture(context);
        mAirBrush = new AirBrush(context);
        mSmudgeMask = new SmudgeMask();
        mPoint = new PointF();
    }

    /**
     * Set brush color and reset the air brush accordingly
     */
    public synchronized void setColor(int color) {
        mAirBrush.setAirBrush();
        mTexture.setColor(color);
    }

    public synchronized void setAlpha(int opacity) {
        mTexture.setAlpha(opacity);
        mAirBrush.setAirBrush();
        mSmudgeMask.setOpacity(opacity);
    }

    /**
     * Set brush texture and shape accordingly
     */
    public synchronized void setTexture(Bitmap brush, int size) {
    	// Texture and smudge mask are sized from Tool.mSize; the size argument only scales
    	// mBitmap.
    	mTexture.setTexture(brush, Tool.mSize);
        mSmudgeMask.setMask(brush, Tool.mSize);
        
        mAirBrush.setAirBrush();
        // Reapplies the current Tool colour and opacity so the new texture and mask carry them.
        setColor(Tool.mColour);
        setAlpha(Tool.mOpacity);
    	mBitmap = Bitmap.createScaledBitmap(brush, size, size, false);
    }

    public synchronized void start(float x, float y) { 
    	try {
    		mLine.put(new PointF(x, y));
    	} catch (InterruptedException ie) {
    		ie.printStackTrace();
    	}
        mPrevX = x;
        mPrevY = y;
        // Resets the dipping alpha to full opacity at each stroke start.
        Tool.mAlpha = Tool.mOpacity;    //for paint dipping
        if (Tool.TAPER) {
        	// Taper restarts at full scale; drawPaint shrinks it stamp by stamp.
        	Tool.mBrushScale = 1.0f;    //brush tapering on
        }
    }
    
    public void resetSmudge(){

    }
    
    public synchronized void end() {
    	Tool.mPreBrushScale = 0.9f;
    	Tool.mAlpha = Tool.mOpacity;
    	mLine.clear();
    	mSegments.clear();
    }

    public synchronized void draw(float x, float y) {
    	 // Recomputed per call from live settings, e.g. Tool.mSize 32 and mSteps 2 give 32/16*2 =
    	 // 4 px.
    	 mStepSize = (((float)Tool.mSize / 16) * Tool.mSteps);

         // Moves no longer than the step size do nothing and leave mPrevX/Y in place, so short
         // moves add up until one passes the step.
         if (Tool.mArray[0] > 15 && MathUtils.calculateDistanceD(x, y, mPrevX, mPrevY) > mStepSize) {
             mAngle = MathUtils.calculateAngle(mPrevX, mPrevY, x, y);
	         float xdist = x - mPrevX;
	         float ydist = y - mPrevY;
			 short segmentLength = (short)Math.sqrt(xdist * xdist + ydist * ydist);
			 // E.g. a 10 px move at step 4 gives 10/4 = 2.5, cast to 2 stamps, at the old point
			 // and halfway; the end point is not stamped and becomes the next start.
			 short steps = (short) Math.max((segmentLength / mStepSize), 1);
			 
			 for (short i = 0; i < steps; i++) {
				 mCurrentX = mPrevX + (i * xdist / steps);
				 mCurrentY = mPrevY + (i * ydist / steps);
		         drawStamps(mCurrentX, mCurrentY);
		     }
			 mPrevX = x;
			 mPrevY = y;
		} else if (Tool.mArray[0] <= 15 && MathUtils.calculateDistanceD(x, y, mPrevX, mPrevY) > mStepSize) {
	         try {
				mLine.put(new PointF(x, y));
		        mAngle = MathUtils.calculateAngle(mPrevX, mPrevY, x, y);
				// Oldest queued point becomes the start of the new segment.
				PointF first = mLine.take();
				PointF second = new PointF(x, y);
				Segment segment = new Segment(first, second);
				mSegments.put(segment);
				// The smoother may hand back a different queue, so the field is replaced.
				mSegments = mSmoother.smoothSegment(mSegments, segment);
				mPoint.set(mSmoother.getSmoothPoint(mSmoother.getPoints(mSegments, segment)));
			 } catch (InterruptedException ie) {
				 ie.printStackTrace();
			 }
	         // Stamps run toward the smoothed point, not the raw touch.
	         float xdist = mPoint.x - mPrevX;
	         float ydist = mPoint.y - mPrevY;
			 short segmentLength = (short)Math.sqrt(xdist * xdist + ydist * ydist);
			 short steps = (short) Math.max((segmentLength / mStepSize), 1);
             
			 for (short i = 0; i < steps; i++) {
				mCurrentX = mPrevX + (i * xdist / steps);
				mCurrentY = mPrevY + (i * ydist / steps);
		        drawStamps(mCurrentX, mCurrentY);
			}
			mPrevX = mPoint.x;
			mPrevY = mPoint.y;
			try {
				if (mSegments.size() > 19) {
					mSegments.take();
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
        }
    }
    
    private synchronized void drawStamps(float x, float y) {
	    // Radius and density both at most 1 give one stamp. Otherwise density squared random
	    // points are drawn from the square of half-side radius and only those strictly inside the
	    // radius are stamped, e.g. density 3 gives 9 tries with a circular spread.
	    if (Tool.mRadius <= 1 && Tool.mDensity <= 1) {
	        switch (Mode.mode) {
	            case Mode.PAINT:
	            	drawPaint(x, y);
	            	break;
	            case Mode.AIRBRUSH:
	            	drawAirBrush(x, y);
	            	break;
	            case Mode.SMUDGE:
	            	drawSmudge(x, y);
	            	break;
	        }
	    } else {
    		for (int r = 0; r < Tool.mDensity; r++) {
    			for (int c = 0; c < Tool.mDensity; c++) {
		    	 	// Tool.x2, y2, p1, p2 and dist are shared static scratch fields.
		    	 	Tool.x2 = MathUtils.randInt((int)x - Tool.mRadius, (int)x + Tool.mRadius);
	                Tool.y2 = MathUtils.randInt((int)y - Tool.mRadius, (int)y + Tool.mRadius);
	                
	                Tool.p1.set(x, y);
	                Tool.p2.set(Tool.x2, Tool.y2);
	                
	                Tool.dist = MathUtils.calculateDistanceD(Tool.p1, Tool.p2);
	                if (Tool.dist < Tool.mRadius) {
	                    switch (Mode.mode) {
	                        case Mode.PAINT:
	                        	drawPaint(Tool.x2, Tool.y2);
	                        	break;
	                        case Mode.AIRBRUSH:
	                        	drawAirBrush(Tool.x2, Tool.y2);
	                        	break;
	                        case Mode.SMUDGE:
	                        	drawSmudge(Tool.x2, Tool.y2);
	                        	break;
	                    }
	                }
                }
            }
	    }
    }

    private synchronized void drawPaint(float x, float y) {
    		// Builds the stamp matrix: rotate about the brush centre (size/2), move that centre
    		// onto x,y, then scale.
    		mMatrix.reset();
	        if (Tool.ROTATION) {
	            mMatrix.postRotate(mAngle, Tool.mSize / 2, Tool.mSize / 2);
	        }
	        if (Tool.RANDOM_ROTATION) {
	            // setRotate replaces the whole matrix, so random rotation overrides the
	            // stroke-angle rotation.
	            mMatrix.setRotate(MathUtils.randRotation(), Tool.mSize / 2, Tool.mSize / 2);
	        }
	        mMatrix.postTranslate(x - Tool.mSize / 2, y - Tool.mSize / 2);
	        if (Tool.TAPER) {
	        	// Scale drops 0.009 per stamp from 1.0 and stops once another step would reach
	        	// zero, after about 111 stamps.
	        	if ((Tool.mBrushScale - 0.009f) > 0) {
	        		Tool.mBrushScale -= 0.009f;
	        	}
	            mMatrix.postScale(Tool.mBrushScale, Tool.mBrushScale, x - (Tool.mBrushScale/2), y - (Tool.mBrushScale/2));
	        } else {
	            mMatrix.postScale(mStrokeWidth, mStrokeWidth, x - (mStrokeWidth/2), y - (mStrokeWidth/2));
	        }
	        if (Tool.RANDOM_SIZE) {
	            int num = MathUtils.randInt(0, 9);
	            mMatrix.postScale(Tool.SIZES[num], Tool.SIZES[num], x - (Tool.SIZES[num]/2.0f), y - (Tool.SIZES[num]/2.0f));
	        }
	        mTexture.draw(x, y, mMatrix, Tool.mCurrentXFerMode);
    }
   
    private synchronized void drawAirBrush(float x, float y) {
    		mAirBrush.draw(x, y, Tool.mCurrentXFerMode);
    }

    private synchronized void drawSmudge(float x, float y) {
      	 try {
      		 // Drags pixels from the start of the current run to this stamp; index errors are
      		 // printed and the stamp is skipped.
      		 mSmudgeMask.doSmudge((int)mPrevX, (int)mPrevY, (int)x, (int)y);
      	 } catch (ArrayIndexOutOfBoundsException e) {
      		 e.printStackTrace();
      	 }
    }
}
