/*
 * Saves bitmaps as PNG files under a path made of the cache directory string, the key and ".png";
 * getBitmap rebuilds that same path without checking that the file exists.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapDiskCache {

	String mDiskCacheDir;
	Context mContext;
	Handler mHandler;
	
	int COUNT = 0;
	
	public BitmapDiskCache(Context context){
		mContext = context;
		mHandler = new Handler();
		try{
			mDiskCacheDir = mContext.getCacheDir().getAbsolutePath();
		}catch(NullPointerException e){
			
		}
	}
	
	public int size(){
		return COUNT;
	}
	
	public void addBitmap(final String key,final Bitmap bmp){
		
		 final Runnable r = new Runnable() {
				public void run() {
					String filename = mDiskCacheDir+key+".png";
					FileOutputStream out=null;
					try {
						out = new FileOutputStream(filename);
						bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.close();
						// COUNT grows only when the file could be written and closed.
						COUNT +=1;
					} catch (IOException e){}
				}
		};
		
		// This thread only posts r to mHandler, so the compression itself runs on the thread whose
		// looper the handler was created with, the one that built this cache.
		Thread thread = new Thread() {
		  @Override
		  public void run() {
			  mHandler.post(r);
		  }	
		};
		
		thread.start();
	}
	
	public String getBitmap(String key){
		return mDiskCacheDir+key+".png";
	}
	
}
