/*
 * Supplies the rows of a navigation menu whose content and behavior are chosen by row position
 * rather than by item data. getView binds the item's title and arrow, setDataToUI picks a left
 * icon or a count badge by position, and getEvent attaches a click handler that opens the matching
 * screen. Each navigation first resets the shared status filters, then starts the target with
 * activities above it cleared. The pinned and notification counts are public fields that callers
 * can change with setNumberPinnedPostsAndNumberNotify; rows show new values only when they are
 * rebound.
 */
package com.velmetec.jobmanagement.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.AllJobActivity;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.JobPinnedActivity;
import com.velmetec.jobmanagement.JobWallActivity;
import com.velmetec.jobmanagement.NotificationActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SettingsActivity;
import com.velmetec.jobmanagement.models.JobsListItems;
import com.velmetec.jobmanagement.utils.Utilities;

import java.util.List;

public class JobsListArrayAdapter extends ArrayAdapter<JobsListItems> {

	/**
	 * Caches a row's child views; initUI stores it as the row's tag so recycled rows can reuse it.
	 */
	private class ViewHolderItem {
		TextView tvTitle;
		ImageView imageViewLeft;
        ImageView ivArrow;
		TextView tvNumberPinnedPosts;
		TextView tvNumberNotify;
		RelativeLayout relImagePinned;
		RelativeLayout relImageNotify;
	}

	private Activity context;
	private int layoutId;
	private List<JobsListItems> items;
	private LayoutInflater inflater;
	/**
	 * Badge counts for rows 3 and 2; setting them here does not redraw any row.
	 */
	public int numberPinnedPosts;
	public int numberNotify;

	/**
	 * Request code used only when the notifications screen is opened for a result.
	 */
	private static final int NOTIFICATION_CODE = 8;

	public JobsListArrayAdapter(Activity context, int resource,
			List<JobsListItems> items, int numberPinnedPosts, int numberNotify) {

		super(context, resource, items);
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.items = items;
		this.layoutId = resource;
		this.numberPinnedPosts = numberPinnedPosts;
		this.numberNotify = numberNotify;
	}

	/**
	 * Stores the new counts without calling notifyDataSetChanged, so the caller has to trigger a
	 * redraw for visible rows to update.
	 */
	public void setNumberPinnedPostsAndNumberNotify(int numberPinnedPosts,
			int numberNotify) {

		this.numberPinnedPosts = numberPinnedPosts;
		this.numberNotify = numberNotify;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolderItem viewHolder;

		// A null convertView means there is no recycled row; otherwise the holder set by initUI is
		// read from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolderItem();
			convertView = inflater.inflate(layoutId, null);
			initUI(viewHolder, convertView);
		} else
			viewHolder = (ViewHolderItem) convertView.getTag();

		// set data to UI
		viewHolder.tvTitle.setText(items.get(position).getTitle());
        // The arrow drawable is set again on every bind.
        viewHolder.ivArrow.setBackgroundResource(R.drawable.ic_menu_arrow);

		setDataToUI(position, viewHolder);

