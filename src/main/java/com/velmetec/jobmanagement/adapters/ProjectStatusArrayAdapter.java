/*
 * Supplies the rows of a list that mixes job status entries and job task entries, choosing one of
 * two row layouts from each item's runtime class. getView hands each row to a per-type builder,
 * which reuses a recycled row's view holder, shows or hides the section title, and fills the row;
 * placeholder items with fixed ids show only the title. Each row's button starts a web service
 * call for that item after a permission check and a network check. A handled response copies the
 * returned completion date into the shared item and refreshes the list. A background thread then
 * scans the items and publishes the first unfinished status name, and whether every real task is
 * done, into static fields of the application class.
 */
package com.velmetec.jobmanagement.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SplashActivity;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;
import com.velmetec.jobmanagement.models.TransferToFragmentItem;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProjectStatusArrayAdapter extends BaseAdapter {

	private FragmentActivity contextParent = null;
	/**
	 * Mixed list of JobStatus and JobTask objects, read by position. The button callbacks write
	 * completion dates straight into these same objects, so the caller's list and this adapter
	 * share that state.
	 */
	private List<Object> items = null;
	private LayoutInflater inflater;
	/**
	 * Supplies the user id and token sent with every status or task web service call.
	 */
	private TransferToFragmentItem userLogin;

	private int typeOld = -1;
	/**
	 * Loaded once in the constructor and reused as the right-hand icon on every button, in both
	 * the mark-complete and the revert style.
	 */
	Drawable rightDrawable;

	public ProjectStatusArrayAdapter(List<Object> items, FragmentActivity context, TransferToFragmentItem userLogin) {
		this.items = items;
		this.contextParent = context;
		this.inflater = (LayoutInflater) contextParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userLogin = userLogin;
		rightDrawable = this.contextParent.getResources().getDrawable(R.drawable.icon_projectstatus_revert_right);
	}

	/**
	 * getItemViewType only returns 0 (status rows) or 1 (task rows), so one of the two builders
	 * always produces the row; the default branch hands back convertView unchanged.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View item = convertView;

		int type = getItemViewType(position);
		if (type != this.typeOld) {
			this.typeOld = type;
		}

		switch (type) {
		case 0:
			item = processWhenType0(convertView, position);
			break;
		case 1:
			item = processWhenType1(convertView, position);
			break;
		default:
			break;
		}
		return item;
	}

	// Process view when type = 0(JobStatus)
	private View processWhenType0(View convertView, int position) {
		// ListView recycles views per view type (getViewTypeCount is 2), so a non-null convertView
		// here was built by this method and its tag is a ViewHolderStatus.
		ViewHolderStatus viewHolderStatus;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_lv_projectstatus_tasks_item, null);
			viewHolderStatus = new ViewHolderStatus();
			initJobStatusUI(convertView, viewHolderStatus);
		} else {
			viewHolderStatus = (ViewHolderStatus) convertView.getTag();
		}

		// Check if this item will display or not
		if (position == EagleEyeApplication.projectStatusNum) {
			// The section title shows only on the status row whose position equals the app-wide
			// projectStatusNum. For example, with projectStatusNum 3, rows 0 to 2 hide it and row
			// 3 shows it.
			onSetVisibleTask(convertView, true);
		} else {
			onSetVisibleTask(convertView, false);
		}

		// The cast holds because type 0 is returned for any item that is not a JobTask.
		JobStatus projectStatus = (JobStatus) items.get(position);
		if (projectStatus != null) {
			setDataToStatusPanel(projectStatus, viewHolderStatus, convertView, position);
		}

		return convertView;
	}

	// Process view when type = 1(JobTask)
	private View processWhenType1(View convertView, int position) {
		ViewHolderTask viewHolderTask;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_lv_projectstatus_status_item, null);
			viewHolderTask = new ViewHolderTask();
			initJobTaskUI(convertView, viewHolderTask);
		} else {
			viewHolderTask = (ViewHolderTask) convertView.getTag();
		}

		// Check if this item will display or not
		if (position == 0) {
			// Task rows show their section title only at position 0, that is, when a task is the
			// first item in the list.
			onSetVisibleTask(convertView, true);
		} else {
			onSetVisibleTask(convertView, false);
		}

		JobTask jobtask = (JobTask) items.get(position);
		if (jobtask != null) {
			setDataToTaskPanel(jobtask, viewHolderTask, convertView, position);
		}

		return convertView;
	}

	// Display data to status panel
	private void setDataToStatusPanel(JobStatus jobStatus, ViewHolderStatus viewHolder, View convertView, int position) {
		// An item with this placeholder id stands for an empty status list. Only the title is
		// shown and the body is hidden. This runs after onSetVisibleTask, so here the title is
		// shown whatever that call decided.
		if ("statusEmptyListStatus".equalsIgnoreCase(jobStatus.getId())) {
			RelativeLayout relBody = (RelativeLayout) convertView.findViewById(R.id.rel_body_status);
			RelativeLayout relTitle = (RelativeLayout) convertView.findViewById(R.id.rel_title_task);
			relBody.setVisibility(View.GONE);
			relTitle.setVisibility(View.VISIBLE);
		} else {
			// A recycled placeholder view had its body hidden.
			convertView.findViewById(R.id.rel_body_status).setVisibility(View.VISIBLE);
			// Button style and completion fields are set before the texts. Both branches of
			// displayStatusPanelComplete set every field, so a recycled row keeps nothing from its
			// previous item.
			displayStatusPanelComplete(jobStatus, viewHolder);

			// Title
			viewHolder.tvProjectName.setText(jobStatus.getStatus());

			// Task No
			String taskNo = (jobStatus.getSequenceNumber() + 1) + ". ";
			// The sequence number is shown one higher, so sequence 0 displays as "1. ".
			viewHolder.tvTaskNo.setText(taskNo);

			// Set tag for Button status
			viewHolder.btnUpdate.setTag(Integer.valueOf(position));

			// Call api to update status event
			callToUpdateStatusApi(viewHolder);

			// Reveals the bottomadd view only when this status row is the last item in the list.
			if (position == (items.size() - 1)) {
				View v = convertView.findViewById(R.id.bottomadd);
				v.setVisibility(View.VISIBLE);
			}

		}
	}

	// Display data to task panel
	private void setDataToTaskPanel(JobTask jobTask, ViewHolderTask viewHolder, View convertView, int position) {
		// Same placeholder handling as status rows, but keyed on the task placeholder id
		// "statusEmptyListTask".
		if ("statusEmptyListTask".equalsIgnoreCase(jobTask.getId())) {
			RelativeLayout relBody = (RelativeLayout) convertView.findViewById(R.id.rel_body_status);
			RelativeLayout relTitle = (RelativeLayout) convertView.findViewById(R.id.rel_title_task);
			relBody.setVisibility(View.GONE);
			relTitle.setVisibility(View.VISIBLE);
		} else {
			// A recycled placeholder view had its body hidden.
			convertView.findViewById(R.id.rel_body_status).setVisibility(View.VISIBLE);
			displayTaskPanelComplete(jobTask, viewHolder);
			viewHolder.tvTaskName.setText(jobTask.getTask());

			// Builds "name, name, crew" from the assigned users. Users A and B with crew C give
			// "A, B, C". With no crew name, the trailing ", " is cut to give "A, B". A null or
			// empty user list leaves the text empty, even when a crew name exists.
			String nameOfMembers = "";
			ArrayList<UserLogin> list = jobTask.getListUser();
			if (list != null && !list.isEmpty()) {

				// Create string from list of users
				for (UserLogin user : list) {
					if (user != null) {
						nameOfMembers += user.getName() + ", ";
					}
				}

				// Append crew name to existing string
				if (jobTask.getCrewName() != null) {
					nameOfMembers += jobTask.getCrewName();
				} else if (!nameOfMembers.isEmpty()) {
					// Removes only the final two characters, the ", " added after the last user
					// name.
					nameOfMembers = nameOfMembers.substring(0, nameOfMembers.length() - 2);
				}
			}
			viewHolder.tvTaskStatus.setText(nameOfMembers);

			// Set tag position for Button status
			viewHolder.btnUpdate.setTag(Integer.valueOf(position));

			// Call api to update task event
			callApiUpdateTaskEvent(viewHolder);
		}

	}

	// Set display for button in task panel
	private void displayTaskPanelComplete(JobTask jobTask, ViewHolderTask viewHolder) {
		if (jobTask.getCompletionDate() == null) {
			viewHolder.btnUpdate.setBackground(contextParent.getResources().getDrawable(R.drawable.myshape_btn_mark_complete));
			viewHolder.btnUpdate.setText(this.contextParent.getString(R.string.projStat_tasks_item_btnStatus));
			Drawable leftDrawable = this.contextParent.getResources().getDrawable(R.drawable.icon_projectstatus_check_left);
			viewHolder.btnUpdate.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
			// Set hide for bellow views
			viewHolder.tvProjectCompleteDate.setVisibility(View.INVISIBLE);
			viewHolder.tvProjectCompleteHour.setVisibility(View.INVISIBLE);
			viewHolder.tvProjectCompleteAMPM.setVisibility(View.INVISIBLE);
			viewHolder.tvHorizontalSpace.setVisibility(View.INVISIBLE);
			viewHolder.tvStrCompletion.setVisibility(View.INVISIBLE);
		} else {
			// Set visible for bellow views
			viewHolder.tvProjectCompleteDate.setVisibility(View.VISIBLE);
			viewHolder.tvProjectCompleteHour.setVisibility(View.VISIBLE);
			viewHolder.tvProjectCompleteAMPM.setVisibility(View.VISIBLE);
			viewHolder.tvHorizontalSpace.setVisibility(View.VISIBLE);
			viewHolder.tvStrCompletion.setVisibility(View.VISIBLE);

			viewHolder.btnUpdate.setBackground(contextParent.getResources().getDrawable(R.drawable.myshape_btn_revert));
			viewHolder.btnUpdate.setText(this.contextParent.getString(R.string.projStat_status_item_btnStatus));
			Drawable leftDrawable = this.contextParent.getResources().getDrawable(R.drawable.icon_projectstatus_revert_left);
			viewHolder.btnUpdate.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

			// complete date
			String dateUpdated = jobTask.getCompletionDate();
			// The raw completion date is split into date, hour and AM/PM texts. Any part that is
			// null is shown as an empty string.
			DTime dTime = Utilities.convertLocaleTime(dateUpdated);
			if (dTime != null) {
				viewHolder.tvProjectCompleteDate.setText((dTime.getDate() == null) ? "" : dTime.getDate());
				viewHolder.tvProjectCompleteHour.setText((dTime.getHour() == null) ? "" : dTime.getHour());
				viewHolder.tvProjectCompleteAMPM.setText((dTime.getAmPm() == null) ? "" : dTime.getAmPm());
			}
		}
	}

	// Set display for button in status panel
	private void displayStatusPanelComplete(JobStatus jobStatus, ViewHolderStatus viewHolder) {
		if (jobStatus.getCompletionDate() == null) {
			viewHolder.btnUpdate.setBackground(contextParent.getResources().getDrawable(R.drawable.myshape_btn_mark_complete));
			viewHolder.btnUpdate.setText(this.contextParent.getString(R.string.projStat_tasks_item_btnStatus));
			Drawable leftDrawable = this.contextParent.getResources().getDrawable(R.drawable.icon_projectstatus_check_left);
			viewHolder.btnUpdate.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
			// Set hide for bellow views
			viewHolder.tvProjectCompleteDate.setVisibility(View.INVISIBLE);
			viewHolder.tvProjectCompleteHour.setVisibility(View.INVISIBLE);
			viewHolder.tvProjectCompleteAMPM.setVisibility(View.INVISIBLE);
			viewHolder.tvHorizontalSpace.setVisibility(View.INVISIBLE);
		} else {
			// Set visible for bellow views
			viewHolder.tvProjectCompleteDate.setVisibility(View.VISIBLE);
			viewHolder.tvProjectCompleteHour.setVisibility(View.VISIBLE);
			viewHolder.tvProjectCompleteAMPM.setVisibility(View.VISIBLE);
			viewHolder.tvHorizontalSpace.setVisibility(View.VISIBLE);

			viewHolder.btnUpdate.setBackground(contextParent.getResources().getDrawable(R.drawable.myshape_btn_revert));
			viewHolder.btnUpdate.setText(this.contextParent.getString(R.string.projStat_status_item_btnStatus));
			Drawable leftDrawable = this.contextParent.getResources().getDrawable(R.drawable.icon_projectstatus_revert_left);
			viewHolder.btnUpdate.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);

			// complete date
			String dateUpdated = jobStatus.getCompletionDate();
			DTime dTime = Utilities.convertLocaleTime(dateUpdated);
			if (dTime != null) {
				viewHolder.tvProjectCompleteDate.setText((dTime.getDate() == null) ? "" : dTime.getDate());
				viewHolder.tvProjectCompleteHour.setText((dTime.getHour() == null) ? "" : dTime.getHour());
				viewHolder.tvProjectCompleteAMPM.setText((dTime.getAmPm() == null) ? "" : dTime.getAmPm());
			}
		}
	}

	// Check permission (levels 3 to 5 get a permission warning)
	private boolean checkPermission() {
		// Returns true, meaning "show a permission warning and make no call", when the parsed job
		// level is 3, 4 or 5. Any other level returns false and lets the button proceed.
		boolean isWarning = true;
		int level = Utilities.parseInt(EagleEyeApplication.sLevelOnJob);
		switch (level) {
		case 3:
		case 4:
		case 5:
			break;
		default:
			isWarning = false;
			break;
		}
		return isWarning;
	}

	// Set visible for title task
	private void onSetVisibleTask(View viewItem, boolean isVisible) {
		// GONE is used here so that a hidden title takes no space in the row.
		RelativeLayout tvTask = (RelativeLayout) viewItem.findViewById(R.id.rel_title_task);
		if (isVisible) {
			tvTask.setVisibility(View.VISIBLE);
		} else {
			tvTask.setVisibility(View.GONE);
		}
	}

	/**
	 * Recomputes the summary off the UI thread after an item changes. The scan goes through the
	 * whole shared list, so it reflects the completion date just written by the calling callback.
	 */
	private void getNextStatus() throws ClassCastException {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// For example, with items [status S1 done, status S2 open, task T1 done, task T2
				// open], the result is statusName "S2", count 2 and completeStatus false. With no
				// real tasks, count stays 0 and the true flag is not published.
				int count = 0;
				boolean completeStatus = true;
				String statusName = "";

				for (Object status : items) {
					if (status != null) {
						// Get the first job status that can update
						statusName = getJobStatus(statusName, status);
						if ("JobTask".equalsIgnoreCase(status.getClass().getSimpleName())) {
							JobTask projectStatusResult = (JobTask) status;
							// Placeholder tasks are excluded from both the count and the
							// completion check.
							if (!"statusEmptyListTask".equalsIgnoreCase(projectStatusResult.getId())) {
								count++;
								// Check if all status succeed
								if (projectStatusResult.getCompletionDate() == null) {
									completeStatus = false;
								}
							}
						}
					}
				}
				setStatusAndComplete(statusName, completeStatus, count);

			}
		}).start();

	}

	/**
	 * Returns statusName unchanged unless it is still empty and this item is a non-placeholder
	 * JobStatus without a completion date. Because the name is filled only while empty, the first
	 * open status in list order wins.
	 */
	private String getJobStatus(String statusName, Object status) {
		String type = status.getClass().getSimpleName();
		// Get the first job status that can update
		if ("JobStatus".equalsIgnoreCase(type)) {
			JobStatus projectStatusResult = (JobStatus) status;
			if (!"statusEmptyListStatus".equalsIgnoreCase(projectStatusResult.getId())) {
				if (projectStatusResult.getCompletionDate() == null && "".equals(statusName)) {
					statusName = projectStatusResult.getStatus();
				}
			}
		}
		return statusName;
	}

	private void setStatusAndComplete(String statusName, boolean completeStatus, int count) {
		// Project wall
		if (!EagleEyeApplication.isAllJob) {
			if (!"".equals(statusName)) {
				EagleEyeApplication.isJobWallStatusChange = statusName;

			}
			if (count > 0) {
				EagleEyeApplication.nJobWallChangeValue = completeStatus;
			}
		}
		// Jobs
		else {
			if (!"".equals(statusName)) {
				EagleEyeApplication.isAllJobStatusChange = statusName;
			}
			if (count > 0) {
				EagleEyeApplication.nAllJobChangeValue = completeStatus;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Compares the simple class name: JobTask gives type 1, and every other class, JobStatus
		// included, gives type 0.
		String type = items.get(position).getClass().getSimpleName();

		if ("JobTask".equalsIgnoreCase(type)) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so that ListView keeps
		// separate recycle pools for the two layouts.
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id names a different item once the list is
		// reordered or resized.
		return position;
	}

	/**
	 * Caches the task row's views, stored as the row's tag, so that a recycled row skips the
	 * findViewById lookups.
	 */
	private class ViewHolderTask {
		TextView tvProjectCompleteDate;
		TextView tvProjectCompleteHour;
		TextView tvProjectCompleteAMPM;
		Button btnUpdate;
		TextView tvHorizontalSpace;
		TextView tvTaskStatus;
		TextView tvTaskName;
		TextView tvStrCompletion;
	}

	private class ViewHolderStatus {
		TextView tvProjectName;
		TextView tvProjectCompleteDate;
		TextView tvProjectCompleteHour;
		TextView tvProjectCompleteAMPM;
		TextView tvHorizontalSpace;
		Button btnUpdate;
		TextView tvTaskNo;
	}

	/**
	 * Looks up each view once and stores the holder as the row tag, which processWhenType1 reads
	 * back when the row is recycled.
	 */
	private void initJobTaskUI(View convertView, ViewHolderTask viewHolder) {
		viewHolder.tvProjectCompleteDate = (TextView) convertView.findViewById(R.id.projStat_status_item_tvDate);
		viewHolder.tvProjectCompleteHour = (TextView) convertView.findViewById(R.id.projStat_status_item_tvTime);
		viewHolder.tvProjectCompleteAMPM = (TextView) convertView.findViewById(R.id.projStat_status_item_tvTimezone);
		viewHolder.btnUpdate = (Button) convertView.findViewById(R.id.projStat_status_item_btnStatus);
		viewHolder.tvHorizontalSpace = (TextView) convertView.findViewById(R.id.projStat_status_item_tvKc);
		viewHolder.tvTaskStatus = (TextView) convertView.findViewById(R.id.projStat_status_item_tvMember);
		viewHolder.tvTaskName = (TextView) convertView.findViewById(R.id.projStat_status_item_tvName);
		viewHolder.tvStrCompletion = (TextView) convertView.findViewById(R.id.projStat_status_item_tvCompleted);
		convertView.setTag(viewHolder);
	}

	private void initJobStatusUI(View convertView, ViewHolderStatus viewHolder) {
		viewHolder.tvProjectName = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvMember);
		viewHolder.tvProjectCompleteDate = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvDate);
		viewHolder.tvProjectCompleteHour = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvTime);
		viewHolder.tvProjectCompleteAMPM = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvTimezone);
		viewHolder.tvHorizontalSpace = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvKc);
		viewHolder.btnUpdate = (Button) convertView.findViewById(R.id.projStat_tasks_item_btnStatus);
		viewHolder.tvTaskNo = (TextView) convertView.findViewById(R.id.projStat_tasks_item_tvNumber);
		convertView.setTag(viewHolder);
	}

	// Call api to update task event
	private void callApiUpdateTaskEvent(final ViewHolderTask viewHolder) {
		// A new listener replaces the old one on every bind. It finds its item through the
		// position tag set on the button just before, so a recycled button acts on the item it was
		// last bound to.
		viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Levels that get the warning see a one-button dialog, and no request is sent.
				if (checkPermission()) {
					Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.warning_title),
							contextParent.getString(R.string.warning_permission), contextParent.getString(R.string.ok_title), "").show();
				} else {
					// If network available, connect to server, otherwise,
					// display error screen
					if (NetworkRegister.isNetworkAvailable()) {

						// Get status
						final JobTask taskStatusTemp = (JobTask) items.get((Integer) v.getTag());

						if (taskStatusTemp != null) {
							// True when the task has no completion date, so an open task is sent
							// true and a completed task is sent false.
							boolean isComplete = (taskStatusTemp.getCompletionDate() == null) ? true : false;
							// Passes the listener's own hashCode as the first argument, together
							// with the task id and the user's credentials.
							WebServiceController.callTaskStatus(this.hashCode(), taskStatusTemp.getId(), userLogin.getUserId(),
									userLogin.getToken(), isComplete, new ResponseDataInterface() {
										@Override
										public void processResponseData(ResponseData responseData) {
											// Only a successful status code leads to parsing. Any
											// other response leaves the task and the list
											// unchanged.
											boolean isSuccessful = WebServiceController.checkResponse(responseData.getStatusCode());
											if (isSuccessful) {
												try {

													JobTask projectStatusResult = WebServiceController.parseTaskStatus(responseData);
													taskStatusTemp.setCompletionDate(projectStatusResult
															.getCompletionDate());
													// The refresh redraws the button and date fields
													// from the new completion date. getNextStatus then
													// republishes the summary in the background.
													notifyDataSetChanged();
													getNextStatus();
												} catch (JSONException e) {
													// A JSON parse failure is only logged, so the task
													// keeps its old completion date.
													LogUtil.e("ProjectStatusArrayAdapter", "callTaskStatus", e);
												}

											}
										}
									});
						}

					} else {
						// With no network, a dialog offers OK, which starts SplashActivity with
						// FLAG_ACTIVITY_CLEAR_TOP.
						Utilities.onCreateSystemAlertDialog(contextParent, "Network Error!!",
								contextParent.getString(R.string.network_unavailable), "OK", "CANCEL",
								new OnClickAlertDialogListener() {

									@Override
									public void onOKClick() {
										Intent login = new Intent(contextParent, SplashActivity.class);
										login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										contextParent.startActivity(login);
									}
								}).show();
					}
				}
			}
		});
	}

	// Call api to update job event
	private void callToUpdateStatusApi(final ViewHolderStatus viewHolder) {
		// Same flow as callApiUpdateTaskEvent, but for status rows. This one checks only that the
		// response is non-null and does not check the status code before parsing.
		viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (checkPermission()) {
					Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.warning_title),
							contextParent.getString(R.string.warning_permission), contextParent.getString(R.string.ok_title), "").show();
				} else {
					// If network available, connect to server, otherwise,
					// display error screen
					if (NetworkRegister.isNetworkAvailable()) {

						// Get status
						final JobStatus projectStatusTemp = (JobStatus) items.get((Integer) v.getTag());

						if (projectStatusTemp != null) {
							// True when the status has no completion date; the flag is sent with
							// the status id.
							boolean isComplete = (projectStatusTemp.getCompletionDate() == null) ? true : false;
							WebServiceController.callJobStatus(this.hashCode(), projectStatusTemp.getId(), userLogin.getUserId(),
									userLogin.getToken(), isComplete, new ResponseDataInterface() {
										@Override
										public void processResponseData(ResponseData responseData) {
											if (responseData != null) {
												try {
													// Parse the updated job status
													JobStatus projectStatusResult = WebServiceController.parseJobStatus(responseData);
													// Set completion date to show which status is finished
													projectStatusTemp.setCompletionDate(projectStatusResult
															.getCompletionDate());

													// After the completion date is copied in, the
													// refresh restyles the row and getNextStatus
													// recomputes which status is the first still open.
													notifyDataSetChanged();
													getNextStatus();

												} catch (JSONException e) {
													// A parse failure is logged, and the status and list
													// stay as they were.
													LogUtil.e("ProjectStatusArrayAdapter", "callJobStatus", e);
												}
											}
										}
									});
						}

					} else {
						// Same offline handling as for tasks: OK returns to SplashActivity,
						// clearing the activities above it.
						Utilities.onCreateSystemAlertDialog(contextParent, "Network Error!!",
								contextParent.getString(R.string.network_unavailable), "OK", "CANCEL",
								new OnClickAlertDialogListener() {

									@Override
									public void onOKClick() {
										Intent login = new Intent(contextParent, SplashActivity.class);
										login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										contextParent.startActivity(login);
									}
								}).show();
					}
				}
			}
		});
	}

}
