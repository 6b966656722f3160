/*
 * Supplies brush texture thumbnails to a grid of cells. Position n maps to the raw resource named
 * mThumbIds[n], and the array length is the item count. getView and getItem decode that Targa
 * resource through TargaReader on the calling thread at each call. The inner task does the same
 * decode on a background thread and sets the result on a given ImageView.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

public class TextureAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * Last bitmap delivered by TargaWorkerTask, written in onPostExecute.
	 */
	Bitmap mBitmap;
	public TextureAdapter(Activity c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		Bitmap b = null;
		try {
			// Decodes a fresh bitmap on each call with a 2,000,000-byte read buffer; returns null
			// if reading the resource throws IOException.
			b = TargaReader.getImage(mContext, mThumbIds[position],
					2000000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	static class ViewHolder {
		public ImageView preview;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// The layout is inflated and the ImageView looked up only for a new cell; the holder kept
		// in the tag spares findViewById when a cell is reused.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.grid_cell, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.preview = (ImageView) rowView
					.findViewById(R.id.imageview_brush_grid);
			
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		try {
			// The bitmap is decoded again each time a cell is bound, recycled cells included.
			Bitmap b = TargaReader.getImage(mContext, mThumbIds[position],
					2000000);
			holder.preview.setImageBitmap(b);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/*
	 *  Loads a texture thumbnail in the background and shows it in the given view.
	 */
	class TargaWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String filename = null;
		private ImageView mView;

		public TargaWorkerTask(ImageView view) {
			mView = view;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			filename = params[0];
			Bitmap b = null;
			try {
				// Uses a 500,000-byte buffer rather than 2,000,000; an IOException leaves b null,
				// and that null is what onPostExecute sets on the view.
				b = TargaReader.getImage(mContext, filename, 500000);
			} catch (IOException e) {
			}
			
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap thumbs) {
			mBitmap = thumbs;
			mView.setImageBitmap(mBitmap);
		}
	}

	/**
	 * A grid position's index selects the resource name here, so reordering this array reorders
	 * the grid.
	 */
	public String[] mThumbIds = { "softcircle", "liquid", "roundsoft",
			"solidcircle", "hay", "grass", "roundedgrid", "texture1",
			"texture2", "texture3", "texture4", "roundholes", "rocks",
			"brick2", "softtile", "waterdrops", "hexmosaic", "crackle",
			"cube", "brick", "circletunnel", "circlesmooth", "splat",
			"spongyflower6", "sketchweave", "softspots", "spray",
			"bevelcirclepattern", "hair", "mesh", "fractal", "spheremesh",
			"angledhatch", "spaghetti", "tetris", "mosaic", "grid",
			"grunge", "grunge2", "doublegradient", "ovalsoft", "halfdots",
			"edgetire", "edgedistorted", "angledstripes", "edge",
			"edgetech", "edgecanvas"};
}
