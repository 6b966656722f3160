/*
 * Paints on the running main screen through touches and direct draw calls, then reads paint-layer
 * pixels to check presets, blend modes, undo, the background, and pan or rotate. Strokes run from
 * x 40 to 280, so points between lie on the path, and points well off it must read 0, which is
 * fully transparent.
 */
package com.lannodor.npainter_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrushTest extends AppTest {

	static boolean reddish(int colour) {
		return painted(colour) && Color.red(colour) > Color.green(colour) && Color.red(colour) > Color.blue(colour);
	}

	@Test
	public void defaultPresetStrokePaintsTheBrushColourAlongItsPath() throws InterruptedException {
		start();
		activity.onColourChanged(0xFFFF0000);
		stroke(40, 150, 280, 150);
		// Samples at x 60, 110, 160, 210 and 260, all inside the 40 to 280 stroke. The point (160,
		// 300) lies 150 px off it.
		for (int x = 60; x <= 260; x += 50) assertTrue(reddish(pixel(x, 150)));
		assertEquals(0, pixel(160, 300));
	}

	@Test
	public void aSmallBrushStampsFromTheLastPointTowardTheNewOne() {
		start();
		// The pen's size goes through the smoother.
		pickPreset(activity, 2);
		// Drives the drawing object directly with one 100 px step, so no touch points fill the
		// gap. Paint at x 150 shows that stamps span the gap.
		paintView.mDraw.start(100, 150);
		paintView.mDraw.draw(200, 150);
		paintView.mDraw.end();
		assertTrue(painted(pixel(150, 150)));
	}

	@Test
	public void airbrushPresetPaints() throws InterruptedException {
		start();
		pickPreset(activity, 0);
		stroke(40, 150, 280, 150);
		assertTrue(painted(pixel(160, 150)));
	}

	@Test
	public void smudgeDragsPaintAlongTheStroke() throws InterruptedException {
		start();
		activity.onColourChanged(0xFFFF0000);
		stroke(40, 150, 280, 150);
		// The red line is still clear of y 190 before the smudge drags down through it.
		assertEquals(0, pixel(160, 190));
		pickPreset(activity, 5);
		stroke(160, 150, 160, 300);
		assertTrue(reddish(pixel(160, 190)));
		// Each of the mask's rotations dabs in turn.
		for (int i = 0; i < 8; i++) {
			paintView.mDraw.mSmudgeMask.doSmudge(160, 150, 40 + 35 * i, 400);
			assertTrue(reddish(pixel(40 + 35 * i, 400)));
		}
	}

	@Test
	public void eraserPresetAndEraserModeRemovePaint() throws InterruptedException {
		start();
		stroke(40, 150, 280, 150);
		int before = Color.alpha(pixel(160, 150));
		pickPreset(activity, 4);
		stroke(40, 150, 280, 150);
		assertTrue(Color.alpha(pixel(160, 150)) < before);

		// The brush preset, position 6, is used with the eraser radio instead of an eraser preset.
		pickPreset(activity, 6);
		stroke(40, 250, 280, 250);
		before = Color.alpha(pixel(160, 250));
		activity.findViewById(R.id.radio_eraser).performClick();
		stroke(40, 250, 280, 250);
		assertTrue(Color.alpha(pixel(160, 250)) < before);
	}

	@Test
	public void colourModePaintsOnlyOverPaint() throws InterruptedException {
		start();
		activity.onColourChanged(0xFFFF0000);
		stroke(40, 150, 280, 150);
		activity.onColourChanged(0xFF0000FF);
		activity.findViewById(R.id.radio_color).performClick();
		// The blue vertical crosses the red line only at (160, 150). At (160, 250) there was no
		// paint to colour.
		stroke(160, 60, 160, 300);
		int crossing = pixel(160, 150);
		assertTrue(Color.blue(crossing) > Color.red(crossing));
		assertEquals(0, pixel(160, 250));
	}

	@Test
	public void scatterRandomSizeRandomRotationAndTaperStillPaint() throws InterruptedException {
		start();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		drag((SeekBar) activity.findViewById(R.id.seek_radius), 0.3f);
		drag((SeekBar) activity.findViewById(R.id.seek_density), 0.5f);
		activity.findViewById(R.id.checkbox_random).performClick();
		activity.findViewById(R.id.checkbox_size).performClick();
		activity.findViewById(R.id.checkbox_taper).performClick();
		assertTrue(Tool.mRadius > 1 && Tool.mDensity > 1);
		stroke(40, 200, 280, 200);
		int scattered = 0;
		// Counts painted pixels more than a brush size above or below the line, on every second
		// row and column. The test expects some.
		for (int y = 0; y < Tool.mPaintLayer.getHeight(); y += 2) {
			for (int x = 0; x < Tool.mPaintLayer.getWidth(); x += 2) {
				if (Math.abs(y - 200) > Tool.mSize && painted(pixel(x, y))) scattered++;
			}
		}
		assertTrue(scattered > 0);
	}

	@Test
	public void undoTakesTheLastStrokeAwayRedoBringsItBackClearEmpties() throws InterruptedException {
		start();
		stroke(40, 100, 280, 100);
		stroke(40, 250, 280, 250);
		// Undo drops only the later stroke, the one at y 250.
		select(R.id.menu_undo);
		assertEquals(0, pixel(160, 250));
		assertTrue(painted(pixel(160, 100)));
		select(R.id.menu_redo);
		assertTrue(painted(pixel(160, 250)));
		select(R.id.menu_clear);
		assertEquals(0, pixel(160, 100));
		assertEquals(0, pixel(160, 250));
		stroke(40, 100, 280, 100);
		paintView.clear();
		assertEquals(0, pixel(160, 100));
	}

	@Test
	public void backgroundColourTakesTheBrushColour() {
		start();
		activity.onColourChanged(0xFF00FF00);
		select(R.id.menu_backgroundcolour);
		assertEquals(0xFF00FF00, Tool.mBackgroundColor);
		Bitmap frame = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		paintView.render(new Canvas(frame));
		assertEquals(0xFF00FF00, frame.getPixel(25, 25));
	}

	@Test
	public void panThenApplyMovesThePictureCancelLeavesIt() throws InterruptedException {
		start();
		stroke(40, 150, 120, 150);
		Bitmap before = Tool.mPaintLayer.copy(Bitmap.Config.ARGB_8888, false);
		// A cancelled pan must leave the layer pixel for pixel as it was.
		pan(50);
		activity.findViewById(R.id.button_cancel).performClick();
		idle();
		assertTrue(Tool.mPaintLayer.sameAs(before));

		pan(100);
		activity.findViewById(R.id.button_apply).performClick();
		idle();
		assertEquals(0, pixel(60, 150));
		// The stroke covered x 40 to 120. Moved 100 px, it covers 140 to 220, so x 60 is empty and
		// x 160 holds what x 60 held.
		assertEquals(before.getPixel(60, 150), pixel(160, 150));
	}

	@Test
	public void rotatingAfterAPanKeepsThePan() {
		start();
		pan(100);
		activity.findViewById(R.id.button_rotate).performClick();
		touch(paintView, MotionEvent.ACTION_DOWN, 100, 300);
		touch(paintView, MotionEvent.ACTION_MOVE, 175, 300);
		touch(paintView, MotionEvent.ACTION_UP, 175, 300);
		idle();
		// 30 degrees about the touch-down point, which the pan had moved the layer's (0, 300) to.
		float[] point = { 0, 300 };
		// A rotation leaves its pivot in place, so (0, 300) stays at (100, 300) only if the pan is
		// still in the matrix.
		Image.ImageMatrix.mapPoints(point);
		assertEquals(100, point[0], 0.01f);
		assertEquals(300, point[1], 0.01f);
	}

	@Test
	public void afterAPanStrokesAndTheirInkTrailLandOnTheLayerUnderTheFinger() {
		start();
		pickPreset(activity, 2);
		pan(100);
		// Batched moves from screen x 150 to 250 fall on layer x 50 to 150 after the 100 px pan.
		// So layer x 100 is painted and x 200, the screen position, is not.
		sketch(150, 250, 250, 250);
		assertTrue(painted(pixel(100, 250)));
		assertEquals(0, pixel(200, 250));
	}

	@Test
	public void circleToolStrokesTheDraggedCircleAndATapStrokesNone() {
		start();
		DrawView circle = (DrawView) activity.findViewById(R.id.draw_view);
		circle.setVisibility(View.VISIBLE);
		touch(circle, MotionEvent.ACTION_DOWN, 160, 200);
		// Centre is (160, 200) and the drag is 100 px, so the circle passes (60, 200) and (260,
		// 200) but not its centre.
		touch(circle, MotionEvent.ACTION_MOVE, 60, 200);
		// The area to redraw reaches past the dragged point by the brush.
		assertTrue(circle.mRect.left <= 60 - Tool.mSize);
		touch(circle, MotionEvent.ACTION_UP, 60, 200);
		assertTrue(painted(pixel(60, 200)));
		assertTrue(painted(pixel(260, 200)));
		assertEquals(0, pixel(160, 200));
		Bitmap circled = Tool.mPaintLayer.copy(Bitmap.Config.ARGB_8888, false);
		circle.setVisibility(View.VISIBLE);
		// A tap with no drag must leave the layer unchanged.
		touch(circle, MotionEvent.ACTION_DOWN, 100, 100);
		touch(circle, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(Tool.mPaintLayer.sameAs(circled));
	}

	void pan(float dx) {
		// Pan mode through the menu, then the pan button, then a horizontal drag of dx at y 300.
		select(R.id.menu_pan);
		activity.findViewById(R.id.button_pan).performClick();
		touch(paintView, MotionEvent.ACTION_DOWN, 100, 300);
		touch(paintView, MotionEvent.ACTION_MOVE, 100 + dx, 300);
		touch(paintView, MotionEvent.ACTION_UP, 100 + dx, 300);
		idle();
	}
}
