package com.velmetec.jobmanagement.interfaces;

import android.view.View;

import com.velmetec.jobmanagement.utils.EnumSlide;

/**
 * Callbacks fired at the start and end of a slide animation, with its direction.
 */
public interface AnimationListener {
	void onAnimationEnd(EnumSlide direction, View view);
	void onAnimationStart(EnumSlide direction, View view);
}
