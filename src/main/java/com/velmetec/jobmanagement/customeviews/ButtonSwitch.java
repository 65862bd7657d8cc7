/*
 * Toggle button that shows either "ON" with an icon on the right or "OFF" with an icon on the
 * left, and flips on each tap. Every constructor runs init, which applies the off look and routes
 * clicks to the button itself. onClick and setOnOff both go through SetStyle, which keeps the
 * text, icon, alignment and the onOrOff flag in step. Only a tap, not setOnOff, reports the new
 * state to the custom listener.
 */
package com.velmetec.jobmanagement.customeviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.interfaces.OnClickCustomListener;

public class ButtonSwitch extends Button implements View.OnClickListener {
    static final int ICON_ON = R.drawable.icon_on;
    static final int ICON_OFF = R.drawable.icon_off;
    /**
     * Starts false to match the off look that init applies.
     */
    Boolean onOrOff = false;
    private OnClickCustomListener mOnClickCustomListener;

    public ButtonSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonSwitch(Context context) {
        super(context);
        init();
    }

    public ButtonSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The text sits on the side away from the icon, and the 20-pixel padding goes on that text
     * side: left for ON, right for OFF.
     */
    @SuppressLint("RtlHardcoded")
    protected void SetStyle(OnOff onOff) {

        switch (onOff) {
            case buttonOn:
                setText("ON");
                setCompoundDrawablesWithIntrinsicBounds(0, 0, ICON_ON, 0);
                setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                setPadding(20, 10, 10, 10);
                onOrOff = true;
                break;
            case buttonOff:
                setText("OFF");
                setCompoundDrawablesWithIntrinsicBounds(ICON_OFF, 0, 0, 0);
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                setPadding(10, 10, 20, 10);
                onOrOff = false;
                break;
        }
    }

    public void setOnClickCustomListener(
            OnClickCustomListener mOnClickCustomListener) {
        this.mOnClickCustomListener = mOnClickCustomListener;
    }

    @SuppressLint("RtlHardcoded")
    private void init() {
        setOnClickListener(this);
        setText("OFF");
        setCompoundDrawablesWithIntrinsicBounds(ICON_OFF, 0, 0, 0);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setPadding(10, 10, 20, 10);
    }

    @Override
    public void onClick(View v) {
        // The state is read from the label, so an empty label counts as off and the first tap
        // turns the button on.
        if (getText().equals("") || getText().equals("OFF")) {
            SetStyle(OnOff.buttonOn);
        } else {
            SetStyle(OnOff.buttonOff);
        }
        // The listener gets the state after the change, so tapping a button that shows OFF reports
        // true.
        if (mOnClickCustomListener != null) {
            mOnClickCustomListener.onClick(v, getOnOff());
        }
    }

    public Boolean getOnOff() {
        return onOrOff;
    }

    /**
     * onOff must not be null, since the if unboxes it.
     */
    public void setOnOff(Boolean onOff) {
        if (onOff)
            SetStyle(OnOff.buttonOn);
        else
            SetStyle(OnOff.buttonOff);
    }

}
