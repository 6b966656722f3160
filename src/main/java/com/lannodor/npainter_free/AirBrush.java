/*
 * Stamps a textured airbrush dab onto Tool.mCanvas. The constructor loads the texture. setAirBrush
 * then scales it to twice Tool.mSize and pre-renders six copies, turned in 60 degree steps,
 * through the shared Tool.mAirBrushPaint. Each draw stamps the next copy, so successive dabs
 * rotate.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.io.IOException;

public class AirBrush {

	private Bitmap mReference;
	private Bitmap[] mBrushes; //array step = 60 degree rotation 
	private int INDEX = 0;
	private int MAX_ROTATIONS = 6;
	private static final Matrix mMatrix = new Matrix();
	private Canvas mCanvas = new Canvas();
	private int mSize = 64;
	
	private Bitmap mNoise;
	public AirBrush(Context ctx){
		
		Tool.mAirBrushPaint = new Paint();
		mBrushes = new Bitmap[MAX_ROTATIONS];
		 try {
			 mReference = TargaReader.getImage(ctx, "ab", 1500000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("Airbrush Init: ","complete");
	}
	
	
	public void setAirBrush(){
		
		setColor(Tool.mColour);
		// Called after setColor, so the paint's own alpha ends as Tool.mOpacity while the multiply
		// filter keeps the alpha that setColor raised.
		setAlpha(Tool.mOpacity);
		mSize = Tool.mSize*2;
		mNoise = BitmapDecoder.CreateScaledBitmap(mReference, mSize, mSize, false);
		genBrushes();
		Tool.mAirBrushPaint.setXfermode(Tool.mCurrentXFerMode);
    }
	
	public void setColor(int color){
		 float inc = 0.39215687f;//100.0f/255.0f;
		 // Opacity 0..255 maps to about 0..100, then 90 is added, so the filter alpha runs from 90
		 // up to about 190.
		 float a_out = (float)Math.floor(Tool.mOpacity)*inc;
		 a_out += 90.0f;
		 PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.argb((int)a_out,Color.red(color),Color.green(color),Color.blue(color)),PorterDuff.Mode.MULTIPLY);
		 Tool.mAirBrushPaint.setColorFilter(filter);
		 Tool.mAirBrushPaint.setARGB((int)a_out, Color.red(color), Color.green(color), Color.blue(color));
	}
	
	
	public void genBrushes(){
		int incr = 360/MAX_ROTATIONS;
		int index = 0;
		for(int i=0;i<360;i+=incr){
			mBrushes[index] = Bitmap.createBitmap(mSize,mSize,Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBrushes[index]);
			// Turns the texture about its centre; corners rotated past the square bitmap are
			// clipped.
			mMatrix.setRotate(i,mSize/2,mSize/2);
			Tool.mAirBrushPaint.setXfermode(Tool.mSrc_Over);
			mCanvas.drawBitmap(mNoise,mMatrix,Tool.mAirBrushPaint);
			index++;
		}
	}
	
	
	
	
	
	public void setAlpha(int alpha){

		Tool.mAirBrushPaint.setARGB(alpha, Color.red(Tool.mColour),Color.green(Tool.mColour),Color.blue(Tool.mColour));
		Tool.mAirBrushPaint.setAlpha(alpha);
	}
	
	public void draw(float x,float y,PorterDuffXfermode mode){
		
		Tool.mAirBrushPaint.setXfermode(Tool.mCurrentXFerMode);
		try{	
			
			// Empty slots, before setAirBrush has run, are skipped yet still advance INDEX; the
			// half-size offset centres the stamp on (x, y).
			if(INDEX == MAX_ROTATIONS) INDEX = 0;
			if(mBrushes[INDEX]!=null)
			Tool.mCanvas.drawBitmap(mBrushes[INDEX],(x - mSize/2),(y - mSize/2),Tool.mAirBrushPaint);
			
			INDEX ++;
		}catch(NullPointerException e){
			
		}
	}
	
}
