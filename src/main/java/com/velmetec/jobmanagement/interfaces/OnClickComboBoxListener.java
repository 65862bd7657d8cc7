package com.velmetec.jobmanagement.interfaces;

import android.view.View;

/**
 * Same shape as View.OnClickListener but a distinct type.
 */
public interface OnClickComboBoxListener {
	
	/** 
	 * Called when click an item of combo boxes
	 */
	void onClick(View v);
}
