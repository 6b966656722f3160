/*
 * Render loop for PaintView: while running is true and the surface is valid, it locks a canvas
 * under the holder's lock, has PaintView.render draw into it and posts it. Only Image.DirtyRect is
 * repainted unless Tool.TRANSFORMED or Tool.SURFACE_UPDATE asks for the whole screen.
 * setRunning(false) ends the loop.
 */
package com.lannodor.npainter_free;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread extends Thread {

	private final static String TAG = MainThread.class.getSimpleName();
	/**
	 * Volatile so that a stop requested from another thread is seen by the loop.
	 */
	private volatile boolean running;
	private final SurfaceHolder mSurfaceHolder;
	private final PaintView mPaintView;

	public MainThread(SurfaceHolder holder, PaintView paintview) {
		mSurfaceHolder = holder; 
		mPaintView = paintview;
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT); 
	}

	public void setRunning(boolean run) { 
		running = run;
	}

	@SuppressLint("NewApi")
	@Override
	public void run()
	{
		Log.d(TAG, "Starting thread");
		Canvas canvas;

		while (running)
		{
			if (mSurfaceHolder.getSurface().isValid())
			{
				synchronized(mSurfaceHolder)
				{
					if (!Tool.TRANSFORMED && !Tool.SURFACE_UPDATE)
					{
						canvas = mSurfaceHolder.lockCanvas(Image.DirtyRect);// optimized repaint							
					}
					else// full repaint
					{
						Image.DirtyRect.set(0, 0, Screen.WIDTH, Screen.HEIGHT);
						canvas = mSurfaceHolder.lockCanvas(Image.DirtyRect);
						// Cleared after one full repaint so later frames go back to partial
						// repaints.
						Tool.SURFACE_UPDATE = false;
					}
					// lockCanvas returns null when the surface went away after the check above.
					mPaintView.render(canvas);
					if (canvas != null) mSurfaceHolder.unlockCanvasAndPost(canvas); 
				}
			}
		}
	}
}
