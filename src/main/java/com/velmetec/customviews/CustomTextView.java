/*
 * A TextView that passes the attributes from each constructor to CustomTypeface, which applies the
 * font asset named by customTypeface. The one-argument constructor passes no attribute set.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义字体TextView
 */
public class CustomTextView  extends TextView{

	public CustomTextView(Context context) {
		super(context);
		CustomTypeface.setTypeface(context, null, this);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomTypeface.setTypeface(context, attrs, this);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomTypeface.setTypeface(context, attrs, this);
	}
}
