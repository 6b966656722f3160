package com.lannodor.npainter_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartApp), kept out of the default test run: starts the
 * app in Robolectric and writes what its window shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = controller.get().getWindow().getDecorView();
		PaintView paintView = ((PaintViewFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(R.id.paintview_fragment)).mPaintView;
		// As on a device, the SurfaceView punches a hole in the window and its surface shows the
		// painting beneath; the colour band fills its bitmap on its first frame.
		ReflectionHelpers.setField(paintView, "mDrawFinished", true);
		Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(window));
		decor.draw(new Canvas(window));
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		paintView.render(canvas);
		canvas.drawBitmap(window, 0, 0, null);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		controller.pause().stop().destroy();
	}
}
