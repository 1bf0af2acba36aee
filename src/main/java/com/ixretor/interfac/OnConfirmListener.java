/*
 * Declares one callback, confirmListener, called to signal a confirmation.
 */
package com.ixretor.interfac;

public interface OnConfirmListener {
	public void confirmListener();
}
