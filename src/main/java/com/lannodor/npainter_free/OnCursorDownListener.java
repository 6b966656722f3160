/*
 * Callback given the x and y where a cursor is pressed.
 */
package com.lannodor.npainter_free;

interface OnCursorDownListener {
	void onCursorDown(float x, float y);
}
