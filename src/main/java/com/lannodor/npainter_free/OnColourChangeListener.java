/*
 * Callback receiving a newly chosen colour as an int value.
 */
package com.lannodor.npainter_free;

interface OnColourChangeListener {
	void onColourChange(int colour);
}
