package com.velmetec.jobmanagement.interfaces;

/**
 * An abstract class with empty defaults, so callers override only the buttons they need.
 */
public abstract class OnClickAlertDialogListener {
	/**
	 * Called when click OK button
	 */
	public void onOKClick() {

	}

	/**
	 * Called when click cancel button
	 */
	public void onCancelClick() {

	}
}
