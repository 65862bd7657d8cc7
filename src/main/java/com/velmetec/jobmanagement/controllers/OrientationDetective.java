/*
 * An OrientationEventListener that reduces the sensor angle to four values and reports only
 * changes. The caller still has to call enable before any readings arrive.
 */
package com.velmetec.jobmanagement.controllers;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the device angle into quarter turns clockwise from upright: 0 upright, 1 turned right,
 * 2 upside down, 3 turned left. onSimpleOrientationChanged is called when that value changes.
 */
public abstract class OrientationDetective extends OrientationEventListener {

    /**
     * -1 matches no real value, so the first valid reading is always reported.
     */
    private int lastOrientation = -1;

    public OrientationDetective(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // A device lying flat reports no angle, and the last value stays.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Each value covers 90 degrees around its quarter turn, e.g. 315..44 is 0 and 45..134 is 1.
        int simpleOrientation = ((orientation + 45) / 90) % 4;
        if (simpleOrientation != lastOrientation) {
            lastOrientation = simpleOrientation;
            onSimpleOrientationChanged(simpleOrientation);
        }
    }

    public abstract void onSimpleOrientationChanged(int orientation);
}
