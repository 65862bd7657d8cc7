/*
 * Adds nothing to View beyond a one-argument constructor, so drawing, sizing and touch handling
 * are all View's defaults.
 */
package com.velmetec.jobmanagement.utils;

import android.content.Context;
import android.view.View;

/**
 * Transparent full-screen layer over the camera preview. Its size is the frame that touch points
 * are mapped from onto the camera's focus area range; it draws nothing itself and lets touches
 * through.
 */
public class DrawingViewUtil extends View {

	public DrawingViewUtil(Context context) {
		super(context);
	}
}
