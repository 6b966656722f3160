/*
 * Checks the main screen as a user meets it: the action bar and its menu, the drawer, the colour
 * picker, the seek bars with their number picker, presets and brushes, and what survives a
 * restart. Each test starts from the state AppTest restores and reads Tool's static fields to see
 * what a control changed.
 */
package com.lannodor.npainter_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

	@Test
	public void mainScreenStartsAsMainActivitySetsItUp() {
		start();
		assertTrue(activity.getActionBar().isShowing());
		assertEquals("NPainter", activity.getActionBar().getTitle().toString());
		Menu menu = menu();
		assertEquals(13, menu.size());
		for (int i = 0; i < menu.size(); i++) assertTrue(menu.getItem(i).getTitle().length() > 0);
		// Both action views stand in the action bar, inside the window.
		assertSame(menu.findItem(R.id.menu_brush).getActionView(), activity.findViewById(R.id.imageview_brush).getParent());
		assertNotNull(((ImageView) activity.findViewById(R.id.imageview_brush)).getDrawable());
		assertNotNull(activity.findViewById(R.id.current_color));
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_normal)).isChecked());
		// At start the drawer is hidden, the colour picker is shown and the preset list fills the
		// placeholder.
		assertTrue(fragment(R.id.fragment_drawer).isHidden());
		assertTrue(fragment(R.id.fragment_colour_picker).isVisible());
		assertTrue(fragment(R.id.fragment_placeholder) instanceof PresetFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.imagebutton_logo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.button_apply).getVisibility());
	}

	@Test
	public void homeButtonOpensAndClosesTheDrawer() {
		start();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(fragment(R.id.fragment_drawer).isVisible());
		// While the drawer is open the action bar is hidden, and Tool.DRAWER_OPEN follows the
		// drawer's state.
		assertFalse(activity.getActionBar().isShowing());
		assertTrue(fragment(R.id.fragment_placeholder) instanceof PresetFragment);
		assertTrue(Tool.DRAWER_OPEN);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertTrue(fragment(R.id.fragment_drawer).isHidden());
		assertTrue(activity.getActionBar().isShowing());
		assertFalse(Tool.DRAWER_OPEN);
		// A touch on the canvas closes it too.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		touch(paintView, MotionEvent.ACTION_DOWN, 160, 200);
		touch(paintView, MotionEvent.ACTION_UP, 160, 200);
		idle();
		assertTrue(fragment(R.id.fragment_drawer).isHidden());
		assertTrue(activity.getActionBar().isShowing());
	}

	@Test
	public void releasingASeekBarStoresItsValueAndThePickerSetsIt() {
		start();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		SeekBar size = (SeekBar) activity.findViewById(R.id.seek_size);
		drag(size, 0.25f);
		// Releasing the bar swaps the number picker into the placeholder.
		assertTrue(fragment(R.id.fragment_placeholder) instanceof NumberInputFragment);
		NumberPicker picker = (NumberPicker) activity.findViewById(R.id.numberpicker);
		// The picker counts from 1 while progress counts from 0, so value is progress + 1 and max
		// is bar max + 1.
		assertEquals(size.getProgress() + 1, picker.getValue());
		assertEquals(size.getMax() + 1, picker.getMaxValue());
		picker.setValue(80);
		// setValue alone does not call the change listener, so the test calls it with the old and
		// new values. A picker value of 80 maps back to progress 79.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, size.getProgress() + 1, 80);
		assertEquals(79, size.getProgress());
		activity.findViewById(R.id.button_back).performClick();
		idle();
		assertTrue(fragment(R.id.fragment_placeholder) instanceof PresetFragment);

		int[] bars = { R.id.seek_size, R.id.seek_radius, R.id.seek_steps, R.id.seek_density, R.id.seek_opacity };
		int[] labels = { R.id.text_size, R.id.text_radius, R.id.text_steps, R.id.text_density, R.id.text_opacity };
		// These are the Tool.mArray slots for each bar in order. Slot 4 is the brush id, set from
		// the brush grid.
		int[] slots = { 0, 1, 2, 3, 5 };
		for (int i = 0; i < bars.length; i++) {
			SeekBar bar = (SeekBar) activity.findViewById(bars[i]);
			drag(bar, 0.5f);
			assertTrue(bar.getProgress() > 0);
			assertEquals(bar.getProgress(), Tool.mArray[slots[i]]);
			// Labels show the one-based value after ": ".
			assertTrue(((TextView) activity.findViewById(labels[i])).getText().toString().endsWith(": " + (bar.getProgress() + 1)));
		}
		// Radius and opacity in use are their stored slot plus one.
		assertEquals(Tool.mArray[1] + 1, Tool.mRadius);
		assertEquals(Tool.mArray[5] + 1, Tool.mOpacity);
	}

	@Test
	public void pickingABrushSetsItAndShowsItInTheActionBar() {
		start();
		pickPreset(activity, 2);
		DrawerFragment drawer = (DrawerFragment) fragment(R.id.fragment_drawer);
		GridView grid = (GridView) activity.findViewById(R.id.brush_grid_view);
		// Brush 7 of the grid goes to slot 4, while the preset icon stays the pen from position 2.
		grid.performItemClick(null, 7, 7);
		idle();
		assertEquals(7, Tool.mArray[4]);
		ImageView preset = (ImageView) activity.findViewById(R.id.imageview_preset);
		assertEquals(R.drawable.pen_icon64, shadowOf(preset.getDrawable()).getCreatedFromResId());
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_brush)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(drawer.getBrush()));
		// The action-bar image must be the chosen brush, not grid item 0.
		assertFalse(shown.sameAs((Bitmap) drawer.mAdapter.getItem(0)));
	}

	@Test
	public void pickingAPresetSetsItsSettingsModesControlsAndIcon() {
		start();
		// Preset arrays are in the same order as the preset grid positions.
		int[][] presets = { Preset.airbrush, Preset.spray, Preset.pen, Preset.pencil, Preset.eraser, Preset.smudge, Preset.paint };
		int[] icons = { R.drawable.airbrush_icon64, R.drawable.spraycan_icon64, R.drawable.pen_icon64,
				R.drawable.pencil_icon64, R.drawable.eraser_icon64, R.drawable.smudge_icon64, R.drawable.brush_icon64 };
		for (int position = 0; position < presets.length; position++) {
			pickPreset(activity, position);
			int[] preset = presets[position];
			// All 12 slots are copied, and slots 10 and 11 also set Mode.mode and Mode.submode.
			for (int i = 0; i < 12; i++) assertEquals(preset[i], Tool.mArray[i]);
			assertEquals(preset[10], Mode.mode);
			assertEquals(preset[11], Mode.submode);
			// Only the eraser preset, position 4, checks the eraser radio.
			assertEquals(position == 4, ((RadioButton) activity.findViewById(R.id.radio_eraser)).isChecked());
			assertEquals(preset[0], ((SeekBar) activity.findViewById(R.id.seek_size)).getProgress());
			assertEquals(preset[5], ((SeekBar) activity.findViewById(R.id.seek_opacity)).getProgress());
			// Slot 6 drives the rotation toggle and slot 7 random rotation.
			assertEquals(preset[6] != 0, ((ToggleButton) activity.findViewById(R.id.checkbox_rotation)).isChecked());
			assertEquals(preset[7] != 0, Tool.RANDOM_ROTATION);
			ImageView icon = (ImageView) activity.findViewById(R.id.imageview_preset);
			assertEquals(icons[position], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void togglesSetTheBrushEffects() {
		start();
		// Rotation starts on, so one click turns it off; the other three start off and are turned
		// on.
		activity.findViewById(R.id.checkbox_rotation).performClick();
		activity.findViewById(R.id.checkbox_random).performClick();
		activity.findViewById(R.id.checkbox_taper).performClick();
		activity.findViewById(R.id.checkbox_size).performClick();
		assertFalse(Tool.ROTATION);
		assertTrue(Tool.RANDOM_ROTATION);
		assertTrue(Tool.TAPER);
		assertTrue(Tool.RANDOM_SIZE);
	}

	@Test
	public void colourMenuShowsThePickerAndItsAreasSetTheBrushColour() {
		start();
		select(R.id.menu_color);
		// The picker starts shown, so the first select hides it and the second brings it back.
		assertTrue(fragment(R.id.fragment_colour_picker).isHidden());
		select(R.id.menu_color);
		assertTrue(fragment(R.id.fragment_colour_picker).isVisible());

		ColourBandView band = ((ColourPickerFragment) fragment(R.id.fragment_colour_picker)).mColourBandView;
		// One frame on screen fills the band's bitmap, which touches sample.
		Bitmap frame = Bitmap.createBitmap(band.getWidth(), band.getHeight(), Bitmap.Config.ARGB_8888);
		band.draw(new Canvas(frame));
		// ColorPreview fills its rect with mColor, which must follow each new Tool.mColour.
		ColorPreview preview = (ColorPreview) activity.findViewById(R.id.current_color);
		int w = band.getWidth(), h = band.getHeight();
		// A hue picked before any value mixes with the value under its selector, the dark end.
		touch(band, MotionEvent.ACTION_DOWN, w / 4f, h * 3 / 4f);
		// Every channel under 16 means the value is near black.
		assertTrue(Color.red(band.mVALUE) < 16 && Color.green(band.mVALUE) < 16 && Color.blue(band.mVALUE) < 16);
		// A drag on past the left edge keeps the hue.
		int hue = Tool.mColour;
		touch(band, MotionEvent.ACTION_MOVE, -5, h * 3 / 4f);
		assertEquals(hue, Tool.mColour);
		// Four areas of the band: one in the lower half and three across the upper half. Each
		// touch must change the colour, and the preview must show it.
		float[][] areas = { { w / 3f, h * 3 / 4f }, { w / 8f, h / 4f }, { w * 7 / 8f, h / 4f }, { w / 2f, h / 4f } };
		int previous = Tool.mColour;
		for (float[] area : areas) {
			touch(band, MotionEvent.ACTION_DOWN, area[0], area[1]);
			assertTrue(Tool.mColour != previous);
			assertEquals(Tool.mColour, preview.mColor.getColor());
			previous = Tool.mColour;
		}
	}

	@Test
	public void hideMenuHidesTheBarAndTheLogoBringsItBack() {
		start();
		select(R.id.menu_hide);
		assertFalse(activity.getActionBar().isShowing());
		// While the bar is hidden, the hide item's icon switches to the show icon.
		assertEquals(R.drawable.menu_show, shadowOf(menu().findItem(R.id.menu_hide).getIcon()).getCreatedFromResId());
		View logo = activity.findViewById(R.id.imagebutton_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		// The logo is the way back while the bar is hidden.
		logo.performClick();
		idle();
		assertTrue(activity.getActionBar().isShowing());
		select(R.id.menu_hide);
		// After the logo restored the bar, the test expects this select to keep it shown and hide
		// the logo.
		assertTrue(activity.getActionBar().isShowing());
		assertEquals(View.GONE, logo.getVisibility());
	}

	@Test
	public void settingsSurvivePauseAndResume() {
		start();
		activity.onColourChanged(0xFF336699);
		pickPreset(activity, 0);
		// Copies are taken before the activity is destroyed, for comparing after the restart.
		int[] kept = Tool.mArray.clone();
		int size = Tool.mSize, opacity = Tool.mOpacity;
		controller.pause().stop().destroy();
		// Zeroed so that the colour seen after restart must have been reloaded, not left in the
		// static field.
		Tool.mColour = 0;
		start();
		// Only slots 0 to 5 are checked for being kept.
		for (int i = 0; i <= 5; i++) assertEquals(kept[i], Tool.mArray[i]);
		assertEquals(0xFF336699, Tool.mColour);
		// The brush takes them up again.
		assertEquals(size, Tool.mSize);
		assertEquals(opacity, Tool.mOpacity);
	}

	@Test
	public void paintingAndSettingsSurviveRecreation() throws InterruptedException {
		start();
		pickPreset(activity, 0);
		stroke(40, 100, 120, 100);
		int[] kept = Tool.mArray.clone();
		// recreate gives a new activity and view tree, so activity and paintView are fetched again
		// below.
		controller.recreate();
		idle();
		activity = controller.get();
		paintView = ((PaintViewFragment) fragment(R.id.paintview_fragment)).mPaintView;
		for (int i = 0; i <= 5; i++) assertEquals(kept[i], Tool.mArray[i]);
		// The airbrush stroke at y 100 came back with the restored layer.
		assertTrue(painted(pixel(80, 100)));
		// The restored layer is drawn into by the next stroke.
		stroke(40, 200, 120, 200);
		assertTrue(painted(pixel(80, 200)));
	}

	@Test
	public void layersOpensTheStoreDialogAndItCloses() {
		start();
		select(R.id.menu_layers);
		StoreDialog store = (StoreDialog) activity.getSupportFragmentManager().findFragmentByTag("store");
		assertTrue(store.getDialog().isShowing());
		TextView text = (TextView) store.getDialog().findViewById(R.id.text_store);
		assertTrue(text.getText().toString().contains("full version"));
		// Back dismisses the dialog and removes the fragment, so the tag lookup then returns null.
		store.getDialog().onBackPressed();
		idle();
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("store"));
	}
}
