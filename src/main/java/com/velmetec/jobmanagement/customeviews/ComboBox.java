/*
 * Multi-select drop-down: a row shows a summary, and tapping its button opens a QuickAction popup
 * holding a list of EntryObjectShare items whose checked flags toggle on tap. The constructors
 * inflate the row and the list layout, wire the listeners and watch layout changes to judge
 * whether the soft keyboard is up. setDataSourceObject must run before the list is tapped or the
 * summary is rebuilt, because it creates the backing list and adapter. Each item tap flips one
 * flag and refreshes the summary, and getListIDObjectCheck reads the checked items back out.
 */
package com.velmetec.jobmanagement.customeviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.QuickAction;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.adapters.ComboBoxArrayAdapter;
import com.velmetec.jobmanagement.interfaces.OnClickComboBoxListener;
import com.velmetec.jobmanagement.models.EntryObjectShare;

import java.util.ArrayList;
import java.util.List;

public class ComboBox extends RelativeLayout {
    /**
     * Pixel height given to the popup list; it is static, so each instance's constructor rewrites
     * it from the same dimension resource.
     */
    private static int HEIGHT_DEFAULT;
    private LayoutInflater inflater;
    private QuickAction mQuickAction;
    private Context mContext;
    private View mView;
    private TextView tvBody;
    private RelativeLayout btnShow;
    private RelativeLayout relativeLayout;
    private ListView lvComboBox;
    private ArrayList<EntryObjectShare> mArrayObject;
    private ComboBoxArrayAdapter comboBoxArrayAdapter;
    private OnClickComboBoxListener onClickComboBoxListener;
    /**
     * Whether the keyboard appears to be open, updated on each global layout and passed to the
     * popup when it opens.
     */
    private boolean isShown;


    public ComboBox(Context context) {
        super(context);
        this.mContext = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HEIGHT_DEFAULT = mContext.getResources().getDimensionPixelSize(R.dimen.combobox_h);
        createChildControls();
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HEIGHT_DEFAULT = mContext.getResources().getDimensionPixelSize(R.dimen.combobox_h);
        createChildControls();
    }


    /**
     * Order matters: btnShow must be found before setSuggestionSource attaches its click listener.
     */
    private void createChildControls() {
        mView = inflater.inflate(R.layout.combobox, null);
        tvBody = (TextView) mView.findViewById(R.id.combobox_tvbody);
        btnShow = (RelativeLayout) mView.findViewById(R.id.combobox_relshow);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mView.getRootView().getHeight();
                // The part of the root view below the visible frame is taken as the keyboard; a
                // root 2000 px tall with the frame ending at 1200 gives 800, above 15% (300), so
                // isShown becomes true.
                int keypadHeight = screenHeight - r.bottom;
                isShown = (keypadHeight > screenHeight * 0.15);
            }
        });
        setSuggestionSource();
        addView(mView);
    }

    /**
     * Copies the given items into a list this view keeps and reuses on later calls, then builds a
     * new adapter and sets the summary from the items' current checked flags.
     */
    public void setDataSourceObject(List<EntryObjectShare> arrayList) {
        if (mArrayObject == null) {
            mArrayObject = new ArrayList<EntryObjectShare>();
        } else {
            mArrayObject.clear();
        }

        mArrayObject.addAll(arrayList);

        comboBoxArrayAdapter = new ComboBoxArrayAdapter(mContext, mArrayObject);
        lvComboBox.setAdapter(comboBoxArrayAdapter);
        setText();
    }

    private void setSuggestionSource() {
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_mention_list, null);
        lvComboBox = (ListView) relativeLayout.findViewById(R.id.jobjournal_mention_list);
        btnShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickComboBoxListener != null) {
                    onClickComboBoxListener.onClick(ComboBox.this);
                }
                // Each tap sizes the list to this view's current width and the default height, and
                // builds a new QuickAction around the same list layout.
                lvComboBox.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(), HEIGHT_DEFAULT));
                mQuickAction = new QuickAction(mContext, 0, relativeLayout);
                mQuickAction.show(ComboBox.this, isShown);
            }
        });
        lvComboBox.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                handlingTextObject(position);
                setText();
            }
        });

    }

    /**
     * Flips the checked flag of the item at position and redraws the list so its check marks
     * follow.
     */
    private void handlingTextObject(int position) {
        mArrayObject.get(position).setChecked(!mArrayObject.get(position).isChecked());
        comboBoxArrayAdapter.notifyDataSetChanged();
    }

    private int getCheckedItem() {
        int nCount = 0;
        for (int i = 0; i < mArrayObject.size(); i++) {
            if (mArrayObject.get(i).isChecked()) {
                nCount++;
            }
        }
        return nCount;
    }

    /**
     * Returns new entries carrying only the type, id, job id and organization id of each checked
     * item; null items are skipped.
     */
    public ArrayList<EntryObjectShare> getListIDObjectCheck() {
        ArrayList<EntryObjectShare> listCheck = new ArrayList<EntryObjectShare>();

        for (EntryObjectShare objectShare : mArrayObject) {
            if (objectShare != null && objectShare.isChecked()) {
                // Create new entry with original content
                EntryObjectShare entryObjectShare = new EntryObjectShare();

                entryObjectShare.setType(objectShare.getType());
                entryObjectShare.setId(objectShare.getId());
                entryObjectShare.setJobId(objectShare.getJobId());
                entryObjectShare.setOrganizationId(objectShare.getOrganizationId());

                listCheck.add(entryObjectShare);
            }
        }

        return listCheck;
    }

    public String getText() {
        return tvBody.getText().toString();
    }

    /**
     * The summary shows a placeholder when nothing is checked, otherwise the count, so three
     * checked items give "3 checked".
     */
    public void setText() {
        int nCount = getCheckedItem();
        if (nCount == 0) {
            tvBody.setText("Select Share Jobs");
        } else {
            tvBody.setText(nCount + " checked");
        }
    }

}
