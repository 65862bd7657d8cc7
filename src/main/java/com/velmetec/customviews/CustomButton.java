/*
 * A Button whose compound drawable and text colour switch between normal, hover and selected
 * states as it is touched. The constructors apply the custom font, read the per-state drawables,
 * colours and a side index from the CustomFontForView attributes, and then call init, which reads
 * the hover delay and posts NORMAL. onTouchEvent only posts state messages to the Handler, some of
 * them delayed by TIME_HOVER. The Handler hands each message to checkLocal, which places the
 * drawable and sets the colour.
 */
package com.velmetec.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.customfontlibrary.R;

/**
 * 自定义背景图片Button按钮
 */
public class CustomButton extends Button {
	/** 默认状态 */
	private static final int NORMAL = 0;
	/** 悬停状态 */
	private static final int HOVER = 1;
	/** 选定状态 */
	private static final int SELECTED = 2;
	/** 显示位置 */
	private int mLocal;
	/** 默认状态背景图 */
	private Drawable mDrawableNormal;
	/** 悬停状态背景 */
	private Drawable mDrawableHover;
	/** 选定状态背景 */
	private Drawable mDrawableSelected;

	/** 默认状态文字颜色 */
	private int mColorNormal;
	/** 悬停状态文字颜色 */
	private int mColorHover;
	/** 选定状态文字颜色 */
	private int mColorSelected;
	/** 悬停状态时间 */
	private static int TIME_HOVER = 0;

	// 用来获取当前View的位置
	private Rect rect = new Rect();
	// 用来判断，鼠标是否在View按下或移动中
	private boolean onTouchDown;

	/**
	 * Runs on the thread that created the view, with msg.what set to one of the three state
	 * constants; returning false lets the Handler's own handleMessage run afterwards.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case NORMAL:
				// 设置默认背景
				checkLocal(mLocal, NORMAL, mDrawableNormal);
				break;
			case HOVER:
				// 设置悬停背景
				checkLocal(mLocal, HOVER, mDrawableHover);
				break;
			case SELECTED:
				// 设置选定背景
				checkLocal(mLocal, SELECTED, mDrawableSelected);
				break;
			default:
				break;
			}
			return false;
		}

	});

	/**
	 * No attribute set is read here, so all three drawables stay null and checkLocal never changes
	 * the drawable or the text colour of a button built this way.
	 */
	public CustomButton(Context context) {
		super(context);
		CustomTypeface.setTypeface(context, null, this);
		init();
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomTypeface.setTypeface(context, attrs, this);
		CustomTypeface.setTypeface(context, attrs, this);
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontForView);
		getAttribute(localTypedArray);
		init();
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomTypeface.setTypeface(context, attrs, this);
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontForView);
		getAttribute(localTypedArray);
		init();
	}

	/**
	 * Unset colours default to -1, which as an ARGB int is opaque white. An unset side defaults to
	 * -1, which checkLocal treats as left. The array is recycled at the end, so it must not be
	 * read after this call.
	 */
	private void getAttribute(TypedArray localTypedArray) {
		mDrawableNormal = localTypedArray
				.getDrawable(R.styleable.CustomFontForView_backgroundNormal);
		mDrawableHover = localTypedArray
				.getDrawable(R.styleable.CustomFontForView_backgroundHover);
		mDrawableSelected = localTypedArray
				.getDrawable(R.styleable.CustomFontForView_backgroundSelected);
		mLocal = localTypedArray.getInt(R.styleable.CustomFontForView_local,
				-1);

		mColorNormal = localTypedArray.getColor(
				R.styleable.CustomFontForView_textColorNormal, -1);
		mColorHover = localTypedArray.getColor(
				R.styleable.CustomFontForView_textColorHover, -1);
		mColorSelected = localTypedArray.getColor(
				R.styleable.CustomFontForView_textColorSelected, -1);
		localTypedArray.recycle();

	}

	/**
	 * TIME_HOVER is static, so every instance shares the value read most recently; it is used as
	 * the millisecond delay for sendEmptyMessageDelayed.
	 */
	private void init() {
		// 获取悬停状态时间
		TIME_HOVER = getResources().getInteger(R.integer.time_hover);
		// 发送默认状态消息
		handler.sendEmptyMessage(NORMAL);
	}

	/**
	 * Example: local 2 with state HOVER puts the hover drawable on the right and sets mColorHover.
	 * A null drawable skips both steps, so the text colour stays unchanged as well.
	 */
	private void checkLocal(int local, int state, Drawable drawable) {
		if (drawable != null) {
			// 如果背景图存在
			switch (local) {
			case 1:
				setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
						null);
				break;
			case 2:
				setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
						null);
				break;
			case 3:
				setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						drawable);
				break;
			default:
			case 0:
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
				break;

			}
			// Any state other than HOVER or SELECTED falls through to the normal colour.
			switch (state) {
			case HOVER:
				setTextColor(mColorHover);
				break;
			case SELECTED:
				setTextColor(mColorSelected);
				break;
			default:
			case NORMAL:
				setTextColor(mColorNormal);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Dropping pending SELECTED and NORMAL messages stops a delayed revert from an earlier
			// release from overriding the hover state of this new press.
			handler.removeMessages(SELECTED);
			handler.removeMessages(NORMAL);
			handler.sendEmptyMessage(HOVER);
			onTouchDown = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The global visible rect is in screen coordinates, the same as getRawX and getRawY.
			// onTouchDown makes sure the delayed revert is posted only once when the finger leaves
			// the view.
			getGlobalVisibleRect(rect);
			if (onTouchDown && !rect.contains((int) event.getRawX() ,(int) event.getRawY())) {
				handler.sendEmptyMessageDelayed(NORMAL, TIME_HOVER);
				onTouchDown = false;
			}

			break;
		case MotionEvent.ACTION_UP:
			// With a selected drawable the button stays selected until the next ACTION_DOWN, which
			// removes pending messages and posts HOVER.
			if (mDrawableSelected != null) {
				// 如果存在选定图片
				handler.sendEmptyMessage(SELECTED);
			} else {
				handler.sendEmptyMessageDelayed(NORMAL, TIME_HOVER);
			}
			onTouchDown = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture over, so the press ends without a click.
			handler.sendEmptyMessageDelayed(NORMAL, TIME_HOVER);
			onTouchDown = false;
			break;
		default:
			break;

		}
		// The parent Button still processes every event, so clicks and focus behave as usual; the
		// state handling above consumes nothing.
		return super.onTouchEvent(event);
	}

}
