package com.velmetec.jobmanagement.interfaces;

import android.view.View;

/**
 * Click callback with an extra boxed Boolean, which may be null.
 */
public interface OnClickCustomListener {
	/** 
	 * Called when the view is clicked, with its new value (ButtonSwitch passes its new state)
	 */
	void onClick(View view, Boolean value);

}
