package com.lannodor.npainter_free;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the app starts, drives it with menu items and touches, and puts the
 * shared static state of the drawing classes back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	PaintView paintView;

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		activity = controller.get();
		paintView = ((PaintViewFragment) fragment(R.id.paintview_fragment)).mPaintView;
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment fragment(int id) {
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	/** The options menu that the window built through onCreateOptionsMenu. */
	Menu menu() {
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	void select(int id) {
		activity.onOptionsItemSelected(menu().findItem(id));
		idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A straight stroke on the canvas in 10 px moves; returns once its undo snapshot is stored. */
	void stroke(float x1, float y1, float x2, float y2) throws InterruptedException {
		touch(paintView, MotionEvent.ACTION_DOWN, x1, y1);
		int moves = (int) Math.max(1, Math.hypot(x2 - x1, y2 - y1) / 10);
		for (int i = 1; i <= moves; i++) {
			touch(paintView, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
		}
		touch(paintView, MotionEvent.ACTION_UP, x2, y2);
		idle();
		awaitSnapshot();
	}

	/** A stroke whose moves each carry four samples, batched as a device sends them. */
	void sketch(float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		touch(paintView, MotionEvent.ACTION_DOWN, x1, y1);
		MotionEvent move = null;
		for (int i = 1; i <= 40; i++) {
			float x = x1 + (x2 - x1) * i / 40, y = y1 + (y2 - y1) * i / 40;
			if (move == null) move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0);
			else move.addBatch(now, x, y, 1, 1, 0);
			if (i % 4 == 0) {
				paintView.dispatchTouchEvent(move);
				move.recycle();
				move = null;
			}
		}
		touch(paintView, MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	/** BitmapStroke copies the layer on a thread of its own; wait until the newest copy is kept. */
	void awaitSnapshot() throws InterruptedException {
		String key = String.valueOf(paintView.STROKE_INDEX - 1);
		for (int i = 0; i < 500 && Tool.mImageCache.get(key) == null; i++) Thread.sleep(10);
	}

	/** Drags a seek bar by touch from its left end to the given fraction of its width. */
	static void drag(SeekBar bar, float fraction) {
		float y = bar.getHeight() / 2f;
		float end = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y);
		touch(bar, MotionEvent.ACTION_MOVE, end, y);
		touch(bar, MotionEvent.ACTION_UP, end, y);
		idle();
	}

	static boolean painted(int colour) {
		return Color.alpha(colour) > 0;
	}

	static int pixel(int x, int y) {
		return Tool.mPaintLayer.getPixel(x, y);
	}

	static void pickPreset(MainActivity activity, int position) {
		PresetFragment presets = (PresetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
		ListView list = (ListView) presets.getView().findViewById(R.id.presets_grid_view);
		list.performItemClick(null, position, position);
		idle();
	}

	@After
	public void finish() {
		if (controller != null) controller.pause().stop().destroy();
		idle();
		Tool.mCurrentXFerMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		Tool.ROTATION = true;
		Tool.RANDOM_ROTATION = false;
		Tool.TAPER = false;
		Tool.RANDOM_SIZE = false;
		Tool.TRANSFORMED = false;
		Tool.mBackgroundColor = Color.WHITE;
		Tool.PRESET = 0;
		Transform.mode = Transform.NONE;
		Image.ImageMatrix.reset();
		Tool.mImageCache.evictAll();
	}
}
