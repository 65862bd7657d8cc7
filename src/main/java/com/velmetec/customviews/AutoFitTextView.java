/*
 * Shrinks a TextView's text until one line of it fits the view's inner width. Each constructor
 * runs init, which reads minTextSize, precision and sizeToFit from the AutoFitTextView attributes
 * and keeps the layout's text size as the ceiling. Every change of text, and every change of
 * width, calls refitText, which searches for the size and sets it in pixels.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.customfontlibrary.R;

/**
 * TextView that shrinks its text size, down to minTextSize, until the text fits its width.
 */
public class AutoFitTextView extends TextView {

	/**
	 * Pixels; 8sp converted with the display metrics when the attribute is absent.
	 */
	private float minTextSize;
	/**
	 * Pixels; the size the view had once the super constructor finished, kept fixed while later
	 * setTextSize calls change getTextSize.
	 */
	private float maxTextSize;
	private float precision;
	private boolean sizeToFit;

	public AutoFitTextView(Context context) {
		super(context);
		init(null);
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoFitTextView);
		minTextSize = a.getDimension(R.styleable.AutoFitTextView_minTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
		precision = a.getFloat(R.styleable.AutoFitTextView_precision, 0.5f);
		sizeToFit = a.getBoolean(R.styleable.AutoFitTextView_sizeToFit, true);
		a.recycle();
		maxTextSize = getTextSize();
	}

	/**
	 * Binary search between minTextSize and the size set in the layout, to within precision pixels.
	 */
	private void refitText() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Until init has run, sizeToFit is still false, so an early call returns here; a width of
		// zero or less means the view has not been laid out yet.
		if (!sizeToFit || width <= 0) {
			return;
		}
		String text = getText().toString();
		// A copy, so trying sizes does not change the paint the view draws with.
		Paint paint = new Paint(getPaint());
		float lo = minTextSize;
		float hi = maxTextSize;
		paint.setTextSize(hi);
		// Text that already fits at the largest size skips the search.
		if (paint.measureText(text) <= width) {
			lo = hi;
		}
		// lo only ever moves to sizes that fit, or stays at minTextSize, which is used even when
		// nothing fits. Example: lo 16, hi 40, precision 0.5 narrows the range 24, 12, 6, 3, 1.5,
		// 0.75, 0.375, so there are six passes.
		while (hi - lo > precision) {
			float mid = (lo + hi) / 2;
			paint.setTextSize(mid);
			if (paint.measureText(text) > width) {
				hi = mid;
			} else {
				lo = mid;
			}
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width decides the fit, so a change of height alone does nothing.
		if (w != oldw) {
			refitText();
		}
	}
}
