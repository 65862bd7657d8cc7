/*
 * Keeps a sticky title bar above a sectioned journal list showing the section of the rows under
 * it. During a scroll, onScroll tracks direction from the first visible index and from how a date
 * header's vertical centre moves between calls, and when a header passes under the title bar it
 * shows either that header's section or the preceding one from the adapter's indexer. When
 * scrolling stops, onScrollStateChanged recomputes the title from the first visible header at or
 * below the title's centre, or from a row's calendar date when no header is shown. The pull-down
 * flag is set from outside and cleared here once the title is reset at the top of the list.
 */
package com.velmetec.jobmanagement.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.adapters.JobJournalArrayAdapter;

public class ListViewUtil implements AbsListView.OnScrollListener {
    /**
     * First visible index from the previous onScroll call, compared with the new one to detect
     * direction.
     */
    private int mLastFirstVisiblePosition;
    /**
     * Screen Y of the tracked header's centre on the previous call; reset to 0 at the top of the
     * list.
     */
    private int mLastCenterY;
    private int mPosition;
    private boolean isStopScroll;
    /**
     * True once the first visible index has gone down; kept unchanged while the index stays the
     * same.
     */
    private boolean mIsScrollingUp;
    /**
     * Set by the caller through setIsPullDown, and cleared after the title is updated at the list
     * top.
     */
    private boolean isPullDown;
    private TextView tvTitle;
    private RelativeLayout relTitle;
    private JobJournalArrayAdapter myAdapter;

    /**
     * The title views must be attached and on screen, as their global visible rects are compared
     * with rows' rects.
     */
    public ListViewUtil(JobJournalArrayAdapter adapter, RelativeLayout relTitle, TextView tvTitle) {
        this.myAdapter = adapter;
        this.relTitle = relTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int childCount = view.getChildCount();
        // Acts only when scrolling stops; during motion onScroll maintains the title.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (childCount > 0) {
                isStopScroll = true;
                TextView tvDate = null;
                TextView tv = null;
                Rect rTitle = new Rect();
                Rect rect = new Rect();
                // Scans rows top to bottom and overwrites tv each time, so after the loop tv is
                // the header of the row where it stopped, or of the last row. tvDate is only taken
                // from rows that contain a header view.
                for (int i = 0; i < view.getChildCount(); i++) {
                    tv = (TextView) view.getChildAt(i).findViewById(R.id.test_client_relDate_tvDate);
                    if (tv != null) {
                        tvDate = (TextView) view.getChildAt(i).findViewById(R.id.testClient_item_tvCalendar);
                    }
                    if (tv != null && tv.getVisibility() == View.VISIBLE) {
                        tvTitle.getGlobalVisibleRect(rTitle);
                        tv.getGlobalVisibleRect(rect);
                        // Stops at the first shown header whose centre is at or below the title's
                        // centre: with the title centre at 100 and headers at 60 and 140, it stops
                        // at 140.
                        if (rect.centerY() >= rTitle.centerY()) {
                            break;
                        }
                    }
                }
                // Set last header is visible, Set last header date to title
                if (tv != null && tv.getVisibility() == View.VISIBLE) {
                    //  Header aligned with the title
                    if (rect.centerY() == rTitle.centerY() || rect.centerY() - rTitle.centerY() == rTitle.height() / 2) {
                        // Aligned means the header centre equals the title centre or sits exactly
                        // half the title height below it. With title centre 100 and height 40,
                        // header centres 100 and 120 count, and the header's own section is shown.
                        tvTitle.setText(myAdapter.indexer.getSectionTitle(tv.getText().toString()));
                    } else {
                        // Header not aligned with the title: show the previous section
                        tvTitle.setText(myAdapter.indexer.getSectionTitlePre(tv.getText().toString()));
                    }

                } else if (tv != null && tv.getVisibility() == View.GONE) {
                    // The header is hidden in that row, so the title falls back to that row's
                    // calendar text formatted by the adapter.
                    if (tvDate != null) {
                        tvTitle.setText(myAdapter.parseDateToString(tvDate.getText().toString()));
                    }
                } else if (tv == null && view.getChildCount() > 0) {
                    // No row has a header view at all, so the first visible row's date sets the
                    // title.
                    tvDate = (TextView) view.getChildAt(0).findViewById(R.id.testClient_item_tvCalendar);
                    if (tvDate != null) {
                        tvTitle.setText(myAdapter.parseDateToString(tvDate.getText().toString()));
                    }
                }

            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded on every scroll callback and read back through getPosition.
        setPosition(firstVisibleItem);
        isStopScroll = false;
        // Direction changes only when the first visible index changes; scrolling within one row
        // keeps the last direction.
        if (firstVisibleItem != mLastFirstVisiblePosition) {
            if (firstVisibleItem > mLastFirstVisiblePosition)
                mIsScrollingUp = false;
            else if (firstVisibleItem < mLastFirstVisiblePosition)
                mIsScrollingUp = true;
        }
        mLastFirstVisiblePosition = firstVisibleItem;
        if (view.getChildCount() > 0) {
            TextView tv = null;
            if (!isStopScroll) {
                // Away from the top the header in the top-most row is tracked; at index 0 the
                // second row's header is tracked and the stored centre starts again from 0.
                if (firstVisibleItem > 0) {
                    tv = (TextView) view.getChildAt(0).findViewById(R.id.test_client_relDate_tvDate);
                } else if (firstVisibleItem == 0 && view.getChildCount() > 1) {
                    mLastCenterY = 0;
                    tv = (TextView) view.getChildAt(1).findViewById(R.id.test_client_relDate_tvDate);

                }
                if (tv != null && tv.getVisibility() == View.VISIBLE) {
                    //calculate rect of title
                    Rect rTitle = new Rect();
                    relTitle.getGlobalVisibleRect(rTitle);

                    Rect rect = new Rect();
                    tv.getGlobalVisibleRect(rect);
                    // The header counts as under the title when fully inside the title bar's rect,
                    // or, at the list top, when it merely overlaps it.
                    if ((rTitle.contains(rect)) || firstVisibleItem == 0 && Rect.intersects(rTitle, rect)) {
                        //  Set text of last header
                        if (mIsScrollingUp || rect.centerY() > mLastCenterY) {
                            // Moving up the list, or a header centre lower than last time, shows
                            // the previous section; a higher centre shows the header's own
                            // section; an unchanged centre leaves the title alone. For example,
                            // last 200 and now 180 calls getSectionTitle.
                            tvTitle.setText(myAdapter.indexer.getSectionTitlePre(tv.getText().toString()));
                        } else if (rect.centerY() < mLastCenterY) {
                            tvTitle.setText(myAdapter.indexer.getSectionTitle(tv.getText().toString()));
                        }
                        // Saved so the next call can tell which way the header moved.
                        mLastCenterY = rect.centerY();
                        //  Header no longer intersects the title while the list is at the top
                    } else if (firstVisibleItem == 0 && !Rect.intersects(rTitle, rect) && isPullDown()) {
                        // Set text of first scroll when list view on top
                        tvTitle.setText(myAdapter.indexer.getSectionTitlePre(tv.getText().toString()));
                        // Cleared so this top-of-list reset happens once per pull-down.
                        setIsPullDown(false);
                    }
                }
            }
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public boolean isPullDown() {
        return isPullDown;
    }

    public void setIsPullDown(boolean isPullDown) {
        this.isPullDown = isPullDown;
    }
}
