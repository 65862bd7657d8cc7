package com.velmetec.jobmanagement.interfaces;

import android.view.View;

/**
 * Click callback with an extra boxed Boolean, which may be null.
 */
public interface OnClickCustomListener {
	/** 
	 * Called when click an item of combo boxes
	 */
	void onClick(View view, Boolean value);

}
