/*
 * Stand-in, not the app's code: Robolectric has no PDF engine, so PdfRenderer's constructor fails
 * there. This shadow of android.graphics.pdf.PdfRenderer and PdfRenderer.Page, registered for every
 * Robolectric run in robolectric.properties, reads the page count and each page's MediaBox size
 * from the PDF it is given, and renders every page as a plain white page.
 */
package com.lannodor.npainter_free.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

	private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
	private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
	private static final Pattern REF = Pattern.compile("(\\d+)\\s+0\\s+R");
	private static final Pattern MEDIABOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

	@RealObject private PdfRenderer mRealRenderer;
	private final List<int[]> mSizes = new ArrayList<int[]>();
	private ParcelFileDescriptor mInput;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		mInput = input;
		// The descriptor stays open: it belongs to the renderer until close().
		InputStream in = new FileInputStream(input.getFileDescriptor());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		for (int n; (n = in.read(buff)) > 0;) bytes.write(buff, 0, n);
		String pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		Map<String, String> objects = new HashMap<String, String>();
		Matcher object = OBJECT.matcher(pdf);
		while (object.find()) objects.put(object.group(1), object.group(2));
		for (String body : objects.values()) {
			if (body.matches("(?s).*/Type\\s*/Pages\\b.*") && !body.contains("/Parent")) addPages(objects, body, null);
		}
	}

	/** Walks the page tree in /Kids order; a page without a MediaBox inherits its parent's. */
	private void addPages(Map<String, String> objects, String node, Matcher inherited) {
		Matcher box = MEDIABOX.matcher(node);
		if (!box.find()) box = inherited;
		Matcher kids = KIDS.matcher(node);
		if (!kids.find()) {
			mSizes.add(new int[] { (int) Math.round(Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1))),
					(int) Math.round(Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2))) });
			return;
		}
		Matcher ref = REF.matcher(kids.group(1));
		while (ref.find()) addPages(objects, objects.get(ref.group(1)), box);
	}

	@Implementation
	protected int getPageCount() {
		return mSizes.size();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, mRealRenderer), ClassParameter.from(int.class, index));
	}

	/** Like the real renderer, closing it closes the descriptor that it was given. */
	@Implementation
	protected void close() throws IOException {
		mInput.close();
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		private int[] mSize;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
			mSize = ((ShadowPdfRenderer) Shadow.extract(renderer)).mSizes.get(index);
		}

		@Implementation
		protected int getWidth() {
			return mSize[0];
		}

		@Implementation
		protected int getHeight() {
			return mSize[1];
		}

		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
			destination.eraseColor(Color.WHITE);
		}

		@Implementation
		protected void close() {
		}
	}
}
