/*
 * Swaps the static Typeface reference in one reflective write. Views and styles that already hold
 * the old Typeface object keep it; only later reads of the field get the custom font.
 */
package com.velmetec.jobmanagement.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces (a static field of Typeface such as "SERIF") with a font
 * from the assets, so every view using that default shows the custom font.
 */
public class TypefaceUtil {

	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontAssetPath) {
		// A missing asset or field is logged and the default font stays.
		try {
			Typeface customTypeface = Typeface.createFromAsset(context.getAssets(), customFontAssetPath);
			Field defaultField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
			// setAccessible lets the reflective write go through despite the field's access
			// modifiers.
			defaultField.setAccessible(true);
			// The target object is null because the field is static.
			defaultField.set(null, customTypeface);
		} catch (Exception e) {
			LogUtil.e("TypefaceUtil", "overrideFont", e);
		}
	}
}
