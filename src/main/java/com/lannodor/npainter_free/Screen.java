/*
 * Keeps the screen size in static fields shared across the app; setScreenSize updates the width,
 * height and bounding rectangle together.
 */
package com.lannodor.npainter_free;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

public class Screen {
    //Contains Screen height and width
    public static int WIDTH;
    public static int HEIGHT;
    //Contains Screen RectF
    public final static RectF ScreenRect = new RectF();
    //Contains Screen Matrix
    public final static Matrix ScreenMatrix = new Matrix();
    
    public static void setScreenSize(int Width, int Height){
    	
    	WIDTH = Width;
    	HEIGHT = Height;
    	// ScreenRect spans from the origin to the new size, e.g. 1080x1920 gives
    	// (0,0)-(1080,1920).
    	ScreenRect.set(0, 0, Width, Height);
    	 Log.d(".:NPAINTER:.", "SCREEN: " + WIDTH + " " + HEIGHT);
    	
    }

}
