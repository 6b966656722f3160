/*
 * Feeds the preset grid one icon per preset, reusing recycled cells and setting each cell's image
 * from mThumbIds by position.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * List adapter over the preset icons. The order of mThumbIds follows PresetFragment's positions.
 */
public class PresetAdapter extends BaseAdapter {
	private Activity mContext;

	public PresetAdapter(Activity c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// The item is the drawable resource id, boxed.
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled cell is reused, and only a missing one is inflated.
		if (rowView == null) {
			rowView = mContext.getLayoutInflater().inflate(R.layout.preset_grid_cell, parent, false);
		}
		ImageView preview = (ImageView) rowView.findViewById(R.id.imageview_preset_grid);
		preview.setImageResource(mThumbIds[position]);
		return rowView;
	}

	/**
	 * Index order is the preset position, so reordering changes which preset a tap selects.
	 */
	public int[] mThumbIds = { R.drawable.airbrush_icon64, R.drawable.spraycan_icon64,
			R.drawable.pen_icon64, R.drawable.pencil_icon64, R.drawable.eraser_icon64,
			R.drawable.smudge_icon64, R.drawable.brush_icon64 };
}
