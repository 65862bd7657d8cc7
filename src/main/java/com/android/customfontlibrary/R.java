package com.android.customfontlibrary;

public final class R {
	public static final class attr {
		/** 最小值
		 */
		public static final int minTextSize=0x7f01002f;
		public static final int precision=0x7f010030;
		public static final int sizeToFit=0x7f010031;
		/** 背景色
		 */
		public static final int backgroundColor=0x7f010033;
		/** 背景图片鼠标悬停颜色
		 */
		public static final int backgroundHover=0x7f010036;
		/** 背景图片正常状态颜色
		 */
		public static final int backgroundNormal=0x7f010035;
		/** 背景图片选定颜色
		 */
		public static final int backgroundSelected=0x7f010037;
		/** Custom typeface
		 */
		public static final int customTypeface=0x7f010034;
		/** 背景图片显示位置
		 */
		public static final int local=0x7f010032;
		/** 文字颜色
		 */
		public static final int textColorHover=0x7f010039;
		/** 文字颜色
		 */
		public static final int textColorNormal=0x7f010038;
		/** 文字颜色
		 */
		public static final int textColorSelected=0x7f01003a;
	}
	public static final class drawable {
		public static final int bt_loading=0x7f020048;
		public static final int bt_loading_animation=0x7f020049;
		public static final int bt_loading_animation_white=0x7f02004a;
		public static final int bt_loading_white=0x7f02004b;
		public static final int bt_secure=0x7f02004c;
		public static final int icon_eagle=0x7f020101;
	}
	public static final class layout {
		public static final int bt_secure_loading_progress_bar=0x7f03002a;
	}
	public static final class anim {
		public static final int anim_loading=0x7f04000a;
	}
	public static final class id {
		public static final int blue=0x7f0e000f;
		public static final int bottom=0x7f0e000d;
		public static final int bt_loading_progress_bar=0x7f0e00fd;
		public static final int left=0x7f0e000a;
		public static final int right=0x7f0e000c;
		public static final int top=0x7f0e000b;
		public static final int white=0x7f0e000e;
	}
	public static final class integer {
		public static final int time_hover=0x7f0b0007;
	}
	public static final class styleable {
		/** Attributes that can be used with a AutoFitTextView.
       @see #AutoFitTextView_minTextSize
       @see #AutoFitTextView_precision
       @see #AutoFitTextView_sizeToFit
     */
		public static final int[] AutoFitTextView = {
			0x7f01002f, 0x7f010030, 0x7f010031
		};
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#minTextSize}
  attribute's value can be found in the {@link #AutoFitTextView} array.
         @see #AutoFitTextView
         */
		public static final int AutoFitTextView_minTextSize = 0;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#precision}
  attribute's value can be found in the {@link #AutoFitTextView} array.
         @see #AutoFitTextView
         */
		public static final int AutoFitTextView_precision = 1;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#sizeToFit}
  attribute's value can be found in the {@link #AutoFitTextView} array.
         @see #AutoFitTextView
         */
		public static final int AutoFitTextView_sizeToFit = 2;
		/** Attributes that can be used with a CustomFontForView.
       @see #CustomFontForView_backgroundColor
       @see #CustomFontForView_backgroundHover
       @see #CustomFontForView_backgroundNormal
       @see #CustomFontForView_backgroundSelected
       @see #CustomFontForView_customTypeface
       @see #CustomFontForView_local
       @see #CustomFontForView_textColorHover
       @see #CustomFontForView_textColorNormal
       @see #CustomFontForView_textColorSelected
     */
		public static final int[] CustomFontForView = {
			0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
			0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
			0x7f01003a
		};
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#backgroundColor}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_backgroundColor = 1;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#backgroundHover}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_backgroundHover = 4;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#backgroundNormal}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_backgroundNormal = 3;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#backgroundSelected}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_backgroundSelected = 5;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#customTypeface}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_customTypeface = 2;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#local}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_local = 0;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#textColorHover}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_textColorHover = 7;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#textColorNormal}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_textColorNormal = 6;
		/**
		  <p>This symbol is the offset where the {@link com.android.customfontlibrary.R.attr#textColorSelected}
  attribute's value can be found in the {@link #CustomFontForView} array.
         @see #CustomFontForView
         */
		public static final int CustomFontForView_textColorSelected = 8;
	};
}
