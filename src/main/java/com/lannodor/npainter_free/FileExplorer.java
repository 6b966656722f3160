/*
 * Lets the user walk storage folders and pick a file, returning its absolute path to the caller.
 * openDir replaces mDir and mRows together and installs a new adapter over mRows. onListItemClick
 * reads mRows by the same position, so a tapped row maps to the file it shows.
 */
package com.lannodor.npainter_free;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder of the device's storage, starting at its root. Tapping a folder opens it, the
 * first row goes up to the parent folder, and tapping a file returns its absolute path to the
 * caller as "mReturnFile".
 */
public class FileExplorer extends ListActivity {

	private File mDir;
	private List<File> mRows;
	private TextView mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		mPath = (TextView) findViewById(R.id.path);
		openDir(Environment.getExternalStorageDirectory());
	}

	void openDir(File dir) {
		mDir = dir;
		mPath.setText(dir.getAbsolutePath());
		mRows = new ArrayList<File>();
		// At the root there is no parent, so row 0 is then a real entry, not "..".
		if (dir.getParentFile() != null) mRows.add(dir.getParentFile());
		// listFiles gives null for a folder that cannot be read, and then only the up row, if any,
		// is listed.
		File[] files = dir.listFiles();
		if (files != null) {
			// Files compare by path name, so folders and files are mixed rather than grouped.
			Arrays.sort(files);
			mRows.addAll(Arrays.asList(files));
		}
		setListAdapter(new ArrayAdapter<File>(this, R.layout.file_row_layout, R.id.textview_filerow, mRows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				File file = getItem(position);
				// Same test as in openDir, so only a real parent row is drawn as "..".
				boolean up = position == 0 && mDir.getParentFile() != null;
				ImageView icon = (ImageView) row.findViewById(R.id.imageview_filerow);
				icon.setImageResource(up ? R.drawable.directory_up
						: file.isDirectory() ? R.drawable.directory_icon : R.drawable.file_icon);
				((TextView) row.findViewById(R.id.textview_filerow)).setText(up ? ".." : file.getName());
				return row;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = mRows.get(position);
		// The ".." row is a directory, so tapping it opens the parent through this branch.
		if (file.isDirectory()) {
			openDir(file);
		} else {
			Intent result = new Intent();
			result.putExtra("mReturnFile", file.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
