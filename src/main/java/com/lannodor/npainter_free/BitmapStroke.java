/*
 * Undo snapshot of the canvas: the constructor copies the bitmap into Tool.mImageCache under its
 * index on a background thread, and execute draws that copy with Tool.mSrc; if the copy isn't
 * cached yet, nothing is drawn.
 */
package com.lannodor.npainter_free;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class BitmapStroke implements Command{
	
	public Bitmap bmp;
	public int INDEX;

    public BitmapStroke(final int index, final Bitmap b) {
       this.INDEX = index;
       
       new Thread(new Runnable() {
				public void run() {
						if(b != null)
						Tool.mImageCache.put(String.valueOf(index), b.copy(b.getConfig(), true));
					
				}
   	   }).start();
  
    }

    public void drawStroke(){
		 Paint p = new Paint();
		 p.setXfermode(Tool.mSrc);
		 bmp = Tool.mImageCache.get(String.valueOf(INDEX));     
		 if(bmp != null)
		 Tool.mCanvas.drawBitmap(bmp,0,0,p);
	 }
    
	@Override
	public void execute() {
		drawStroke();
	}
	
}
