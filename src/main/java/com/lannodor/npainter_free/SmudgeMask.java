/*
 * Builds a smudge brush stamp, precomputes eight rotated copies of it, and stamps them onto Tool's
 * canvas tinted by a color sampled from the paint layer. setSmudge or setMask must run before
 * doSmudge, since they allocate the rotation array and fill it through genBrushes. Tool.mSize sets
 * the stamp size, and Tool.mSmudgePaint carries the alpha and tint filter.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.IOException;

public class SmudgeMask {
	
	public Bitmap mBrush;
	private Bitmap[] mBrushes;
	public Canvas mCanvas;
	/**
	 * Index of the next rotated copy to stamp; wraps to 0 once it reaches MAX_ROTATIONS.
	 */
	private int INDEX = 0;
	private int MAX_ROTATIONS = 8;
	private Matrix mMatrix;
	
	public SmudgeMask(){
		mCanvas = new Canvas();
		mMatrix = new Matrix();
	}
	
	public void setSmudge(Context context){
		mBrushes = new Bitmap[MAX_ROTATIONS];
		try {
			mBrush = TargaReader.getImage(context, "ab", 1300000);
			// Each side is twice Tool.mSize, so mSize 20 gives a 40x40 stamp.
			mBrush = BitmapDecoder.CreateScaledBitmap(mBrush, Tool.mSize * 2,	Tool.mSize * 2, false);
			genBrushes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setMask(Bitmap bmp, int size){
		mBrushes = new Bitmap[MAX_ROTATIONS];
		mBrush  = BitmapDecoder.CreateScaledBitmap(bmp, size * 2, size * 2, false);
		Tool.mSmudgePaint.setXfermode(Tool.mCurrentXFerMode);
		genBrushes();
	}
	
	public void setOpacity(int alpha){
		Tool.mSmudgePaint.setAlpha(alpha);
	}
	
	/**
	 * Averages each channel with integer division, e.g. red 255 and 0 give 127.
	 */
	public int mixColors(int col1, int col2) {
		    
		    int a1 = Color.alpha(col1);
		    int r1 = Color.red(col1);
		    int g1 = Color.green(col1);
		    int b1 = Color.blue(col1);
		    
		    int a2 = Color.alpha(col2);
		    int r2 = Color.red(col2);
		    int g2 = Color.green(col2);
		    int b2 = Color.blue(col2);
		    
		    int a3 = (a1+a2) / 2;
		    int r3 = (r1+r2) / 2;
		    int g3 = (g1+g2) / 2;
		    int b3 = (b1+b2) / 2;
		    
		    return Color.argb(a3, r3, g3, b3);
		
		}

	
	public int adjustAlpha(int color, float factor) {
	    
	    // Factor 0.3 on alpha 255 gives round(76.5) = 77.
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}
	
	
	public void genBrushes(){
		int index = 0;
		// 360 / 8 = 45, so the copies are rotated by 0, 45, up to 315 degrees about the centre
		// (mSize, mSize).
		int incr = 360 / MAX_ROTATIONS;
		for(int i = 0; i < 360; i += incr){
			
			mBrushes[index] = Bitmap.createBitmap(Tool.mSize * 2, Tool.mSize * 2, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBrushes[index]);
			mMatrix.setRotate(i, Tool.mSize * 2 / 2, Tool.mSize * 2 / 2);
			Tool.mSmudgePaint.setXfermode(Tool.mSrc_Over);
			mCanvas.drawBitmap(mBrush, mMatrix, null);
			index++;
		}
		
	}
	
	
	
	public void doSmudge(int x1, int y1, int x, int y){
		
		int mix = 0;
		try{
			// Out-of-bounds coordinates throw, which leaves mix at 0 so nothing is drawn.
			mix = Tool.mPaintLayer.getPixel(x1,y1);
		}catch(IllegalArgumentException e){
			
		}
	    	mix = adjustAlpha(mix, 0.3f);
		
		     
		Tool.mSmudgePaint.setColorFilter(new PorterDuffColorFilter(Color.argb(Color.alpha(mix), Color.red(mix), Color.green(mix), Color.blue(mix)), PorterDuff.Mode.MULTIPLY));
		
		// A sample of 0 skips stamping, which covers a transparent black pixel or an out-of-range
		// point.
		if(mix != 0){
			try{
				if(INDEX == MAX_ROTATIONS) INDEX = 0;
					// The stamp is offset by mSize so that it is centred on (x, y).
					if(mBrushes[INDEX] != null)			
		    				Tool.mCanvas.drawBitmap(mBrushes[INDEX], x - (Tool.mSize * 2 / 2), y - (Tool.mSize * 2 / 2), Tool.mSmudgePaint);
			    	INDEX++;
			}catch(NullPointerException e){
				
			}
			}
	
	     	     }
	}
