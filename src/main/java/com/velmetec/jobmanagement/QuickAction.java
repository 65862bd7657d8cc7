/*
 * Wraps a focusable PopupWindow sized to its content. The constructor sets up closing and
 * animations once. show chooses where the popup appears, with a second form for when the soft
 * keyboard is up, and dismiss closes it. The same instance can be shown again after it has been
 * dismissed.
 */
package com.velmetec.jobmanagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup showing a given content view next to an anchor view. A touch outside the popup or the
 * back key closes it.
 */
public class QuickAction {

    private PopupWindow mWindow;
    private View mContentView;

    /**
     * @param animStyle style with the window enter/exit animations, or 0 for the default ones
     */
    public QuickAction(Context context, int animStyle, View contentView) {
        this.mContentView = contentView;
        // The last argument makes the popup focusable, which lets the back key close it.
        mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup only closes on an outside touch when it has a background.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        if (animStyle != 0) {
            mWindow.setAnimationStyle(animStyle);
        }
    }

    /**
     * Shows the popup below the anchor, or above it when there is no room below.
     */
    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    /**
     * With the soft keyboard shown, the popup goes above the anchor, where the keyboard does not
     * cover it.
     */
    public void show(View anchor, boolean keyboardShown) {
        if (keyboardShown) {
            // Measured here because the popup is not showing yet and has no height of its own;
            // UNSPECIFIED lets the content take its natural size.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The offset lifts the popup from below the anchor to just above it. For an anchor 48
            // px high and content 200 px high, the offset is -248, which puts the popup's bottom
            // on the anchor's top.
            mWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + mContentView.getMeasuredHeight()));
        } else {
            show(anchor);
        }
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
