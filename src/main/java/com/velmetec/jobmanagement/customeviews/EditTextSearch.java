/*
 * Search box made from an inflated layout holding an EditText, a search button and a clear button,
 * added as this view's child. init finds those views and installs internal listeners that forward
 * to callbacks the caller registers through the setters, so a callback set at any time is used on
 * the next event. The clear button is shown only while the field holds text; tapping it empties
 * the field and then notifies its callback. When the box is built from XML, the styled attributes
 * are applied after init, because they write into the views init creates, and the TypedArray is
 * recycled afterwards.
 */
package com.velmetec.jobmanagement.customeviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.R;

public class EditTextSearch extends RelativeLayout {
    private View mView;
    private Button btnSearch;
    private EditText editSearch;
    private RelativeLayout btnClear;
    private OnClickListener mOnClickButtonSearchListener;
    private OnTouchListener mOnTouchEditTextListener;
    private OnClickListener mOnClickButtonClearListener;
    private TextView.OnEditorActionListener mOnEditorActionListener;
    private LayoutInflater inflater = null;


    public EditTextSearch(Context context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.EditTextSearch);

        init();
        // Must follow init: getAttributes writes into btnSearch and editSearch, which init
        // assigns.
        getAttributes(attributes);
        attributes.recycle();
    }

    /**
     * Reads the attributes declared in R.styleable.EditTextSearch.
     */
    private void getAttributes(TypedArray attributes) {
        String editSearchText = attributes.getString(R.styleable.EditTextSearch_searchText);
        String editSearchTextHint = attributes.getString(R.styleable.EditTextSearch_searchHint);
        Float editSearchTextSize = attributes.getDimension(R.styleable.EditTextSearch_searchTextSize, -1);
        int editSearchColor = attributes.getColor(R.styleable.EditTextSearch_searchTextColor, -1);
        int editSearchColorHint = attributes.getColor(R.styleable.EditTextSearch_searchHintColor, -1);

        Drawable bgButtonSearch = attributes.getDrawable(R.styleable.EditTextSearch_searchButtonBackground);
        if (bgButtonSearch != null) {
            btnSearch.setBackground(bgButtonSearch);
        }

        // A size of -1, or a color attribute that is absent, keeps the layout's own value. The
        // size is already in pixels.
        if (editSearchTextSize >= 0) {
            editSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, editSearchTextSize);
        }
        if (attributes.hasValue(R.styleable.EditTextSearch_searchTextColor)) {
            editSearch.setTextColor(editSearchColor);
        }
        if (attributes.hasValue(R.styleable.EditTextSearch_searchHintColor)) {
            editSearch.setHintTextColor(editSearchColorHint);
        }

        // Hint and text are applied even when their attributes are absent; then they are null,
        // which the field shows as no hint and no text.
        editSearch.setHint(editSearchTextHint);
        editSearch.setText(editSearchText);
    }

    private void init() {
        mView = inflater.inflate(R.layout.layout_edit_text_search, null);
        // Gives the inflated child the id this view has when init runs.
        mView.setId((getId()));
        btnSearch = (Button) mView.findViewById(R.id.btnSearch);
        editSearch = (EditText) mView.findViewById(R.id.editSearch);
        btnClear = (RelativeLayout) mView.findViewById(R.id.rel_btn_delete);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickButtonSearchListener != null) {
                    // Callbacks receive the inflated child, not the button that was tapped.
                    mOnClickButtonSearchListener.onClick(mView);
                }
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so the clear button follows the content; deleting the last
                // character hides it, and typing one character shows it.
                if (editSearch.getText().toString().equalsIgnoreCase("")) {
                    btnClear.setVisibility(GONE);
                } else {
                    btnClear.setVisibility(VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the text watcher, which hides the clear button before
                // the callback runs.
                editSearch.setText("");
                if (mOnClickButtonClearListener != null) {
                    mOnClickButtonClearListener.onClick(mView);
                }
            }
        });
        editSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With no callback this returns false, so the EditText keeps its normal touch
                // handling; with one, the callback's result decides.
                return mOnTouchEditTextListener != null &&
                        mOnTouchEditTextListener.onTouch(mView, motionEvent);
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Editor actions follow the same rule, but the callback gets the EditText itself
                // rather than the inflated child.
                return mOnEditorActionListener != null &&
                        mOnEditorActionListener.onEditorAction(textView, id, keyEvent);
            }
        });

        addView(mView);
    }

    public void setOnTouchEditTextListener(OnTouchListener onTouchListener) {
        this.mOnTouchEditTextListener = onTouchListener;
    }

    public void setOnClickButtonSearchListener(OnClickListener onClickListener) {
        this.mOnClickButtonSearchListener = onClickListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.mOnEditorActionListener = onEditorActionListener;
    }

    public void setOnClickButtonClearListener(OnClickListener btnClearClickListener) {
        this.mOnClickButtonClearListener = btnClearClickListener;
    }

    public void setClearFocus() {
        editSearch.clearFocus();
    }

    public void setText(String text) {
        editSearch.setText(text);
    }

    /**
     * Leading and trailing spaces are removed, so a field holding only spaces reads as empty,
     * while setText stores the text as given.
     */
    public String getText() {
        return editSearch.getText().toString().trim();
    }
}
