/*
 * Maps animation progress down to a multiple of 1/12, so the value jumps instead of gliding: 0.3
 * gives floor(3.6)/12 = 0.25, and 1.0 gives 1.
 */
package com.velmetec.customviews.utils;

import android.view.animation.Interpolator;

/**
 * Turns the loading spinner in 12 steps, one spoke at a time, instead of a smooth rotation.
 */
public class LoadingSpinnerInterpolator implements Interpolator {

	private static final int STEPS = 12;

	@Override
	public float getInterpolation(float input) {
		return (float) Math.floor(input * STEPS) / STEPS;
	}
}
