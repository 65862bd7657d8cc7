/*
 * Binds each job in a list to a recycled job wall row, filling its text, badges, background tint
 * and click handlers. getView inflates a row once and caches its child views in a holder stored as
 * the row's tag. setData then fills the holder from the job, and setUIEvent attaches three
 * listeners: a map search for the address, a long-press popup to copy the name or remove the job,
 * and a tap that writes the job into shared application fields and opens the journal screen for a
 * result. The adapter indexes into the same list it passes to the base ArrayAdapter, and it
 * removes a job from that list after a successful server removal.
 */
package com.velmetec.jobmanagement.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.customviews.AutoFitTextView;
import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.JobJournalActivity;
import com.velmetec.jobmanagement.JobWallActivity;
import com.velmetec.jobmanagement.QuickAction;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;

public class JobWallArrayAdapter extends
		ArrayAdapter<JobInfos> {

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups; initUI fills
	 * it and stores it as the row's tag.
	 */
	private class ViewHolderItem {
		AutoFitTextView tvJobItemTitle;
		CustomTextView tvJobItemNo, tvJobItemLocation, tvJobItemName, tvJobItemCalendar,
				tvJobItemHour, tvUnreadMessage;
		Button btnShowMap;
		ImageView ivFlagged;
		TextView tvItemStatus, tvItemStatusDif;
		LinearLayout relMessage;
	}

	private LayoutInflater inflater;
	/**
	 * Popup content from the most recent long press; each long press replaces it.
	 */
	private RelativeLayout customLayout;
	private Activity contextParent = null;
	/**
	 * The same list handed to the base adapter; rows, click handlers and removals all index into
	 * it by position.
	 */
	private ArrayList<JobInfos> arListJob = null;
	/**
	 * Popup from the latest long press; the copy and remove handlers dismiss whichever popup is
	 * stored here when they finish.
	 */
	private QuickAction customQuickAction = null;
	private int layoutId;

	/**
	 * The activity must be a JobWallActivity, because the tap handler casts it to one; its layout
	 * inflater is kept for row inflation.
	 */
	public JobWallArrayAdapter(Activity context, int resource,
			ArrayList<JobInfos> objects) {
		super(context, resource, objects);

		contextParent = context;
		arListJob = objects;
		layoutId = resource;
		inflater = contextParent.getLayoutInflater();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
			throws NullPointerException {
		ViewHolderItem viewHolder;
		// A null convertView means there is no recycled row; otherwise the holder is read back
		// from the tag, so every row passed in must have gone through initUI.
		if (convertView == null) {
			viewHolder = new ViewHolderItem();
			// Inflating with a null parent ignores the layout root's params, which is what the
			// suppressed lint warning covers.
			convertView = inflater.inflate(layoutId, null);
			initUI(viewHolder, convertView);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		JobInfos jobCurrent = arListJob.get(position);
		// Null entries are skipped, so the row is returned as it was inflated or last bound.
		if (jobCurrent != null) {
			setData(viewHolder, convertView, jobCurrent, position);
		}
		return convertView;
	}

	/**
	 * All UI
	 * 
	 * @param viewHolder
	 * @param v
	 */
	private void initUI(ViewHolderItem viewHolder, View v) {
		viewHolder.tvJobItemTitle = (AutoFitTextView) v
				.findViewById(R.id.jobwall_item_tvTitle);
		viewHolder.tvJobItemNo = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvNumber);
		viewHolder.tvJobItemLocation = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvLocation);
		viewHolder.tvJobItemName = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvName);
		viewHolder.tvJobItemCalendar = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvCalendar);
		viewHolder.tvJobItemHour = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvHour);
		viewHolder.btnShowMap = (Button) v
				.findViewById(R.id.jobwall_item_btnLocation);
		viewHolder.ivFlagged = (ImageView) v
				.findViewById(R.id.jobwall_item_imvflag);
		viewHolder.tvItemStatus = (TextView) v
				.findViewById(R.id.jobwall_item_tvStatus);
		viewHolder.tvItemStatusDif = (TextView) v
				.findViewById(R.id.jobwall_item_tvStatusDif);
		viewHolder.tvUnreadMessage = (CustomTextView) v
				.findViewById(R.id.jobwall_item_tvMessage);
		viewHolder.relMessage = (LinearLayout) v
				.findViewById(R.id.jobwall_rel_message);
		v.setTag(viewHolder);
	}

	/**
	 * Set data for all UI
	 */
	private void setData(final ViewHolderItem viewHolder, View convertView,
			JobInfos jobCurrent, final int position) {

		// Address text for the row; an empty result hides the map button and is also what the map
		// listener searches for.
		String cAddress = Utilities.setText(Utilities.getAddressString(jobCurrent), "", "");

		// A missing update time is converted from an empty string; the hour, AM/PM marker and date
		// shown all come from the resulting DTime.
		DTime dTime = Utilities.convertLocaleTime(TextUtils.isEmpty(jobCurrent.getUpdatedAt()) ?
				"" : jobCurrent.getUpdatedAt());
		viewHolder.tvJobItemHour.setText(dTime.getHour() + " "
				+ dTime.getAmPm());
		viewHolder.tvJobItemCalendar.setText(dTime.getDate());

		// The name view is set here and then set again below with the updater's name, so the
		// updater is what the row ends up showing.
		Utilities.setTextView(viewHolder.tvJobItemName,
				Utilities.setText(jobCurrent.getName(), "", ""));
		viewHolder.tvJobItemTitle.setText(jobCurrent.getName());
		viewHolder.tvJobItemNo.setText(Utilities.setText(jobCurrent.getCustomerJobId(), "", ""));

        // Name of the user on the job entry; it stays empty when the entry, its user or the user's
        // name is null.
        String jobUpdater = "";
        if(jobCurrent.getJobEntry() != null && jobCurrent.getJobEntry().getUser() != null) {
            if (jobCurrent.getJobEntry().getUser().getName() != null) {
                jobUpdater = jobCurrent.getJobEntry().getUser().getName();
            } else {
                jobUpdater = "";
            }
        }
		viewHolder.tvJobItemName.setText(Utilities.setText(jobUpdater, "", ""));

		viewHolder.tvJobItemLocation.setText(cAddress);

		// An unflagged job's icon becomes INVISIBLE, not GONE, so it keeps its space in the row.
		handleVisibleView(jobCurrent.getFlagged(), viewHolder.ivFlagged);

		// With null text and isComplete true, only the completed label's visibility changes; its
		// text comes from the layout.
		handleCompleteJob(jobCurrent.getCompleted(), null, viewHolder.tvItemStatus, true);
		// The next status is shown upper-cased, e.g. "pending" becomes "PENDING"; an empty or null
		// status hides the label with GONE.
		handleCompleteJob(!TextUtils.isEmpty(jobCurrent.getNextStatus()),
				jobCurrent.getNextStatus(), viewHolder.tvItemStatusDif, false);

		// if address exists, show button location
		handleVisibleView(!"".equals(cAddress),	viewHolder.btnShowMap);

		// if number unread > 0 show text
		if (jobCurrent.getUnreadMessage() >= 1) {
			// The count text is only set for one or more; at zero the badge layout is hidden
			// below, so an old count on a recycled row is not seen.
			viewHolder.tvUnreadMessage.setText(String.valueOf(jobCurrent
					.getUnreadMessage()));
		}

		handleVisibleView(jobCurrent.getUnreadMessage() < 1 ? false : true,
				viewHolder.relMessage);

		// set color of relative layout for item job
		setUrgentMsgColor(jobCurrent, convertView);

		// set event for all UI
		setUIEvent(cAddress, convertView, viewHolder, jobCurrent, position);
	}

	/**
	 * Set Event for all UI
	 * 
	 * @param sAddress
	 * @param v
	 * @param vHolder
	 * @param jobItem
	 * @param position
	 */
	private void setUIEvent(String sAddress, View v,
			ViewHolderItem vHolder, JobInfos jobItem, final int position) {
		// Listeners are attached on every bind so that a recycled row acts on the job now at this
		// position and address.
		vHolder.btnShowMap.setOnClickListener(mapMarkerEvent(sAddress));
		v.setOnLongClickListener(setEditEvent(position));
		v.setOnClickListener(eventGoToJournal(jobItem, position));
	}

	/**
	 * Shows the view, otherwise hides it (the message layout is removed
	 * from the layout, other views keep their space).
	 * 
	 * @param flag
	 * @param v
	 */
	private void handleVisibleView(boolean flag, View v) {
		if (flag) {
			v.setVisibility(View.VISIBLE);
		} else {
			if (v.getId() == R.id.jobwall_rel_message)
				v.setVisibility(View.GONE);
			else
				v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Highlights jobs with unread urgent messages or urgent priority.
	 * 
	 * @param jobCurrent
	 * @param convertView
	 */
	private void setUrgentMsgColor(JobInfos jobCurrent, View convertView) {

		// The row is tinted when a type 1 job has unread messages, or when its job entry has
		// priority 2; otherwise it is reset to transparent, which recycled rows need.
		if (jobCurrent.getUnreadMessage() > 0
				&& jobCurrent.getType() == 1) {
			convertView.setBackgroundColor(contextParent.getResources()
					.getColor(R.color.RedLight_Transparent));
		} else {
			if (jobCurrent.getJobEntry() != null && 
					jobCurrent.getJobEntry().getPriority() == 2) {
				convertView.setBackgroundColor(contextParent.getResources()
						.getColor(R.color.RedLight_Transparent));
			} else {
				convertView.setBackgroundColor(contextParent.getResources()
						.getColor(android.R.color.transparent));
			}
		}
	}

	/**
	 * Handle complete job
	 * 
	 * @param condition
	 * @param strStatus
	 * @param textView
	 * @param isComplete
	 */
	private void handleCompleteJob(boolean condition, String strStatus,
			TextView textView, boolean isComplete) {
		// When condition is true for the next-status label, strStatus must be non-null because it
		// is upper-cased.
		if (condition) {
			if (!isComplete) {
				textView.setText(strStatus.toUpperCase());
				textView.setVisibility(View.VISIBLE);
			}
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

	}

	@Override
	public int getCount() {
		// The count follows the shared list, so a removal shrinks the wall on the next redraw.
		return arListJob.isEmpty() ? 0 : arListJob.size();
	}

	/**
	 * 
	 * @param jobCurrent
	 * @param position
	 * @return
	 */
	private OnClickListener eventGoToJournal(JobInfos jobCurrent, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The job is read from the list at click time, using the position captured when
				// the row was bound.
				JobInfos jobInfos = arListJob.get(position);

				// These static application fields carry the job id, name, next status, completed
				// flag and dashboard flag to other screens; the wall activity also records the
				// clicked id.
				EagleEyeApplication.jobId = jobInfos.getId();
				EagleEyeApplication.jobName = jobInfos.getName();
				EagleEyeApplication.isJobWallStatusChange = jobInfos.getNextStatus();
				EagleEyeApplication.nJobWallChangeValue = jobInfos.getCompleted();
				EagleEyeApplication.on_dashboard = true;
				((JobWallActivity) contextParent).mJobIdOfClickedJob = jobInfos.getId();

				// The access level lookup runs only when the job bound to this listener has an
				// organization id.
				if (jobCurrent.getOrganizationId() != null) {
					Utilities.getLevelAccess(jobCurrent.getOrganizationId());
				}

				EagleEyeApplication.sendEventToGoogle(contextParent
						.getString(R.string.TYPE_SHOW_JOURNAL), contextParent
						.getString(R.string.ACTION_SUCCESS), contextParent
						.getString(R.string.LABEL_SHOW_JOURNAL_SUCCESS));

				Intent testClientMain = new Intent(contextParent,
						JobJournalActivity.class);
				testClientMain.putExtra("jobId", jobInfos.getId());
				testClientMain.putExtra("jobName", jobInfos.getName());

				// The journal is started for a result with request code 7, so its result returns
				// to the calling activity under that code.
				contextParent.startActivityForResult(testClientMain, 7);
				contextParent.overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);

			}
		};
	}

	/**
	 * Set map marker position
	 * 
	 * @param cAddress
	 * @return
	 */
	private OnClickListener mapMarkerEvent(final String cAddress) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				EagleEyeApplication.sendEventToGoogle(contextParent
						.getString(R.string.TYPE_SHOW_MAP), contextParent
						.getString(R.string.ACTION_SUCCESS), contextParent
						.getString(R.string.LABEL_SHOW_MAP_SUCCESS));

				// Spaces become '+' for the query, e.g. "12 Main St" becomes "12+Main+St", and
				// characters such as '#' or '&' are percent-encoded. The geo URI with 0,0 and a q
				// parameter asks a map app to search for the address.
				String sAddress = Uri.encode(cAddress, " ,").replace(" ", "+");

				Uri addressURI = Uri.parse("geo:0,0?q=" + sAddress);

				if (addressURI != null) {
					Intent i = new Intent(Intent.ACTION_VIEW, addressURI);
					contextParent.startActivity(i);
				}
			}
		};
	}

	/**
	 * Long click shows a popup to copy the job name or remove the job from the wall
	 * 
	 * @param position
	 * @return
	 */
	private OnLongClickListener setEditEvent(final int position) {
		return new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {

				Button btnDelete, btnCopy;

				// A fresh popup layout and QuickAction are built on each long press and kept in
				// fields so the button handlers below can dismiss them.
				customLayout = (RelativeLayout) contextParent
						.getLayoutInflater().inflate(
								R.layout.popup_custom_layout, null);

				customQuickAction = new QuickAction(contextParent,
						R.style.PopupAnimation, customLayout);

				// The popup is shown anchored to the long-pressed row before its buttons are
				// wired.
				customQuickAction.show(view);

				btnCopy = (Button) customLayout.findViewById(R.id.btnCopy);
				btnDelete = (Button) customLayout.findViewById(R.id.btnDelete);

				btnDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The position is the one captured when this long click listener was made.
						// Rows get fresh listeners on rebind after notifyDataSetChanged. The job is
						// taken now and removed by itself, so a second tap or a reloaded list removes
						// no other job.
						final JobInfos job = arListJob.get(position);
						// The adapter's hash code is passed first, followed by the job id and the
						// logged-in user's id and token.
						WebServiceController.callRemoveJobApi(JobWallArrayAdapter.this.hashCode(),
								job.getId(),
								EagleEyeApplication.sUserLogin.getId()
										.toString(),
								EagleEyeApplication.sUserLogin.getToken(),
								new ResponseDataInterface() {

									@Override
									public void processResponseData(
											ResponseData data) {
										// Only a status code accepted by checkResponse removes the
										// job and closes the popup; on any other code the popup
										// stays open and the list is unchanged.
										if (WebServiceController
												.checkResponse(data
														.getStatusCode())) {
											EagleEyeApplication
													.sendEventToGoogle(
															contextParent
																	.getString(R.string.TYPE_REMOVE_FROM_WALL),
															contextParent
																	.getString(R.string.ACTION_SUCCESS),
															contextParent
																	.getString(R.string.LABEL_REMOVE_FROM_WALL_SUCCESS));
											// Removing by object instead of by index, then
											// notifying the adapter, redraws the wall without that
											// job.
											arListJob.remove(job);
											notifyDataSetChanged();
											customQuickAction.dismiss();
										}
									}
								});
					}
				});

				btnCopy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the name of the job at the captured position as clipboard text,
						// then closes the popup.
						android.content.ClipboardManager ClipMan = (android.content.ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipMan.setText(arListJob.get(position).getName());
						customQuickAction.dismiss();
					}
				});

				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		};
	}

}
