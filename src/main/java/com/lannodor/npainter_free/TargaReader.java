/*
 * Decodes Targa image data from raw app resources into ARGB_8888 Bitmaps. getImage reads up to the
 * given number of bytes of a named raw resource and hands them to createTGAImage, which reads
 * header fields by absolute index and unpacks only uncompressed 32-bit pixels. decode is a second
 * decoder that walks the buffer through read, which advances the static offset cursor, and also
 * handles 24-bit and run-length data. mFilename holds the last name given to getImage and is used
 * only in the debug log.
 */
package com.lannodor.npainter_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

class TargaReader {
	/**
	 * Shared read cursor for read and decode; decode sets it to 0 before parsing so it starts at
	 * the buffer's first byte.
	 */
	private static int offset = 0;
	public static String mFilename; 
	
	public static Bitmap getImage(Context context, String filename, int length) throws IOException
	{	
		mFilename=filename;
		// The resource is looked up by name in the raw folder of this app package.
		InputStream is = context.getResources().openRawResource(context.getResources().getIdentifier(filename, "raw", "com.lannodor.npainter_free"));
	    byte[] buff = new byte[length];
	    try {
	    	is.read(buff, 0, length);
	    } finally {
	    	is.close();
	    }
	   	return TargaReader.createTGAImage(buff);
	}
	
	private static int btoi(byte b)
	{
		int i = b;

		// b is signed, so negative values are shifted into the unsigned range
		if (i < 0)
			i += 256;

		// For example, the byte 0xC8 arrives as -56 and is returned as 200.
		return i;
	}
	private static int read(byte[] bytes)
	{
		return btoi(bytes[offset++]);
	}
	public static Bitmap decode(byte[] bytes) throws IOException
	{
		offset = 0;
		// Skips the first 12 header bytes; the width and height that follow are low byte first,
		// e.g. bytes 0x40, 0x01 give 64 + (1 << 8) = 320.
		for (int i=0; i<12; i++)
			read(bytes);
		
		int IMAGE_WIDTH = read(bytes) + (read(bytes) << 8);
		int IMAGE_HEIGHT = read(bytes) + (read(bytes) << 8);
		read(bytes); // pixel depth
		
		// After this read the cursor sits at byte 18, where pixel data starts; the descriptor
		// value is not used, so rows land in the array in file order.
		read(bytes); // image descriptor byte

		int[] pixel = new int[IMAGE_WIDTH * IMAGE_HEIGHT];

		int count, b, g, r, a;

		if (bytes[2] == 2 && bytes[16] == 32)
		{ // uncompressed, 32-bit image
			for (int index=0, i=IMAGE_WIDTH*IMAGE_HEIGHT; i>0; i--)
			{
				b = read(bytes);
				g = read(bytes);
				r = read(bytes);
				a = read(bytes);
				// File pixels are stored blue, green, red, alpha and are repacked into Android's
				// ARGB int order.
				pixel[index++] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		else if (bytes[2] == 2 && bytes[16] == 24)
		{ // uncompressed, 24-bit image
			for (int index=0, i=IMAGE_WIDTH*IMAGE_HEIGHT; i>0; i--)
			{
				b	= read(bytes);
				g	= read(bytes);
				r	= read(bytes);
				pixel[index++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
			}
		}
		else
		{ // compressed, 24-bit image 
			// Each packet's header byte gives a pixel count of its low 7 bits plus one, so i drops
			// by count+1 per packet; count is masked before that decrement runs.
			for (int index=0, i=IMAGE_WIDTH*IMAGE_HEIGHT; i>0; i-=count+1)
			{
				count = read(bytes);
				// For example, header 0x02 is followed by 3 raw triples, while header 0x83 gives
				// count 3 and one triple that fills 4 pixels.
				if ((count & 0x80) == 0)
				{
					// no RLE
					for (int j=0; j<=count; j++)
					{
						b = read(bytes);
						g = read(bytes);
						r = read(bytes);
						pixel[index++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
					}
				}
				else
				{
					// RLE
					count &= 0x7F;
					b = read(bytes);
					g = read(bytes);
					r = read(bytes);
					int c = (0xFF << 24) | (r << 16) | (g << 8) | b;
					for (int j=0; j<=count; j++)
						pixel[index++] = c;
				}
			}
		}

		Bitmap bimg = Bitmap.createBitmap(IMAGE_WIDTH ,IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		bimg.setPixels(pixel, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
		return bimg;
	}
	
	public static Bitmap createTGAImage(final byte [] buff) throws IOException, IllegalArgumentException {
		int IMAGE_WIDTH=0;
		int IMAGE_HEIGHT=0;
		int[] pixel = null;

		// try to load the tga as uncompressed rgb...
		if (buff[2] == 2) {
			// The & 0xFF drops the sign of each byte before the little-endian fields are combined.
			IMAGE_WIDTH = ((buff[12] & 0xFF) | ((buff[13] & 0xFF) << 8));
			IMAGE_HEIGHT = ((buff[14] & 0xFF) | ((buff[15] & 0xFF) << 8));

			int pixelCount = IMAGE_WIDTH * IMAGE_HEIGHT;

			if (buff[16] == 32) {
				// Pixel data is taken to start right after the 18-byte header; this local offset
				// shadows the static cursor.
				int offset = 18;

				pixel = new int[pixelCount];
				for (int i = 0; i < pixelCount; i++) {
					byte b = buff[offset++];
					byte g = buff[offset++];
					byte r = buff[offset++];
					byte a = buff[offset++];
					pixel[i] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
				}
			}
		}

		// Any header other than type 2 with 32-bit depth leaves width and height at 0; the log
		// line names the resource that hit this case.
		if(IMAGE_WIDTH==0||IMAGE_HEIGHT==0){
		 Log.d("NPAINTER",mFilename+"->"+IMAGE_WIDTH+" "+IMAGE_HEIGHT);
		}
			
		Bitmap bimg = Bitmap.createBitmap(IMAGE_WIDTH ,IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		bimg.setPixels(pixel, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT); 
		return bimg;
	}
}
