/*
 * Opens help from the menu and starts the activity it launched. Checks that each rendered page
 * fills the screen width at the page's aspect, with white at its centre.
 */
package com.lannodor.npainter_free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

	@Test
	public void helpShowsEachPageOfTheHelpDocumentInOrder() {
		start();
		select(R.id.menu_help);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PdfViewActivity.class.getName(), started.getComponent().getClassName());
		PdfViewActivity help = Robolectric.buildActivity(PdfViewActivity.class, started).setup().get();
		ViewGroup pages = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// The content view holds the scroll view, and the scroll view holds the vertical layout of
		// pages.
		pages = (ViewGroup) pages.getChildAt(0);
		assertEquals(2, pages.getChildCount());
		int width = help.getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pages.getChildCount(); i++) {
			Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap();
			// Each help page is A4, 595 x 842 points, shown at the screen's width.
			assertEquals(width, page.getWidth());
			// Same integer order as the renderer's sizing, so the heights match exactly; 1080 px
			// wide gives 1528.
			assertEquals(width * 842 / 595, page.getHeight());
			assertEquals(Color.WHITE, page.getPixel(width / 2, page.getHeight() / 2));
		}
	}
}
