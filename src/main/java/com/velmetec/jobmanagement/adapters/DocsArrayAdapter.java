/*
 * Builds one row per JobDocsItem. Each row shows the item's comment as its title, an empty detail
 * line, the name of the job entry's user, and the item's update time split into date, hour and
 * AM/PM. getView ignores convertView and inflates a new row on each call, so nothing carries over
 * between rows.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.JobDocsItem;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.UserInfos;
import com.velmetec.jobmanagement.utils.Utilities;

import java.util.List;

public class DocsArrayAdapter extends ArrayAdapter<JobDocsItem> {
    // inflater for inflating the row views
    private LayoutInflater inflater;

    // items shown in the rows
    private List<JobDocsItem> items = null;
    private int layoutId;

    public DocsArrayAdapter(
        Activity context, int resource, List<JobDocsItem> objects) {
        super(context, resource, objects);

        items = objects;
        layoutId = resource;
        inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(layoutId, null);
        // Each item needs a non-null job entry with a non-null user, because both are read without
        // checks.
        JobEntry jobEntry = items.get(position).getJobEntry();
        UserInfos userInfos = jobEntry.getUser();

        TextView tvTitle = (TextView) view.findViewById(R.id.job_docs_item_title);
        // A null comment gives an empty title; otherwise the concatenation turns the comment into
        // its string form.
        tvTitle.setText(items.get(position).getComment() == null ? "" : "" + items.get(position).getComment());

        // detail text is left empty
        TextView tvUpdateRequired = (TextView) view.findViewById(R.id.job_docs_item_tvDetail);
        tvUpdateRequired.setText("");

        // user name
        TextView tvName = (TextView) view.findViewById(R.id.job_docs_item_tvName);
        tvName.setText(userInfos.getName());

        // Set calendar
        TextView tvDate = (TextView) view.findViewById(R.id.job_docs_item_tvCalendar);
        TextView tvHour = (TextView) view.findViewById(R.id.job_docs_item_tvHour);
        TextView tvTimezone = (TextView) view.findViewById(R.id.job_docs_item_tvSession);

        // set time
        DTime dTime = Utilities.convertLocaleTime(items.get(position).getUpdatedAt());
        // When the time cannot be converted, the date, hour and AM/PM views keep the text from the
        // freshly inflated layout.
        if (dTime != null) {
            tvDate.setText(dTime.getDate());
            tvHour.setText(dTime.getHour());
            tvTimezone.setText(dTime.getAmPm());
        }

        return view;
    }
}
