/*
 * Robolectric tests of saving and loading pictures through the app's menu, built on AppTest's
 * start, select, stroke, pixel, painted and idle. The save helper fills in the save dialog and
 * clicks its save button. The load helper walks FileExplorer from the storage root into Download
 * and hands the picked file's result intent back to the activity. Each test calls start() before
 * any menu use. The load test writes its fixture files into Download before start(), so they are
 * there when the explorer lists that folder.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveLoadTest extends AppTest {

	static File saved(String name) {
		// The name is passed without extension because the dialog shows ".png" separately, and the
		// folder matches the "/Pictures/NPainter/" path that save() checks.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NPainter/" + name + ".png");
	}

	void save(String name, boolean background) {
		select(R.id.menu_save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.textview_filepath)).getText().toString().endsWith("/Pictures/NPainter/"));
		assertEquals(".png", ((TextView) dialog.findViewById(R.id.textview_ext)).getText().toString());
		((EditText) dialog.findViewById(R.id.edittext_filename)).setText(name);
		CheckBox box = (CheckBox) dialog.findViewById(R.id.checkbox_background);
		// performClick toggles the box, so clicking only on a mismatch leaves it at the requested
		// state whatever state the dialog opened with.
		if (box.isChecked() != background) box.performClick();
		dialog.findViewById(R.id.button_savefile).performClick();
		// Callers decode the file right after this returns, so the queued work is run here first.
		idle();
	}

	@Test
	public void saveWritesThePaintingWithOrWithoutItsBackground() throws InterruptedException {
		start();
		activity.onColourChanged(0xFFFF0000);
		stroke(40, 150, 280, 150);
		// The folder is absent beforehand, so the first save must create it.
		assertFalse(saved("picture").getParentFile().exists());
		save("picture", true);
		Bitmap picture = BitmapFactory.decodeFile(saved("picture").getPath());
		assertEquals(Color.WHITE, picture.getPixel(160, 300));
		assertTrue(Color.red(picture.getPixel(160, 150)) > Color.blue(picture.getPixel(160, 150)));
		save("clear", false);
		Bitmap clear = BitmapFactory.decodeFile(saved("clear").getPath());
		assertEquals(0, clear.getPixel(160, 300));
		// Without background the stroke pixel in the file equals the layer's own pixel at the same
		// point.
		assertEquals(pixel(160, 150), clear.getPixel(160, 150));
	}

	@Test
	public void savingUnderAnExistingNameAsksBeforeOverwriting() throws InterruptedException, IOException {
		start();
		stroke(40, 150, 280, 150);
		save("picture", false);
		byte[] first = Files.readAllBytes(saved("picture").toPath());
		stroke(40, 300, 280, 300);

		save("picture", false);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.textview_overwrite)).getText().toString().endsWith("picture.png"));
		ask.findViewById(R.id.button_no).performClick();
		assertFalse(ask.isShowing());
		// Answering No keeps the file byte for byte as the first save wrote it, even though a
		// second stroke was painted since.
		assertTrue(java.util.Arrays.equals(first, Files.readAllBytes(saved("picture").toPath())));

		save("picture", false);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		// After Yes the file is replaced, so the stroke at y 300 now shows in it.
		assertTrue(painted(BitmapFactory.decodeFile(saved("picture").getPath()).getPixel(160, 300)));
	}

	static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are File objects, matched on name only; -1 means not listed, and
			// passing it to icon() would fail.
			if (((File) list.getAdapter().getItem(i)).getName().equals(name)) return i;
		}
		return -1;
	}

	static int icon(ListView list, int row) {
		ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.imageview_filerow);
		// Checks which drawable resource the row icon was created from, rather than comparing
		// pixels.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Loads through the menu: FileExplorer opens at the storage, a folder opens, a file is picked. */
	void load(String name) {
		select(R.id.menu_load);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FileExplorer.class.getName(), started.intent.getComponent().getClassName());
		FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, started.intent).setup().get();
		ListView list = explorer.getListView();
		File storage = Environment.getExternalStorageDirectory();
		assertEquals(storage.getAbsolutePath(), ((TextView) explorer.findViewById(R.id.path)).getText().toString());
		// Row 0 is the up-directory entry, listed before the folder contents.
		assertEquals(R.drawable.directory_up, icon(list, 0));
		int folder = rowOf(list, "Download");
		assertEquals(R.drawable.directory_icon, icon(list, folder));
		// Clicking a folder row navigates within the same explorer, which must not finish yet.
		list.performItemClick(null, folder, folder);
		assertEquals(new File(storage, "Download").getAbsolutePath(), ((TextView) explorer.findViewById(R.id.path)).getText().toString());
		int file = rowOf(list, name);
		assertEquals(R.drawable.file_icon, icon(list, file));
		list.performItemClick(null, file, file);
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		Intent result = shadowOf(explorer).getResultIntent();
		assertEquals(new File(storage, "Download/" + name).getAbsolutePath(), result.getStringExtra("mReturnFile"));
		// Delivers the explorer's result to the main activity as the reply to the intent it
		// started.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();
	}

	@Test
	public void loadDrawsThePickedPictureScaledToFitAndIgnoresOtherFiles() throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "Download");
		folder.mkdirs();
		Bitmap wide = Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "wide.png"))) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (FileOutputStream out = new FileOutputStream(new File(folder, "notes.txt"))) {
			out.write("no picture".getBytes());
		}
		start();
		load("notes.txt");
		// Picking a text file leaves the layer untouched, still transparent at (10, 10).
		assertEquals(0, pixel(10, 10));
		load("wide.png");
		// 640 x 100 on the 320 px wide layer: half size, at the top left.
		assertEquals(Color.BLUE, pixel(10, 10));
		assertEquals(Color.BLUE, pixel(300, 45));
		// Halving 640 x 100 gives 320 x 50, so (300, 45) lies inside the picture and y 60 lies
		// below it.
		assertEquals(0, pixel(10, 60));
	}
}
