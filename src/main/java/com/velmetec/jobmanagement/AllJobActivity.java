/*
 * Shows a paged, searchable list of all jobs from the web service, with pull-down to reload page 1
 * and pull-up to append the next page. Every load after the first goes through handleLoadJob,
 * which picks the plain or the status-filtered API call. Both callbacks feed
 * loadJobWallWhenSuccess and processDataSuccess, which replace or extend arrJob and refresh the
 * adapter. The fields page and isNotShowDiaLog are shared by all loads to track paging and the
 * progress dialog. Opening a job copies its state into EagleEyeApplication statics, and
 * onActivityResult copies them back into the same row; pusher callbacks update rows by id.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetec.jobmanagement.adapters.AllJobArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.customeviews.EditTextSearch;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnCountPusher;
import com.velmetec.jobmanagement.interfaces.PusherInterface;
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

public class AllJobActivity extends Activity implements View.OnClickListener, PusherInterface, OnCountPusher {

	/**
	 * Set from the logged-in user in onCreate and reused by every later request.
	 */
	private String userId = "";
	private String token = "";
	/**
	 * Last page treated as fully loaded; a pull-up requests page + 1, and processDataSuccess
	 * advances this only when a full page arrives.
	 */
	private int page = 1;

	private ArrayList<JobInfos> arrJob = new ArrayList<JobInfos>();
	private AllJobArrayAdapter adapter = null;

	private EditTextSearch editTextSearch;
	private PullToRefreshListView lvJobWall;
	private TextView tvNotifyNumber;
 
	private Button btnFilter;
	private Handler mHandler;
	/**
	 * True once a progress dialog has been shown for a page-1 load, so later reloads such as
	 * pull-down show none; search, the IME search action and a filter result set it back to false.
	 */
	private boolean isNotShowDiaLog = false;
	/**
	 * Page size sent to the plain job API and compared with each appended result to decide whether
	 * the page counter moves on.
	 */
	private final int jobPerPage = 10;

	private View vBetween;
	/**
	 * Index in arrJob of the job opened in the journal, read back in onActivityResult; -1 until a
	 * row is tapped.
	 */
	private int mPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_job);
		
		// With no logged-in user the helper has already sent the app to the splash screen and
		// finished this activity, so no views or listeners are set up.
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {
			Button btnJobWall = (Button) findViewById(R.id.jobwall_btnTitle);
			btnJobWall.setText(getString(R.string.all_jobs));
			btnJobWall.setOnClickListener(this);
	
			Button btnMenu = (Button) findViewById(R.id.jobwall_btnMenu);
			Button btnNotice = (Button) findViewById(R.id.jobwall_btnNotify);
	
			editTextSearch = (EditTextSearch) findViewById(R.id.lin_btnSearch);
			btnFilter = (Button) findViewById(R.id.jobwall_btnFilter);
			vBetween = findViewById(R.id.jobwall_vbetween);
	
			tvNotifyNumber = (TextView) findViewById(R.id.menu_item_notify_number);
	
			Utilities.hideSoftKeyBoardWhenClickOnScreen(editTextSearch.getRootView(), this);
	
			editTextSearch.setOnClickButtonSearchListener(this);
			if (EagleEyeApplication.mPusher != null) {
				EagleEyeApplication.mPusher.updatePusherInterface(this);
			}
	
			// Filter case
			btnFilter.setOnClickListener(this);
			// Touching the search field hides the filter button and its separator; returning false
			// lets the field still handle the touch.
			editTextSearch.setOnTouchEditTextListener(new View.OnTouchListener() {
	
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					btnFilter.setVisibility(View.GONE);
					vBetween.setVisibility(View.GONE);
					return false;
				}
			});
	
			editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return processEditorActionListener(actionId);
				}
			});
	
			editTextSearch.setOnClickButtonClearListener(this);
	
			// Created on the UI thread before the first load, because onRefreshCompleteListView
			// posts to it from response callbacks.
			mHandler = new Handler();
			btnNotice.setOnClickListener(this);
	
			btnMenu.setOnClickListener(this);
	
			lvJobWall = (PullToRefreshListView) findViewById(R.id.jobwall_lvJob);
	
			lvJobWall.setMode(PullToRefreshBase.Mode.BOTH);
	
			lvJobWall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					onPullDownToRefreshData();
				}
	
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					onPullUpToRefreshData();
				}
			});
	
			userId = EagleEyeApplication.sUserLogin.getId().toString();
			token = EagleEyeApplication.sUserLogin.getToken();
	
			// The first load always uses the plain job call with trimmed text, whatever the stored
			// status filter is.
			loadWallJob(userId, token, editTextSearch.getText().trim(), 1);
	
			lvJobWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					onItemClickListView(position);
				}
			});
		}
	}

	private void onItemClickListView(int position) {
		// Positions from the pull-to-refresh list are one past the arrJob index, so position 1
		// maps to arrJob.get(0).
		mPosition = position - 1;
		JobInfos jobInfo = arrJob.get(position-1);
		// The journal screen reads these shared statics; onActivityResult with request code 7
		// copies the possibly changed values back into arrJob at mPosition.
		EagleEyeApplication.jobId = jobInfo.getId();
		EagleEyeApplication.jobName = jobInfo.getName();
		EagleEyeApplication.on_dashboard = jobInfo.isOnDashBoard();
		EagleEyeApplication.isAllJob = true;
		EagleEyeApplication.isAllJobStatusChange = jobInfo.getNextStatus();
		EagleEyeApplication.nAllJobChangeValue = jobInfo.getCompleted();
		
		/*dashboard, blocking, documents, items, reports or necessary level when level none*/
		Utilities.getLevelAccess(jobInfo.getOrganizationId());
		
		Intent testClientMain = new Intent(this, JobJournalActivity.class);
		startActivityForResult(testClientMain, 7);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// Send track job which touch to move JobJournal
		EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SHOW_JOURNAL), getString(R.string.ACTION_SUCCESS),
				getString(R.string.LABEL_SHOW_JOURNAL_SUCCESS));
	}

	/**
	 * Process Event EditorActionListener for Edittext
	 * 
	 * @param actionId
	 * @return
	 */
	private boolean processEditorActionListener(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// A search restarts from page 1 so the result replaces the list instead of being
			// appended.
			if (page > 1) {
				page = 1;
			}

			isNotShowDiaLog = false;
			handleLoadJob(page);

			editTextSearch.setClearFocus();
			Utilities.hideSoftKeyboard(this);

			// Returning true consumes the search action; other actions fall through to default
			// handling.
			return true;
		}

		return false;
	}

	/**
	 * when pull down to refresh data
	 */
	private void onPullDownToRefreshData() {
		// isNotShowDiaLog is left as it is, so a pull-down normally shows no progress dialog.
		page = 1;
		// Completion is also posted here, not only from a response callback.
		handleLoadJob(page);
		onRefreshCompleteListView();
	}

	/**
	 * when pull up to load the next page
	 */
	private void onPullUpToRefreshData() {
		// The counter is not changed here. Example: page 1, pull-up loads page 2; 10 jobs back
		// moves page to 2, while 7 leave it at 1, so the next pull-up asks for page 2 again and
		// handleAddJob drops the repeated ids.
		handleLoadJob(page + 1);
	}

	/**
	 * Load data from API and show in job wall
	 * 
	 * @param userID
	 * @param token
	 */
	private void loadWallJob(final String userID, final String token, final String search, final int iPage) {
		// Offline: end the refresh animation, drop any progress dialog and show the error alert,
		// without sending a request.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			onRefreshCompleteListView();
			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							Utilities.handleNetworkErrors(AllJobActivity.this);
						}
					}).show();
			return;
		}
		// Checks the page field, not iPage, so the dialog appears only while the list is at page 1
		// and none has been shown since the last reset.
		if (page == 1 && !isNotShowDiaLog) {
			Utilities.showProgressDialog(this);
			isNotShowDiaLog = true;
		}
		
		WebServiceController.callAllJobApi(hashCode(), token, userID, iPage, search, jobPerPage,
			new ResponseDataInterface() {
				@Override
				public void processResponseData(ResponseData responseData) {
					// A null response leaves the list as it was, but the refresh indicator and
					// dialog are still cleared.
					if (responseData != null) {
						loadJobWallWhenSuccess(iPage, responseData);
					}
					onRefreshCompleteListView();
					Utilities.hideProgressDialog();
				}
			});
	}

	/**
	 * Check the response and, if it is valid JSON, show its jobs in the ListView
	 * 
	 */
	private void loadJobWallWhenSuccess(int page, ResponseData responseData) {
		// JSON errors are only logged; after a failed status check or parse the list keeps its
		// current contents.
		boolean success = WebServiceController.checkResponseStatusCode(responseData, AllJobActivity.this, null);
		if (success) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(responseData.getData());
			} catch (JSONException e) {
				LogUtil.e("AllJobActivity", "loadJobWallWhenSuccess", e);
			}
			if (obj != null) {
				processDataSuccess(page, obj);
			}
		}
	}

	/**
	 * Process valid data
	 * 
	 * @param page
	 * @param obj
	 */
	private void processDataSuccess(int page, JSONObject obj) {
		ArrayList<JobInfos> temResultList = WebServiceController.parseAllJobListApi(obj);
		// Page 1 replaces the whole list, even with a null or empty result, which leaves the empty
		// view showing.
		if (page == 1) {
			arrJob.clear();
			if (temResultList != null) {
				arrJob.addAll(temResultList);
			}
		} else if (page > 1) {
			// For later pages a null or empty result changes nothing; otherwise only jobs whose
			// ids are not yet listed are appended.
			if (temResultList != null && !temResultList.isEmpty()) {
				if (temResultList.size() == jobPerPage) {
					this.page++;
				}
				arrJob.addAll(handleAddJob(temResultList));
			}
		}

		// The adapter is built on the first successful load and given the empty view then;
		// afterwards only updateUI refreshes it.
		if (adapter == null) {
			adapter = new AllJobArrayAdapter(this, R.layout.layout_lv_all_job_item, arrJob);
			lvJobWall.setAdapter(adapter);
			lvJobWall.setEmptyView(findViewById(R.id.jobwall_tvEmpty));
		} else {
			updateUI();
		}
	}
	
	/**
	 * Returns the jobs of list whose ids are not already in arrJob, in their order; jobs repeated
	 * inside list itself are not compared with each other.
	 */
	private List<JobInfos> handleAddJob(ArrayList<JobInfos> list) {
		List<JobInfos> listJob = new ArrayList<JobInfos>();
		for (JobInfos jobInfos : list) {
			if (checkJobExisted(arrJob, jobInfos) == -1) {
				listJob.add(jobInfos);
			}
		}
		return listJob;
	}
	
	/**
	 * Linear search by id using equals; returns the first matching index or -1.
	 */
	private int checkJobExisted(ArrayList<JobInfos> arrayList, JobInfos newJob) {
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getId().equals(newJob.getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Like loadWallJob, but sends sFilterAllJobStatus and the untrimmed search text.
	 */
	private void loadJobWallFilterStatus(final int iPage) {
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			onRefreshCompleteListView();
			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							Utilities.handleNetworkErrors(AllJobActivity.this);
						}
					}).show();
			return;
		}
		if (page == 1 && !isNotShowDiaLog) {
			Utilities.showProgressDialog(this);
			isNotShowDiaLog = true;
		}
		
		WebServiceController.callGetAllJobAfterFilterStatus(hashCode(), userId, token, 
			EagleEyeApplication.sFilterAllJobStatus, editTextSearch.getText(), iPage,
				new ResponseDataInterface() {
					@Override
					public void processResponseData(ResponseData responseData) {
						if (responseData != null) {
							loadJobWallWhenSuccess(iPage, responseData);
						}
						onRefreshCompleteListView();
						Utilities.hideProgressDialog();
					}
				});
	}

	/**
	 * Waits one second before ending the refresh animation; the handler runs it on the UI thread
	 * even when called from a response callback.
	 */
	private void onRefreshCompleteListView() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvJobWall.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The buttons and the search view share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.jobwall_btnTitle:
			intent = new Intent(getApplicationContext(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.jobwall_btnMenu:
			intent = new Intent(getApplicationContext(), MenuActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
			break;
		case R.id.jobwall_btnNotify:
			intent = new Intent(getApplicationContext(), NotificationActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_btnSearch:
			processCaseBtnSearch();
			break;
		case R.id.jobwall_btnFilter:
			processCaseBtnFilter();
			break;
		}
	}

	private void processCaseBtnFilter() {
		Intent filterMain = new Intent(getApplicationContext(), FilterActivity.class);
		filterMain.putExtra("backTitle", getString(R.string.all_jobs));
		// Request code 6 is matched in onActivityResult to reload after filtering.
		startActivityForResult(filterMain, 6);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	private void processCaseBtnSearch() {
		// Same restart from page 1 as the IME search action, but the keyboard stays open and an
		// analytics event is sent.
		if (page > 1) {
			page = 1;
		}
		isNotShowDiaLog = false;
		handleLoadJob(page);

		// track google
		EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SEARCH_JOBS), getString(R.string.ACTION_SUCCESS),
				getString(R.string.LABEL_SEARCH_JOBS_SUCCESS));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers for count changes, which arrive through onPusherUpdateNotificationCount.
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.updateCountNotify(this);
		}
	}

	@Override
	protected void onResume() {
		Utilities.updateNotify(this, tvNotifyNumber);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is not set up when onCreate finished early for a lost login
		if (lvJobWall != null) {
			lvJobWall.setAdapter(null);
		}
		if (adapter != null) {
			adapter.clear();
		}
		if (arrJob != null) {
			arrJob.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a filter is chosen: back to page 1 (page never drops below 1, so the check always
		// passes), clear the search text, allow the dialog and reload through handleLoadJob so the
		// stored status filter applies.
		if (resultCode == RESULT_OK && requestCode == 6) {
			if (page > 0) {
				page = 1;
			}
			editTextSearch.setText("");
			isNotShowDiaLog = false;
			handleLoadJob(page);

			EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_FILTER_JOBS), EagleEyeApplication.sFilterAllJobStatus,
					getString(R.string.LABEL_FILTER_JOBS_SUCCESS));
		}
		// Runs for any result code from the journal; the adapter check keeps it from touching
		// arrJob when nothing was ever loaded.
		if (requestCode == 7) {
			EagleEyeApplication.isAllJob = false;
			if (adapter != null && mPosition != -1) {
				arrJob.get(mPosition).setOnDashBoard(EagleEyeApplication.on_dashboard);
				arrJob.get(mPosition).setNextStatus(EagleEyeApplication.isAllJobStatusChange);
				arrJob.get(mPosition).setCompleted(EagleEyeApplication.nAllJobChangeValue);
				arrJob.get(mPosition).setFlagged(EagleEyeApplication.isJobFlagged);
				updateUI();
			}
		}
	}

	/**
	 * Decide should load jobs by filter status or not
	 */
	private void handleLoadJob(int page) {
		// no status filter: load all jobs
		if (EagleEyeApplication.FILTER_STATUS.equalsIgnoreCase(EagleEyeApplication.sFilterAllJobStatus)) {
			// FILTER_STATUS is "All" and the match ignores case, so "all" also loads every job,
			// while a null filter takes the filter branch; the search text is passed untrimmed.
			loadWallJob(userId, token, editTextSearch.getText(), page);
		} else {// if filter status, then loadJobWallFilterStatus()
			loadJobWallFilterStatus(page);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with a slide animation, and the key is then still passed to the
			// default handling.
			finish();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void processPusher(int id, String describe, JobEntry jobEntry, int count, JobStatus jobStatus, JobTask jobTask) {
		// Nothing to update before jobs are loaded; a non-empty arrJob also means the adapter
		// exists for updateUI.
		if (arrJob == null || arrJob.isEmpty()) {
			return;
		}
		checkExistJobInList(id, describe, jobEntry, count, jobStatus, jobTask);
	}

	/**
	 * Check exist job for update unread message
	 * 
	 * @param id
	 * @param describe
	 * @param jobEntry
	 * @param count
	 * @param jobStatus
	 * @param jobTask
	 */
	private void checkExistJobInList(int id, String describe, JobEntry jobEntry, int count, JobStatus jobStatus, JobTask jobTask) {
		for (int i = 0; i < arrJob.size(); i++) {
			// Pusher ids are ints and job ids strings, so each job id is parsed for the
			// comparison.
			if (id == Utilities.parseInt(arrJob.get(i).getId())) {
				// A count of -1 leaves the unread count unchanged; when both jobStatus and jobTask
				// are given, jobTask is applied last and wins.
				if(count != -1) arrJob.get(i).setUnreadMessage(count);
				if (jobStatus != null) {
					arrJob.get(i).setCompleted(jobStatus.isCompletedJob());
					arrJob.get(i).setNextStatus(jobStatus.getNextStatus());
				}
				if (jobTask != null) {
					arrJob.get(i).setCompleted(jobTask.isCompletedJob());
					arrJob.get(i).setNextStatus(jobTask.getNextStatus());
				}
				updateUI();
			}
		}
		// describe and jobEntry are only logged, never applied to the list.
		if (describe != null) {
			if (jobEntry != null) {
				Log.d(getClass().getName(), "checkExistJobInList");
			}
		}
	}

	private void updateUI() {
		// Posted through runOnUiThread so it works from any thread; adapter must already exist,
		// which each caller ensures by its own check or a non-empty arrJob.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onPusherUpdateNotificationCount() {
		// Refreshes the badge when the pusher reports a new notification count.
		Utilities.updateNotify(this, tvNotifyNumber);
	}
}
