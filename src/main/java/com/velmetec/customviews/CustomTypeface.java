/*
 * Loads the font asset named by a view's customTypeface attribute and applies it to a TextView.
 * Each loaded Typeface is cached by asset path in a static map that every caller shares. A null or
 * empty path, or a failed load, leaves the view's current font in place.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.customfontlibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义字体类
 */
public class CustomTypeface {

	
	/**
	 * Created on the first call. Only typefaces that loaded are stored, so a path that fails is
	 * tried again on every later call.
	 */
	private static Map<String, Typeface> mTypefaces ;
	
	/**
	 * 设置字体
	 * @param context 上下文
	 * @param attrs 属性集合
	 * @param textView 目标view
	 */
	public static void setTypeface(Context context, AttributeSet attrs,
			TextView textView) {
		if (mTypefaces == null) {
			mTypefaces = new HashMap<String, Typeface>();
		}
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontForView);
		if (localTypedArray != null && textView != null) {
			String typefaceAssetPath = localTypedArray
					.getString(R.styleable.CustomFontForView_customTypeface);
			if (typefaceAssetPath != null && !"".equals(typefaceAssetPath)) {
				Typeface typeface = null;
				if (mTypefaces.containsKey(typefaceAssetPath)) {
					typeface = mTypefaces.get(typefaceAssetPath);
				} else {
					try {
						typeface = Typeface.createFromAsset(context.getAssets(),
								typefaceAssetPath);
						if (typeface != null) {
							mTypefaces.put(typefaceAssetPath, typeface);
						}
					} catch (Exception e) {
						// 字体加载失败时保持原字体
					}
				}
				if (typeface != null) {
					textView.setTypeface(typeface);
				}
			}
			// The recycle call sits inside the null check, so it runs only when both the array and
			// the view are non-null.
			localTypedArray.recycle();
		}
	}


}
