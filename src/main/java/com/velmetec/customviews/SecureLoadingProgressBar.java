/*
 * A RelativeLayout holding one centred, indeterminate ProgressBar inflated from a layout resource.
 * Both constructors read the backgroundColor attribute as an int. init then picks the white
 * animation when that value is 0 and the other animation for any other value, including the
 * default -1 when the attribute is unset, and sets LoadingSpinnerInterpolator on the bar.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.customfontlibrary.R;
import com.velmetec.customviews.utils.LoadingSpinnerInterpolator;

/**
 * 返回加载进度条控件
 */
public class SecureLoadingProgressBar extends RelativeLayout{
	
	/**
	 * Integer read from backgroundColor. Only 0 selects the white animation.
	 */
	private int mDrawable;
	
	public SecureLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontForView);
		getAttribute(localTypedArray);
		init(context);
	}

	private void init(Context context) {
		// The bar keeps its own size and is centred.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Inflating with a null root returns the layout's root view, which must be a ProgressBar
		// for the cast to succeed. The layout params are set afterwards because no parent supplied
		// them during inflation.
		ProgressBar progressBar =(ProgressBar) inflate(context, R.layout.bt_secure_loading_progress_bar,
				null);
		progressBar.setIndeterminate(true);
		switch (mDrawable) {
		case 0:
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bt_loading_animation_white));
			break;
		default:
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bt_loading_animation));
			break;
		}
		progressBar
				.setInterpolator(new LoadingSpinnerInterpolator());
		progressBar.setLayoutParams(localLayoutParams);
		addView(progressBar);
	}

	/**
	 * Unset defaults to -1, which gives the non-white animation. The array is recycled here, so
	 * callers must not read it afterwards.
	 */
	private void getAttribute(TypedArray localTypedArray) {
		mDrawable = localTypedArray
				.getInt(R.styleable.CustomFontForView_backgroundColor, -1);
		localTypedArray.recycle();
	}

	public SecureLoadingProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontForView);
		getAttribute(localTypedArray);
		init(context);
	}

}
