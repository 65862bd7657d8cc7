package com.velmetec.jobmanagement.interfaces;

/**
 * Takes no dialog argument, unlike the platform dismiss listener.
 */
public interface OnDismissListener {
	/** Called when the dialog is dismissed */
	void onDismiss();
}
