/*
 * Shows a paged, pull-to-refresh wall of jobs and keeps it current from web calls, a shared pusher
 * and the results that child screens send back. A load goes through loadWallJob or
 * loadJobWallFilterStatus, chosen by the saved status filter; a successful response is parsed off
 * the UI thread by ProcessJobData, which on page 1 replaces arrJob and on later pages appends only
 * jobs not already listed. arrJob is the one list the adapter is built on, so pusher events,
 * real-time new jobs and activity results edit its entries in place and then call updateUI to
 * redraw. mPage and isNotShowDiaLog carry paging and progress-dialog state between loads, and
 * onCreate must set the views, handler, userId and token before any load runs.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetec.jobmanagement.adapters.JobWallArrayAdapter;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.UploadBackGround;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.customeviews.EditTextSearch;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnCountPusher;
import com.velmetec.jobmanagement.interfaces.PusherInterface;
import com.velmetec.jobmanagement.interfaces.UpdateJobListener;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobWallActivity extends Activity implements View.OnClickListener, PusherInterface, OnCountPusher {

	/**
	 * Read when the job journal returns with request code 7 and RESULT_CANCELED, to find the
	 * opened job in arrJob.
	 */
	public String mJobIdOfClickedJob = "";
	private Button btnFilter;
	private View vBetween;
	private TextView tvNotifyCount;
	private String userId = "", token = "";
	private EditTextSearch editSearches;
	private PullToRefreshListView lvJobWall;
	private final String FILTERS_ALL = "";
	private Handler handler;
	/**
	 * Highest page merged so far. Search, filter and pull-down set it back to 1, and pull-up asks
	 * for mPage + 1 without moving it.
	 */
	private int mPage = 1;
	/**
	 * The adapter holds this same list, so the code only clears, adds to or edits it and never
	 * assigns a new list.
	 */
	private ArrayList<JobInfos> arrJob = new ArrayList<JobInfos>();
	private JobWallArrayAdapter adapter = null;
	/**
	 * Set to true once the progress dialog has been shown for a page-1 load, so later pull-down
	 * reloads skip the dialog until a search or filter sets it back to false.
	 */
	private boolean isNotShowDiaLog = false;
	/**
	 * Sent as the page size and compared with each later page's size to decide whether mPage may
	 * advance.
	 */
	private final int jobPerPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_wall);

		// When this returns true the method stops here, before the views, handler and user fields
		// are set, so no load starts and lvJobWall stays null.
		boolean isReset = EagleEyeApplication.checkAndResetAppWhenMemoryPool(JobWallActivity.this);
		if (isReset) {
			return;
		}
		initUI();
		// Must exist before the first load, since a failed load calls onRefreshCompleteListView,
		// which posts on this handler.
		handler = new Handler();
		userId = EagleEyeApplication.sUserLogin.getId().toString();
		token = EagleEyeApplication.sUserLogin.getToken();
		setEditTextSearchEvent(editSearches);
		if (EagleEyeApplication.gcMinit != null) {
			GcmIntentService.updateCountNotify(this);
		}
		// The first load always goes through loadWallJob with FILTERS_ALL, not through
		// handleLoadJobWall, so a saved status filter is not applied until the next reload.
		loadWallJob(userId, token, editSearches.getText(), FILTERS_ALL, mPage);

		setListViewScrollEvent();
	}

	/**
	 * The title and menu buttons have no case of their own in onClick, so both fall to its default
	 * branch and open the menu.
	 */
	private void initUI() {
		Button btnJobWall = (Button) findViewById(R.id.jobwall_btnTitle);
		Button btnMenu = (Button) findViewById(R.id.jobwall_btnMenu);
		Button btnNotice = (Button) findViewById(R.id.jobwall_btnNotify);
		btnFilter = (Button) findViewById(R.id.jobwall_btnFilter);
		vBetween = findViewById(R.id.jobwall_vbetween);
		editSearches = (EditTextSearch) findViewById(R.id.lin_btnSearch);
		Utilities.hideSoftKeyBoardWhenClickOnScreen(editSearches.getRootView(), this);
		btnNotice.setOnClickListener(this);
		btnJobWall.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnFilter.setOnClickListener(this);
		editSearches.setOnClickButtonSearchListener(this);

		tvNotifyCount = (TextView) findViewById(R.id.menu_item_notify_number);
		lvJobWall = (PullToRefreshListView) findViewById(R.id.jobwall_lvJob);
	}

	/**
	 * Touching the field hides the filter button and its divider. Returning false from onTouch
	 * lets the field still get the touch.
	 */
	private void setEditTextSearchEvent(final EditTextSearch editSearch) {
		editSearch.setOnTouchEditTextListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				btnFilter.setVisibility(View.GONE);
				vBetween.setVisibility(View.GONE);
				return false;
			}
		});
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard search action starts again from page 1 and lets the progress dialog
				// show again.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mPage > 1) {
						mPage = 1;
					}
					isNotShowDiaLog = false;
					handleLoadJobWall(mPage);
					editSearch.setClearFocus();
					Utilities.hideSoftKeyboard(JobWallActivity.this);
					handled = true;
				}
				return handled;
			}
		});
		editSearch.setOnClickButtonClearListener(this);
	}

	private void setListViewScrollEvent() {
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		lvJobWall.setMode(PullToRefreshBase.Mode.BOTH);
		lvJobWall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads page 1 without clearing isNotShowDiaLog, so once the first dialog has
				// been shown no dialog appears.
				mPage = 1;
				handleLoadJobWall(mPage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage itself is left alone; processDataReturned moves it only if the page comes
				// back full.
				handleLoadJobWall(mPage + 1);
			}
		});
	}

	/**
	 * The Status filter is compared case-insensitively with "All".
	 */
	private void handleLoadJobWall(int page) {
		// Both branches send the response to ProcessJobData with the same page number, so merging
		// does not depend on which call was made.
		boolean isFilterAll = EagleEyeApplication.FILTER_STATUS.equalsIgnoreCase(EagleEyeApplication.sFilterJobWallStatus);
		if (isFilterAll) {
			loadWallJob(userId, token, editSearches.getText(), FILTERS_ALL, page);
		} else {
			loadJobWallFilterStatus(editSearches.getText(), page);
		}
	}

	/**
	 * Turns one response into jobs for a given page: doInBackground parses off the UI thread, and
	 * onPostExecute merges into arrJob on the UI thread.
	 */
	private class ProcessJobData extends AsyncTask<String, String, List<JobInfos>> {
		private final String TAG = "JobWallActivity";
		private ResponseData mResponseData;
		private int page;

		private ProcessJobData(ResponseData responseData, int page) {
			this.mResponseData = responseData;
			this.page = page;
		}

		/**
		 * For page 1 the parsed list is returned unchanged and replaces the wall. For later pages,
		 * mPage advances only when a full page of jobPerPage (10) jobs arrives, and jobs whose id
		 * is already on the wall are dropped. Example: mPage 2, pull-up asks for page 3; 10 jobs
		 * returned sets mPage to 3, but 4 jobs keep it at 2, so the next pull-up asks for page 3
		 * again. Runs on the UI thread, as it reads arrJob and moves mPage.
		 */
		private List<JobInfos> processDataReturned(ArrayList<JobInfos> temResultList) {
				if (page != 1) {
					List<JobInfos> newList = new ArrayList<>();
					if (!temResultList.isEmpty()) {
						if (temResultList.size() == jobPerPage) {
							mPage++;
						}
						newList.addAll(handleAddJob(temResultList));
					}
					temResultList = (ArrayList<JobInfos>) newList;
				}
			return temResultList;
		}

		@Override
		protected List<JobInfos> doInBackground(String... strings) {
			JSONObject obj = null;
			try {
				// Malformed JSON is logged and gives an empty list; for page 1 that empties the
				// wall.
				obj = new JSONObject(mResponseData.getData());
			} catch (JSONException e) {
				LogUtil.e(TAG, "ProcessJobData.doInBackground()", e);
			}
			return obj != null ? WebServiceController.parseJobListApi(obj) : new ArrayList<JobInfos>();
		}

		@Override
		protected void onPostExecute(List<JobInfos> newJobList) {
			newJobList = processDataReturned((ArrayList<JobInfos>) newJobList);

			// Page 1 replaces the wall. Later pages append the deduplicated list that
			// processDataReturned returned.
			if (page == 1) {
				arrJob.clear();
			}
			arrJob.addAll(newJobList);
			// The adapter is created on the first result, bound to arrJob itself, and later
			// results only notify it. The empty view appears whenever arrJob has no jobs.
			if (adapter == null) {
				adapter = new JobWallArrayAdapter(JobWallActivity.this, R.layout.layout_lv_job_wall_item, arrJob);
				lvJobWall.setAdapter(adapter);
				lvJobWall.setEmptyView(findViewById(R.id.jobwall_tvEmpty));
			} else {
				updateUI();
			}
			onRefreshCompleteListView();
			Utilities.hideProgressDialog();
			super.onPostExecute(newJobList);
		}
	}

	private void loadWallJob(final String userID, final String token, final String search, final String filter, final int nPage) {
		// With no network the dialog and refresh spinner are closed first, and the alert's OK
		// repeats this call with the same arguments, which checks the network again.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			Utilities.hideProgressDialog();
			onRefreshCompleteListView();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							loadWallJob(userID, token, search, filter, nPage);
						}
					}).show();
			return;
		}
		// The dialog is shown only for page 1, and only while isNotShowDiaLog is false.
		if (nPage == 1 && !isNotShowDiaLog) {
			Utilities.showProgressDialog(this);
			isNotShowDiaLog = true;
		}
		WebServiceController.callJobApi(hashCode(), token, userID, nPage+"", search, jobPerPage, new ResponseDataInterface() {
			@Override
			public void processResponseData(ResponseData responseData) {
				// On failure the dialog is hidden and the pull spinner stopped, so neither stays
				// on screen.
				boolean success = WebServiceController.checkResponseStatusCode(responseData, JobWallActivity.this, null);
				if (success) {
					ProcessJobData loadJobWall = new ProcessJobData(responseData, nPage);
					loadJobWall.execute();
				} else {
					Utilities.hideProgressDialog();
					onRefreshCompleteListView();
				}
			}
		});
	}

	private void loadJobWallFilterStatus(final String searchKey, final int nPage) {
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			onRefreshCompleteListView();
			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							loadJobWallFilterStatus(searchKey, nPage);
						}
					}).show();
		} else {
			if (mPage == 1 && !isNotShowDiaLog) {
				Utilities.showProgressDialog(this);
				isNotShowDiaLog = true;
			}
			// Sends the status saved in sFilterJobWallStatus with the search text; unlike
			// callJobApi, no page size is passed.
			WebServiceController.callGetJobWallAfterFilterStatus(hashCode(), 
					userId, 
					token, 
					EagleEyeApplication.sFilterJobWallStatus, 
					searchKey, nPage, new ResponseDataInterface() {
				@Override
				public void processResponseData(ResponseData responseData) {
					// A null response is handled like a failed status check.
					if (responseData != null) {
						boolean success = WebServiceController.checkResponseStatusCode(responseData, JobWallActivity.this,	null);
						if (success) {
							ProcessJobData loadJobWall = new ProcessJobData(responseData, nPage);
							loadJobWall.execute();
						} else {
							Utilities.hideProgressDialog();
							onRefreshCompleteListView();
						}
					} else {
						Utilities.hideProgressDialog();
						onRefreshCompleteListView();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jobwall_btnNotify:
			onCaseTapBtnNotify();
			break;
		// R.id.lin_btnSearch is the search view's id, which this activity is registered on through
		// setOnClickButtonSearchListener.
		case R.id.lin_btnSearch:
			onCaseTapBtnSearch();
			break;
		case R.id.jobwall_btnFilter:
			onCaseTapBtnFilter();
			break;
		default:
			Intent menuMain = new Intent(getApplicationContext(), MenuActivity.class);
			startActivityForResult(menuMain, 5);
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
			break;
		}
	}

	private void onCaseTapBtnSearch() {
		// Emptying the wall first leaves the empty view showing while the new search loads.
		arrJob.clear();
		updateUI();
		if (mPage > 1) {
			mPage = 1;
		}
		isNotShowDiaLog = false;
		handleLoadJobWall(mPage);
		EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SEARCH_JOBS), getString(R.string.ACTION_SUCCESS),
				getString(R.string.LABEL_SEARCH_JOBS_SUCCESS));
	}

	private void onCaseTapBtnFilter() {
		// Without a network the filter screen is not opened, and the alert has no retry action.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			Utilities.onCreateSystemAlertDialog(JobWallActivity.this, getString(R.string.network_error_title),
					getString(R.string.network_unavailable), getString(R.string.ok_title2), null, null).show();
		} else {
			Intent filterMain = new Intent(getApplicationContext(), FilterActivity.class);
			filterMain.putExtra("backTitle", getString(R.string.job_wall));
			// Request 6. Only RESULT_OK reloads the wall, through handleFilterReturnedOK.
			startActivityForResult(filterMain, 6);
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		}
	}

	private void onCaseTapBtnNotify() {
		EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_VIEW_NOTIFICATIONS), getString(R.string.ACTION_SUCCESS),
				getString(R.string.LABEL_VIEW_NOTIFICATIONS_SUCCESS));
		Intent notifyMain = new Intent(getApplicationContext(), NotificationActivity.class);
		// Request 150. A result that is neither OK nor canceled may carry "listRead" ids to mark
		// as read.
		startActivityForResult(notifyMain, 150);
		overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_left_out);
	}

	@Override
	protected void onDestroy() {
		 super.onDestroy();
		// lvJobWall is null when onCreate returned early, and in that case the list cleanup is
		// skipped.
		if (lvJobWall != null) {
			lvJobWall.setAdapter(null);
			if(adapter != null) {
				adapter.clear();
			}
			if(arrJob != null) {
				arrJob.clear();
			}
		}
		// The application-wide pusher outlives this screen; it lets go of the listeners this
		// screen set, unless a newer screen has already replaced them.
		if (EagleEyeApplication.mPusher != null) {
			if (EagleEyeApplication.mPusher.getPusherInterface() == this) {
				EagleEyeApplication.mPusher.updatePusherInterface(null);
				EagleEyeApplication.mPusher.updateRealTimeAddJob(null);
			}
			if (EagleEyeApplication.mPusher.getCountNotify() == this) {
				EagleEyeApplication.mPusher.updateCountNotify(null);
			}
		}
	}

	/**
	 * The pusher is created once for the whole application, and again when the one kept was created
	 * with no user logged in. Each start re-registers this activity as its listener and as the sink
	 * for real-time new jobs.
	 */
	@Override
	protected void onStart() {
		if (EagleEyeApplication.mPusher == null || !EagleEyeApplication.mPusher.checkPusherInitiated()) {
			EagleEyeApplication.mPusher = new InitPusher(this);
		}
		// Listener registration and the offline upload run in StartAfterOnCreate's doInBackground,
		// off the UI thread.
		StartAfterOnCreate startAfterOnCreate = new StartAfterOnCreate();
		startAfterOnCreate.execute();
		super.onStart();
	}

	/**
	 * Starts uploading the pending posts stored offline, unless an upload is already running.
	 */
	private void setDataOffline() {
		if (!UploadBackGround.isRunning) {
			// check and update offline data.
			ArrayList<PendingPost> arrPost = DatabaseHelper.getInstance(getApplicationContext()).getAllPendingPost();
			// Each post is marked as coming from the database, and its pending images are copied
			// into its image list before it goes to the uploader.
			for (PendingPost pendingPost : arrPost) {
				pendingPost.setIsDB(true);
				pendingPost.AddAllImageList(new ArrayList<>(pendingPost.getPendingImageList()));
			}
			// The upload thread starts only when at least one pending post exists.
			if (arrPost.size() > 0) {
				UploadBackGround.setDataOffLine(arrPost);
				UploadBackGround uploadBackGround = new UploadBackGround();
				uploadBackGround.start();
			}
		}
	}

	/**
	 * Request codes are 5 menu, 6 filter, 7 job journal and 150 notifications. A journal result
	 * with RESULT_CANCELED refreshes the opened job. A journal, notification or menu result with
	 * any other non-OK code carries a new entry or the read ids.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 6) {
				handleFilterReturnedOK();
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == 7) {
				handleReturnFromJobJournal(arrJob, mJobIdOfClickedJob);
				updateUI();
			}
		} else {
			if (requestCode == 7) {
				// "newEntry" holds a JobEntry as JSON, parsed by the web-service helper before it
				// is set on its job.
				if(data != null && data.hasExtra("newEntry")) {
					Log.e("new Entry", data.getStringExtra("newEntry"));
					JobEntry newJobEntry = WebServiceController.parseByModel(data.getStringExtra("newEntry"), JobEntry.class);
					setNewEntryToJob(newJobEntry);
					updateUI();
				}
			} else if (data != null && (requestCode == 150 || requestCode == 5)) {
				if (data.hasExtra("listRead")) {
					ArrayList<String> listRead = data.getStringArrayListExtra("listRead");
					// Each returned id clears the unread count of every job with that id, and the
					// wall is redrawn once after the loop.
					for (String readId : listRead) {
						updateUnreadMsg(readId);
					}
					updateUI();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setNewEntryToJob(JobEntry jobEntry) {
		// Matches the entry's numeric job id, as a string and case-sensitive, against job ids. If
		// no job matches, nothing changes.
		int position = checkJobExistedByEntryJobId(arrJob, jobEntry);
		if (position != -1) {
				// The job shows the new entry, takes the entry's creation time as its update time
				// and drops its unread count to 0.
				arrJob.get(position).setJobEntry(jobEntry);
				arrJob.get(position).setUpdatedAt(jobEntry.getCreatedAt());
				arrJob.get(position).setUnreadMessage(0);
		}
	}

	private void updateUnreadMsg(String jobId) {
		// Every job whose id matches ignoring case is cleared, not just the first one.
		for (JobInfos jobInfos : arrJob) {
			if (jobInfos.getId().equalsIgnoreCase(jobId)) {
				jobInfos.setUnreadMessage(0);
				jobInfos.setType(0);
			}
		}
	}

	private void handleFilterReturnedOK() {
		Utilities.showProgressDialog(this);
		// reloading when we tap set filter and select other status.
		arrJob.clear();
		updateUI();
		mPage = 1;
		isNotShowDiaLog = false;
		// The search text is emptied, so the new status filter applies with no search key.
		editSearches.setText("");
		handleLoadJobWall(mPage);
		// The chosen status is sent as the event's action.
		EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_FILTER_JOBS), EagleEyeApplication.sFilterJobWallStatus,
				getString(R.string.LABEL_FILTER_JOBS_SUCCESS));
	}

	@Override
	protected void onResume() {
		// Refreshes the notification badge each time the screen comes to the front.
		Utilities.updateNotify(this, tvNotifyCount);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back sends the user to the home screen through a HOME intent rather than finishing this
		// activity, and the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(setIntent);
		} else {
			handled = super.onKeyDown(keyCode, event);
			return handled;
		}
		return handled;
	}

	private void onRefreshCompleteListView() {
		// Stops the pull spinner one second later on the handler made in onCreate, so a very fast
		// response still shows the spinner briefly.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvJobWall.onRefreshComplete();
			}
		}, 1000);
	}

	private void handleReturnFromJobJournal(ArrayList<JobInfos> arrJob, String jobIdOfClickedJob) {
		int position = getPositionFromJobId(jobIdOfClickedJob);

		// When on_dashboard is false the opened job leaves the wall. Otherwise its unread count is
		// cleared and its status, completion and flag are copied from the application-wide values.
		if(position != -1 && !EagleEyeApplication.on_dashboard) {
            arrJob.remove(position);
        } else if (position != -1 && adapter != null) {
			arrJob.get(position).setUnreadMessage(0);
			arrJob.get(position).setNextStatus(EagleEyeApplication.isJobWallStatusChange);
			arrJob.get(position).setCompleted(EagleEyeApplication.nJobWallChangeValue);
			arrJob.get(position).setFlagged(EagleEyeApplication.isJobFlagged);
		}
	}
	
	private int getPositionFromJobId(String jobId) {
		for (int i = 0; i < arrJob.size(); i++) {
			// jobId must not be null. The first match ignoring case wins, and -1 means not found.
			if(jobId.equalsIgnoreCase(arrJob.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	private void checkExistJobInList(int id, String describe, JobEntry jobEntry, JobStatus jobStatus, JobTask jobTask) {
		for (int i = 0; i < arrJob.size(); i++) {
			// The pusher sends an int id, so each job's string id is parsed before comparing. Only
			// the first match is updated.
			if (id == Utilities.parseInt(arrJob.get(i).getId())) {
				JobInfos jobInfos = arrJob.get(i);
				checkReadAndUnread(jobEntry, describe, jobInfos);
				if (jobStatus != null) {
					String nextStatus = Utilities.setText(jobStatus.getNextStatus(), "", "");
					jobInfos.setCompleted(jobStatus.isCompletedJob());
					jobInfos.setNextStatus(nextStatus);
				}
				// When both a status and a task arrive, the task is applied last, so its
				// completion and next status win.
				if (jobTask != null) {
					String nextStatus = Utilities.setText(jobTask.getNextStatus(), "", "");
					jobInfos.setCompleted(jobTask.isCompletedJob());
					jobInfos.setNextStatus(nextStatus);
				}
				break;
			}
		}
	}

	private void checkReadAndUnread(JobEntry jobEntry, String describe, JobInfos jobInfos) {
		// "unread_messages" with an entry adds to the unread count, and "read_messages" clears it
		// even without an entry. Any other value changes nothing but still redraws.
		if (jobEntry != null
				&& "unread_messages"
						.equalsIgnoreCase(describe)) {
			countEnvelopNumber(jobEntry, jobInfos);
		} else if ("read_messages"
				.equalsIgnoreCase(describe)) {
			jobInfos.setUnreadMessage(0);
			jobInfos.setType(0);
		}
		updateUI();
	}

	private void countEnvelopNumber(JobEntry jobEntry, JobInfos jobInfos) {
		// Example: unread 3 and a priority-2 entry from another user gives type 1 and unread 4. An
		// entry whose author name matches the logged-in user's name sets unread to 0 instead.
		int count = jobInfos.getUnreadMessage();
		// A job at 0 unread that still has type 1 is reset to type 0 before the new entry's
		// priority is checked.
		if (count == 0 && jobInfos.getType() == 1) {
			jobInfos.setType(0);
		}
		if (jobEntry.getPriority() == 2) {
			jobInfos.setType(1);
		}
		count++;
		jobInfos.setJobEntry(jobEntry);
		jobInfos.setUpdatedAt(jobEntry.getCreatedAt());
		if (jobEntry.getUser() != null) {
			if (jobEntry.getUser().getName().equalsIgnoreCase(EagleEyeApplication.sUserLogin.getName())) {
				count = 0;
			}
		}
		jobInfos.setUnreadMessage(count);
	}

	public class StartAfterOnCreate extends AsyncTask<String, String, String> {
		final String RESULT = "StartAfterOnCreate";

		@Override
		protected String doInBackground(String... strings) {
			// Registers this activity for pusher events, real-time jobs and count updates each
			// time the screen starts. Those callbacks post their list changes back to the UI
			// thread.
			if (EagleEyeApplication.mPusher != null) {
				EagleEyeApplication.mPusher.updatePusherInterface(JobWallActivity.this);
				EagleEyeApplication.mPusher.updateRealTimeAddJob(new UpdateJobListener() {
					@Override
					public void updateJobWall(final JobInfos jobInfos) {
						// Jobs without an id are ignored, since the wall matches jobs by id. The
						// pusher calls on its own thread, and arrJob is changed on the UI thread only.
						if (jobInfos != null && jobInfos.getId() != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handleAddNewJobToWall(jobInfos);
								}
							});
						}
					}
				});
				EagleEyeApplication.mPusher.updateCountNotify(JobWallActivity.this);
			}
			// Pending offline posts are uploaded only while a user with a token is logged in.
			if (EagleEyeApplication.sUserLogin != null && EagleEyeApplication.sUserLogin.getToken() != null) {
				setDataOffline();
			}
			return RESULT;
		}
	}

	private int checkJobExisted(ArrayList<JobInfos> arrayList, JobInfos newJob) {
		for (int i = 0; i < arrayList.size(); i++) {
			// Case-sensitive id match, unlike isExistedJob, which ignores case.
			if (arrayList.get(i).getId().equals(newJob.getId())) {
				return i;
			}
		}
		return -1;
	}

	private int checkJobExistedByEntryJobId(ArrayList<JobInfos> arrayList, JobEntry jobEntry) {
		for (int i = 0; i < arrayList.size(); i++) {
			// The entry's job id is turned into a string to compare with the wall's string ids.
			if (arrayList.get(i).getId().equals(jobEntry.getJobId() + "")) {
				return i;
			}
		}
		return -1;
	}

	private boolean isExistedJob(ArrayList<JobInfos> arrayList, JobInfos newJob) {
		for (JobInfos oldJob : arrayList) {
			if (oldJob.getId().equalsIgnoreCase(newJob.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void processPusher(final int id, final String describe, final JobEntry jobEntry, int statusCompleted, final JobStatus jobStatus, final JobTask jobTask) {
		// Events that arrive while the wall is empty, for example before the first page loads, are
		// dropped and not queued.
		if (arrJob != null && !arrJob.isEmpty()) {
			// On the UI thread, which alone changes arrJob and the adapter.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkExistJobInList(id, describe, jobEntry, jobStatus, jobTask);
					updateUI();
				}
			});
		}
	}

	/**
	 * Posted to the UI thread, so it may be called from any thread.
	 */
	private void updateUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tvNotifyCount != null) {
					Utilities.updateNotify(JobWallActivity.this, tvNotifyCount);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onPusherUpdateNotificationCount() {
		Utilities.updateNotify(JobWallActivity.this, tvNotifyCount);
	}

	private void handleAddNewJobToWall(JobInfos jobInfos) {
		// A job already on the wall is replaced in place. A new one is added at the end, not at
		// the top, and its unread count starts at 0.
		int position = checkJobExisted(arrJob, jobInfos);
		jobInfos.setUnreadMessage(0);
		Log.e("add job", jobInfos.getId());
		if (position != -1) {
			arrJob.set(position, jobInfos);
		} else {
			arrJob.add(jobInfos);
		}
		updateUI();
	}

	private List<JobInfos> handleAddJob(ArrayList<JobInfos> newJobsList) {
		// Drops any job already on the wall, comparing ids ignoring case. Duplicates inside the
		// new batch itself are kept.
		List<JobInfos> currentList = new ArrayList<JobInfos>();
		for (JobInfos newJob : newJobsList) {
			if (!isExistedJob(arrJob, newJob)) {
				currentList.add(newJob);
			}
		}
		// The input list is emptied, so callers must use only the returned list.
		newJobsList.clear();
		Log.e("", "");
		return currentList;
	}

}
