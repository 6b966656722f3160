/*
 * Callback with no arguments, signalling that the cursor was released.
 */
package com.lannodor.npainter_free;

interface OnCursorUpListener {
	void onCursorUp();
}
