/*
 * Copies the bundled help PDF to the cache, renders each page in turn to a bitmap as wide as the
 * screen, and stacks the bitmaps in a vertical layout inside a scroll view.
 */
package com.lannodor.npainter_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the help document, one image per page in order, rendered to the screen width.
 */
public class PdfViewActivity extends Activity {

	private static final String HELP_FILE = "help.pdf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(pages);
		setContentView(scroll);
		try {
			// PdfRenderer needs a seekable file, so the asset is copied to the cache first.
			File file = new File(getCacheDir(), HELP_FILE);
			InputStream in = getAssets().open(HELP_FILE);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[4096];
			for (int n; (n = in.read(buff)) > 0;) out.write(buff, 0, n);
			in.close();
			out.close();
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Height keeps the page's aspect in integer math, multiplying first: a 595 x 842
				// page at 1080 px wide gives 1080 * 842 / 595 = 1528.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				// render draws only the page's content, so without this fill the page background
				// would be transparent.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows one open page at a time, so each page is closed before the
				// next is opened.
				page.close();
				ImageView view = new ImageView(this);
				view.setImageBitmap(bitmap);
				view.setAdjustViewBounds(true);
				pages.addView(view);
			}
			renderer.close();
		} catch (IOException e) {
			// The failure is only logged, and any pages added before it stay shown.
			e.printStackTrace();
		}
	}
}
