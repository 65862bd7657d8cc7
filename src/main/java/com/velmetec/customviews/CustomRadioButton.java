/*
 * A RadioButton that passes the attributes from each constructor to CustomTypeface, which applies
 * the font asset named by customTypeface. The one-argument constructor passes no attribute set at
 * all.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 自定义字体RadioButton按钮
 */
public class CustomRadioButton  extends RadioButton{

	public CustomRadioButton(Context context) {
		super(context);
		CustomTypeface.setTypeface(context, null, this);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomTypeface.setTypeface(context, attrs, this);
	}

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomTypeface.setTypeface(context, attrs, this);
	}

}
