/*
 * Binds JobInfos items to rows of a job list. getView inflates a row only when none is recycled,
 * and initUI looks up its views once. setDataToUI then fills the title, job number, updater name,
 * local update time and address. handleShowOrHideView toggles the flag, the completion status, the
 * next-status text and the map button, and setButtonMapEvent makes the map button open a map
 * search for the address. The adapter keeps the same list object it passes to super and reads
 * items from it in getView and getCount.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetec.customviews.AutoFitTextView;
import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.utils.Utilities;

import java.util.ArrayList;

/**
 * Rows of the all jobs list. Each row's views are cached in a ViewHolderItem kept as the row's tag.
 */
public class AllJobArrayAdapter extends ArrayAdapter<JobInfos> {

	/**
	 * Supplies the inflater and launches the map intent.
	 */
	private Activity contextParent = null;
	private ArrayList<JobInfos> arListJob = null;
	private LayoutInflater inflater;
	private int layoutId;

	public AllJobArrayAdapter(Activity context, int resource, ArrayList<JobInfos> objects) {
		super(context, resource, objects);

		this.contextParent = context;
		this.arListJob = objects;
		this.layoutId = resource;
		inflater = contextParent.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolderItem();
			convertView = inflater.inflate(layoutId, null);

			initUI(viewHolder, convertView);
		}
		else {
			// A recycled row already holds the ViewHolderItem that initUI stored as its tag.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		JobInfos jobCurrent = arListJob.get(position);
		// A null entry skips binding, so the row keeps whatever its views last showed.
		if (jobCurrent != null) {
			setDataToUI(jobCurrent, viewHolder);
		}
		return convertView;
	}

	/**
	 * Init control UI
	 */
	void initUI(ViewHolderItem viewHolder, View convertView) {
		viewHolder.tvJobItemTitle = (AutoFitTextView) convertView.findViewById(R.id.jobwall_item_tvTitle);
		viewHolder.tvJobItemNo = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvNumber);
		viewHolder.tvJobItemLocation = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvLocation);
		viewHolder.tvJobItemName = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvName);
		viewHolder.tvJobItemCalendar = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvCalendar);
		viewHolder.tvJobItemHour = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvHour);
		viewHolder.btnShowMap = (Button) convertView.findViewById(R.id.jobwall_item_btnLocation);
		viewHolder.ivFlagged = (ImageView) convertView.findViewById(R.id.jobwall_item_imvflag);
		viewHolder.tvItemStatus = (TextView) convertView.findViewById(R.id.jobwall_item_tvStatus);
		viewHolder.tvItemStatusDif = (CustomTextView) convertView.findViewById(R.id.jobwall_item_tvStatusDif);

		convertView.setTag(viewHolder);
	}

	/**
	 * set data to UI
	 */
	void setDataToUI(final JobInfos jobCurrent, final ViewHolderItem viewHolder) {
		// The address string is built once and reused for the location text, the visibility of the
		// map button and the map query.
		String cAddress = Utilities.setText(Utilities.getAddressString(jobCurrent), "", "");
		DTime dTime = Utilities.convertLocaleTime(jobCurrent.getUpdatedAt());

		Utilities.setTextView(viewHolder.tvJobItemName, Utilities.setText(jobCurrent.getName(), "", ""));
		Utilities.setTextView(viewHolder.tvJobItemNo, jobCurrent.getCustomerJobId());

		viewHolder.tvJobItemTitle.setText(jobCurrent.getName());
		viewHolder.tvJobItemNo.setText(jobCurrent.getCustomerJobId());
		// When the time cannot be converted, the hour and date views keep their earlier text.
		if (dTime != null) {
			viewHolder.tvJobItemHour.setText(dTime.getHour() + " " + dTime.getAmPm());
			viewHolder.tvJobItemCalendar.setText(dTime.getDate());
		}

		String jobUpdater = "";
		if (jobCurrent.getJobEntry() != null && jobCurrent.getJobEntry().getUser() != null) {
			if (jobCurrent.getJobEntry().getUser().getName() != null) {
				jobUpdater = jobCurrent.getJobEntry().getUser().getName();
			}
			else {
				jobUpdater = "";
			}
		}
		// Replaces the job name written to this view at the top of the method, so the view shows
		// the job entry user's name, or empty when the entry, user or name is missing.
		viewHolder.tvJobItemName.setText(Utilities.setText(jobUpdater, "", ""));

		Utilities.setTextView(viewHolder.tvJobItemLocation, Utilities.setText(cAddress, "", ""));
		viewHolder.tvJobItemLocation.setText(cAddress);

		handleShowOrHideView(jobCurrent, viewHolder, cAddress);

		setButtonMapEvent(viewHolder, cAddress);
	}

	/**
	 * show or hide the flag, status and map views
	 */
	void handleShowOrHideView(JobInfos jobCurrent, ViewHolderItem viewHolder, String sAddress) {
		// The flag uses INVISIBLE and keeps its space, while the views toggled by handleView use
		// GONE and collapse.
		if (jobCurrent.getFlagged()) {
			viewHolder.ivFlagged.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.ivFlagged.setVisibility(View.INVISIBLE);
		}

		handleView(jobCurrent.getCompleted(), null, viewHolder.tvItemStatus, false);
		handleView(!TextUtils.isEmpty(sAddress), null, viewHolder.btnShowMap, false);
		// The next-status view is shown, with that status as its text, only when the status is
		// non-empty.
		handleView((!TextUtils.isEmpty(jobCurrent.getNextStatus()) ? true : false), jobCurrent.getNextStatus(), viewHolder.tvItemStatusDif,
				true);
	}

	/**
	 * Shows the view, and sets strText first when hasText is true (which requires a TextView);
	 * otherwise the view is set to GONE.
	 */
	private void handleView(boolean condition, String strText, View view, boolean hasText) {
		if (condition) {
			if (hasText) {
				((TextView) view).setText(strText);
			}
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.GONE);
		}
	}

	void setButtonMapEvent(ViewHolderItem viewHolder, final String cAddress) {
		// The listener is replaced on every bind, so a recycled row always searches for its
		// current item's address.
		viewHolder.btnShowMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Spaces become '+' and characters such as '#' or '&' are percent-encoded. For
				// example, "A B C" gives "geo:0,0?q=A+B+C", a map search for that text.
				String s_Address = Uri.encode(cAddress, " ,").replace(" ", "+");
				Uri addressURI = Uri.parse("geo:0,0?q=" + s_Address);
				Intent i = new Intent(Intent.ACTION_VIEW, addressURI);
				contextParent.startActivity(i);
			}
		});
	}

	@Override
	public int getCount() {
		return (arListJob.isEmpty() ? 0 : arListJob.size());
	}

	private class ViewHolderItem {
		AutoFitTextView tvJobItemTitle;
		CustomTextView tvJobItemNo;
		CustomTextView tvJobItemName;
		CustomTextView tvJobItemLocation;
		CustomTextView tvJobItemCalendar;
		CustomTextView tvJobItemHour;
		Button btnShowMap;
		TextView tvItemStatus;
		ImageView ivFlagged;
		CustomTextView tvItemStatusDif;
	}
}
