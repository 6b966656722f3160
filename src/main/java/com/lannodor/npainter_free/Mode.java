/*
 * Holds the current drawing mode and submode as shared static ints; several constants share the
 * same number.
 */
package com.lannodor.npainter_free;

public class Mode {

	public static final int PAINT = 0;
	public static final int SMUDGE = 2;
	public static final int COLOR_OVER= 2;
	
	public static final int ERASE = 1;
	public static final int AIRBRUSH = 1;
	public static final int ERASER = 3;
	public static int mode = 0;
	public static final int NORMAL = 0;
	
	public static int submode = 0;
}