		// The listener is replaced on every bind because the screen it opens depends on the row's
		// position.
		convertView.setOnClickListener(getEvent(position));
		return convertView;
	}

	/**
	 * 
	 * @param viewHolder
	 * @param convertView
	 */
	private void initUI(ViewHolderItem viewHolder, View convertView) {

		viewHolder.tvTitle = (TextView) convertView
				.findViewById(R.id.menu_item_tvTitle);
		viewHolder.tvNumberPinnedPosts = (TextView) convertView
				.findViewById(R.id.menu_item_pinned_posts_number);
		viewHolder.imageViewLeft = (ImageView) convertView
				.findViewById(R.id.menu_item_ivLeft);
        viewHolder.ivArrow = (ImageView) convertView
                .findViewById(R.id.menu_item_ivArrow);
		viewHolder.relImagePinned = (RelativeLayout) convertView
				.findViewById(R.id.menu_item_rel_image);
		viewHolder.relImageNotify = (RelativeLayout) convertView
				.findViewById(R.id.menu_item_rel_notify);
		viewHolder.tvNumberNotify = (TextView) convertView
				.findViewById(R.id.menu_item_notify_number);

		convertView.setTag(viewHolder);
	}

	/**
	 * 
	 * @param position
	 * @param viewHolder
	 */
	private void setDataToUI(int position, ViewHolderItem viewHolder) {
		// Positions 0, 1 and any position past 3 show a left icon, while 2 shows the notification
		// badge and 3 the pinned badge; each case sets all three areas' visibility so a recycled
		// row carries nothing over.
		switch (position) {
		case 0:
			viewHolder.relImagePinned.setVisibility(View.INVISIBLE);
			viewHolder.relImageNotify.setVisibility(View.INVISIBLE);

			viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeft
					.setBackgroundResource(R.drawable.ic_menu_gift);
			break;

		case 1:
			viewHolder.relImagePinned.setVisibility(View.INVISIBLE);
			viewHolder.relImageNotify.setVisibility(View.INVISIBLE);

			viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeft
					.setBackgroundResource(R.drawable.ic_menu_jobwall);
			break;

		case 2:
			viewHolder.relImagePinned.setVisibility(View.INVISIBLE);
			viewHolder.imageViewLeft.setVisibility(View.INVISIBLE);

			viewHolder.relImageNotify.setVisibility(View.VISIBLE);

			// The count shows only when positive, e.g. 5 shows "5", while 0 hides the number with
			// INVISIBLE and leaves the badge layout visible.
			if (numberNotify > 0) {
				viewHolder.tvNumberNotify.setVisibility(View.VISIBLE);
				viewHolder.tvNumberNotify.setText(String.valueOf(numberNotify));
			} else
				viewHolder.tvNumberNotify.setVisibility(View.INVISIBLE);
			break;

		case 3:
			viewHolder.relImagePinned.setVisibility(View.VISIBLE);
			viewHolder.relImageNotify.setVisibility(View.INVISIBLE);
			viewHolder.imageViewLeft.setVisibility(View.INVISIBLE);

			if (numberPinnedPosts > 0) {
				viewHolder.tvNumberPinnedPosts.setVisibility(View.VISIBLE);
				// The pinned count is formatted with Utilities.parseStr, unlike the notification
				// count, which uses String.valueOf.
				viewHolder.tvNumberPinnedPosts.setText(Utilities
						.parseStr(numberPinnedPosts));
			} else
				viewHolder.tvNumberPinnedPosts.setVisibility(View.INVISIBLE);
			break;

		default:
			viewHolder.relImagePinned.setVisibility(View.INVISIBLE);
			viewHolder.relImageNotify.setVisibility(View.INVISIBLE);

			viewHolder.imageViewLeft.setVisibility(View.VISIBLE);
			viewHolder.imageViewLeft
					.setBackgroundResource(R.drawable.ic_menu_setting);
			break;
		}
	}

	private void handleGoToAllJob() {

		// reset parameter
		setJobFilter();
		// The application context builds the intent; with CLEAR_TOP, if the target is already in
		// the task, the activities above it are closed.
		Intent intent = new Intent(context.getApplicationContext(),
				AllJobActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.trans_hold_show,
				R.anim.trans_left_out);
	}

	private void handleGoToNotification() {

		// reset parameter
		setJobFilter();

		Intent intent = new Intent(context.getApplicationContext(),
				NotificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the notifications screen is started for a result, under NOTIFICATION_CODE; the
		// other screens start without one.
		context.startActivityForResult(intent, NOTIFICATION_CODE);
		context.overridePendingTransition(R.anim.trans_hold_show,
				R.anim.trans_left_out);
		// The analytics event is sent after the screen is launched.
		EagleEyeApplication.sendEventToGoogle(context
				.getString(R.string.TYPE_VIEW_NOTIFICATIONS), context
				.getString(R.string.ACTION_VIEW_NOTIFICATIONS_ALL), context
				.getString(R.string.LABEL_VIEW_NOTIFICATIONS_SUCCESS));
	}

	private void handleGoToJobWall() {

		// reset parameter
		setJobFilter();
		Intent intent = new Intent(context.getApplicationContext(),
				JobWallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.trans_hold_show,
				R.anim.trans_left_out);
	}

	private void handleGoToPinnedPost() {

		// reset parameter
		setJobFilter();
		Intent intent = new Intent(context.getApplicationContext(),
				JobPinnedActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.trans_hold_show,
				R.anim.trans_left_out);
		EagleEyeApplication.sendEventToGoogle(context
				.getString(R.string.TYPE_VIEW_PIN_POST), context
				.getString(R.string.ACTION_SUCCESS), context
				.getString(R.string.LABEL_VIEW_PIN_POST));
	}

	private void handleGoToSetting() {

		// reset parameter
		setJobFilter();
		Intent intent = new Intent(context.getApplicationContext(),
				SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.trans_hold_show,
				R.anim.trans_left_out);
		EagleEyeApplication.sendEventToGoogle(context
				.getString(R.string.TYPE_VIEW_USER_SETTINGS), context
				.getString(R.string.ACTION_SUCCESS), context
				.getString(R.string.LABEL_VIEW_USER_SETTINGS_SUCCESS));
	}

	/**
	 * Every menu navigation first resets the shared job wall and all jobs status filters to "All".
	 */
	private void setJobFilter() {

		// Both filters are static application fields set to FILTER_STATUS, so the reset is seen by
		// whichever screen opens next.
		EagleEyeApplication.sFilterJobWallStatus = EagleEyeApplication.FILTER_STATUS;
		EagleEyeApplication.sFilterAllJobStatus = EagleEyeApplication.FILTER_STATUS;
	}

	/**
	 * 
	 * @param position
	 * @return
	 */
	private OnClickListener getEvent(final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Positions map 0 to all jobs, 1 to the job wall, 2 to notifications, 3 to pinned
				// posts and 4 to settings; any other position opens all jobs, while setDataToUI
				// draws it with the settings icon.
				switch (position) {
				case 0:
					handleGoToAllJob();
					break;

				case 1:
					handleGoToJobWall();
					break;

				case 2:
					handleGoToNotification();
					break;

				case 3:
					handleGoToPinnedPost();
					break;

				case 4:
					handleGoToSetting();
					break;

				default:
					handleGoToAllJob();
					break;
				}
			}
		};
	}
}
