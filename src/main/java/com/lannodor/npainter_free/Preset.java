package com.lannodor.npainter_free;

/**
 * Brush presets. Every array must hold exactly 12 values because PresetFragment copies 12 entries
 * from each.
 */
public class Preset {
	/**
	 * These arrays are shared and writable. PresetFragment copies them before use, so its changes
	 * never reach them.
	 */
	public static final int[] pen = {		
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		1,0,5,0,2,200,0,0,0,0,0,0
	};
	/**
	 * Same field order as pen.
	 */
	public static final int[] pencil = {
		0,1,5,0,2,174,0,0,0,0,0,0
	};

	/**
	 * Same field order as pen.
	 */
	public static final int[] spray = { 		
		1,73,1,1,1,134,0,0,0,0,0,0
	};
	
	public static final int[] marker = { 		
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		5,0,0,0,2,200,1,0,0,0,0,0
	};

	public static final int[] airbrush ={
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		60,0,0,0,0,130,0,0,0,0,1,0 
	};
	
	public static final int[] eraser = {
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		20,0,0,0,2,150,0,0,0,0,0,1
	};
	
	public static final int[] smudge = {
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		39,0,0,0,0,99,1,1,0,0,2,0
	};
	
	public static final int[] paint = {
		// {x = stamp size(mDrawTool), y = particle jump size,
		// z = alpha weight, mStampImage, maxStamps, blurStyle,
		// inner, outer, smudgeStyle, filter, ditherStyle, erase}
		40,0,0,0,2,75,1,0,0,0,0,0
	};
}
