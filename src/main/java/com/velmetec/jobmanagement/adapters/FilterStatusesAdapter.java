/*
 * Lists filter statuses and lets the user pick one, for the activity that was opened with a
 * "backTitle" extra. The extra chooses which global filter in EagleEyeApplication applies: the job
 * wall one when it equals the job_wall string, otherwise the all-jobs one. getView binds each row,
 * handleDisplayView shows a check on the row matching that global filter, and setItemEvent makes a
 * tap store the choice, return it to the caller as the "filterStatus" extra with RESULT_OK, and
 * close the activity.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.FilterStatus;

import java.util.List;

public class FilterStatusesAdapter extends ArrayAdapter<FilterStatus> {

    /**
     * The hosting activity is used for more than inflating rows: its launching intent is read for
     * "backTitle", and it is the activity that receives the result and is finished on a tap.
     */
    private Activity         contextParent = null;
    private List<FilterStatus> items       = null;
    private int                      layoutId      = 0;
    private LayoutInflater   inflater      = null;

    /**
     * textViewResourceId is used as the row layout inflated in getView, so that layout must
     * contain the group_tvHeader text view and the img_check image view.
     */
    public FilterStatusesAdapter(Activity context, int textViewResourceId, List<FilterStatus> objects) {
        super(context, textViewResourceId, objects);
        contextParent = context;
        items = objects;
        layoutId = textViewResourceId;
        inflater = contextParent.getLayoutInflater();
    }
    
    /**
     * Holds a row's two views in the row's tag, so a recycled row is rebound without calling
     * findViewById again.
     */
    private class ViewHolderItem {
        TextView  tvStatus;
        ImageView ivChecked;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderItem();
            convertView = inflater.inflate(layoutId, null);

            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.group_tvHeader);
            viewHolder.ivChecked = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        FilterStatus filterStatus = items.get(position);
        // For a null entry the row is returned as it is, so a recycled row keeps the text, check
        // and click listener it last had.
        if (filterStatus == null) {
            return convertView;
        }
        handleDisplayView(viewHolder, filterStatus);
        setItemEvent(convertView, position);
        return convertView;
    }

    /**
     * The check is shown when the stored filter equals the row's status, ignoring case; for
     * example, a job wall filter of "open" checks a row reading "Open". Without a non-empty
     * "backTitle", the check's visibility is left as it was.
     */
    private void handleDisplayView(ViewHolderItem viewHolder, FilterStatus filterStatus) {
        String sFilterText = "";
        if (filterStatus.getStatus() != null) {
            sFilterText = filterStatus.getStatus();
        }
        String currentText = "";
        if (contextParent.getIntent().hasExtra("backTitle")) {
            currentText = contextParent.getIntent().getExtras().getString("backTitle");
        }
        viewHolder.tvStatus.setText(sFilterText);
        if (!TextUtils.isEmpty(currentText)) {
            if (currentText.equals(contextParent.getString(R.string.job_wall))) {
                if (EagleEyeApplication.sFilterJobWallStatus.equalsIgnoreCase(sFilterText)) {
                    viewHolder.ivChecked.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivChecked.setVisibility(View.INVISIBLE);
                }
            } else {
                if (EagleEyeApplication.sFilterAllJobStatus.equalsIgnoreCase(sFilterText)) {
                    viewHolder.ivChecked.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivChecked.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The listener is set again on every bind, so a recycled row always answers for its current
     * position.
     */
    private void setItemEvent(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentText = "";
                if (contextParent.getIntent().hasExtra("backTitle")) {
                    currentText = contextParent.getIntent().getExtras().getString("backTitle");
                }
                // The chosen status is saved to the same global filter that handleDisplayView
                // reads, a null status as the empty text the row shows. Without a "backTitle"
                // extra, nothing is saved, but the status is still returned.
                String status = items.get(position).getStatus() != null ? items.get(position).getStatus() : "";
                if (!TextUtils.isEmpty(currentText)) {
                    if (currentText.equals(contextParent.getString(R.string.job_wall))) {
                        EagleEyeApplication.sFilterJobWallStatus = status;
                    } else {
                        EagleEyeApplication.sFilterAllJobStatus = status;
                    }
                }
                // The activity's own launching intent is sent back as the result, so the caller
                // also gets its original extras, including "backTitle". The "filterStatus" extra
                // carries the raw status, which may be null, whereas the stored filter uses "".
                Intent intent = contextParent.getIntent();
                intent.putExtra("filterStatus", items.get(position).getStatus());
                contextParent.setResult(Activity.RESULT_OK, intent);
                contextParent.finish();
                contextParent.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }
}
