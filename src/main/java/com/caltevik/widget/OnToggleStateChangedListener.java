/*
 * Callback interface that receives a toggle's new state as a boolean.
 */
package com.caltevik.widget;

public interface OnToggleStateChangedListener {
	public void onToggleStateChanged(boolean state);
}
