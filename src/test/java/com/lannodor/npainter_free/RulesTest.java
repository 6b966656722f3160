/*
 * Checks the building blocks without a screen: random ranges, stroke angle and distance, point
 * smoothing, Targa decoding, the undo and redo stack, the bitmap disk cache, and brush settings
 * scaled to the screen. Inputs are small enough to work by hand.
 */
package com.lannodor.npainter_free;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that strokes, brushes and undo rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void randIntReachesBothEndsAndNothingBeyond() {
		boolean low = false, high = false;
		// 2000 draws over five values make missing an end very unlikely.
		for (int i = 0; i < 2000; i++) {
			int n = MathUtils.randInt(3, 7);
			assertTrue(n >= 3 && n <= 7);
			low |= n == 3;
			high |= n == 7;
		}
		assertTrue(low && high);
	}

	@Test
	public void angleAndDistanceFollowTheStrokeDirection() {
		// Degrees with y growing down: right is 0, down 90, left 180, up -90.
		assertEquals(0f, MathUtils.calculateAngle(10, 10, 20, 10), 1e-4);
		assertEquals(90f, MathUtils.calculateAngle(10, 10, 10, 20), 1e-4);
		assertEquals(180f, MathUtils.calculateAngle(10, 10, 0, 10), 1e-4);
		assertEquals(-90f, MathUtils.calculateAngle(10, 10, 10, 0), 1e-4);
		// A 3-4-5 triangle: dx 3, dy 4, distance 5.
		assertEquals(5.0, MathUtils.calculateDistanceD(new PointF(1, 1), new PointF(4, 5)), 1e-9);
	}

	@Test
	public void smoothingKeepsItsInputPointsAndJoinsSegmentsEndToStart() {
		PointF[] points = { new PointF(0, 0), new PointF(10, 0), new PointF(20, 10), new PointF(30, 0), new PointF(40, 10), new PointF(50, 0) };
		ArrayBlockingQueue<Segment> segments = new ArrayBlockingQueue<Segment>(20);
		Segment last = null;
		// Five segments over six points, each starting where the last ended. The last one is also
		// passed separately.
		for (int i = 0; i < 5; i++) segments.add(last = new Segment(points[i], points[i + 1]));
		List<Segment> smoothed = new ArrayList<Segment>(new PointSmooth().smoothSegment(segments, last));
		assertEquals(5, smoothed.size());
		assertEquals(10f, smoothed.get(1).x1, 0f);
		assertEquals(0f, smoothed.get(1).y1, 0f);
		for (int i = 1; i < 5; i++) {
			Segment before = smoothed.get(i - 1), segment = smoothed.get(i);
			// Consecutive segments share an end, and none is a single point.
			assertTrue(before.x2 == segment.x1 && before.y2 == segment.y1);
			assertTrue(segment.x1 != segment.x2 || segment.y1 != segment.y2);
		}
	}

	static byte[] tga(int type, int depth, byte... pixels) {
		// An 18-byte Targa header followed by the pixels: byte 2 is the image type, 12 the width
		// (2), 14 the height (1), 16 the bits per pixel.
		byte[] buff = new byte[18 + pixels.length];
		buff[2] = (byte) type;
		buff[12] = 2;
		buff[14] = 1;
		buff[16] = (byte) depth;
		System.arraycopy(pixels, 0, buff, 18, pixels.length);
		return buff;
	}

	@Test
	public void targaDecodesUncompressed32BitPixelsOnly() throws Exception {
		// Type 2 is uncompressed true colour with pixel bytes in blue, green, red, alpha order, so
		// 30 20 10 FF reads as 0xFF102030.
		Bitmap image = TargaReader.createTGAImage(tga(2, 32, (byte) 0x30, (byte) 0x20, (byte) 0x10, (byte) 0xFF, (byte) 0xFF, (byte) 0, (byte) 0, (byte) 0x80));
		assertEquals(2, image.getWidth());
		assertEquals(0xFF102030, image.getPixel(0, 0));
		assertEquals(0x800000FF, image.getPixel(1, 0));
		try {
			// Type 10 is run-length encoded true colour, and it must be refused with
			// IllegalArgumentException.
			TargaReader.createTGAImage(tga(10, 32, new byte[8]));
			throw new AssertionError("decoded a run-length encoded image");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void undoKeepsTheFirstSnapshotRedoReplaysInReverseANewStrokeDropsRedo() {
		final List<Integer> run = new ArrayList<Integer>();
		CommandManager manager = new CommandManager();
		for (int i = 0; i < 3; i++) {
			final int index = i;
			manager.addCommand(new Command() {
				public void execute() {
					run.add(index);
				}
			});
		}
		for (int i = 0; i < 3; i++) manager.undo();
		// Three undos leave one entry, so the first snapshot stays as the base.
		assertEquals(1, manager.currentStackLength());
		manager.redo();
		manager.executeStack();
		manager.redo();
		manager.executeStack();
		assertEquals(List.of(1, 2), run);
		manager.undo();
		manager.addCommand(new Command() {
			public void execute() {
			}
		});
		// A new command after an undo clears what could be redone.
		assertTrue(!manager.hasMoreRedo());
	}

	@Test
	public void diskCacheWritesTheBitmapAndClosesItsFile() throws Exception {
		BitmapDiskCache cache = new BitmapDiskCache(RuntimeEnvironment.getApplication());
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		cache.addBitmap("layer", bitmap);
		// Polls up to 5 s (500 x 10 ms), running queued main-looper tasks, until the entry
		// appears.
		for (int i = 0; i < 500 && cache.size() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File file = new File(cache.getBitmap("layer"));
		// Lists every open descriptor of the process; none may still point at the cache file.
		for (File open : new File("/proc/self/fd").listFiles()) {
			assertTrue(!file.getCanonicalPath().equals(open.getCanonicalPath()));
		}
		assertEquals(Color.RED, BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0));
	}

	@Test
	public void settingsScaleTheBrushToTheScreenWidthByOrientation() {
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = 1050;
		int[] settings = { 50, 0, 2, 0, 7, 254, 0, 0, 0, 0, 0, 0 };
		Tool.setSettings(settings, dm, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(151, Tool.mSize);
		Tool.setSettings(settings, dm, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(88, Tool.mSize);
		// Radius 0, steps 2 and opacity 254 each come out one higher, and slot 4 passes through as
		// the brush id.
		assertEquals(1, Tool.mRadius);
		assertEquals(3, Tool.mSteps);
		assertEquals(7, Tool.mBrushID);
		assertEquals(255, Tool.mOpacity);
	}
}
