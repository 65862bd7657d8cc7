/*
 * Lists the user's job notifications from the web service and keeps that list current.
 * loadNotification checks the network and asks the service for one page. processDataSuccess then
 * merges the answer into arrNotify, the list the adapter is built on. Pusher updates arrive
 * through onNotificationUpdateComplete only between onResume and onPause. Tapping a row marks its
 * job's notifications read, records the job id in listRead and starts the journal. finish always
 * returns listRead with RESULT_LIST_READ.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velmetec.jobmanagement.adapters.NotificationArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnNotificationRealTimeUpdate;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.NewRealTimeNotifyLog;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification log of the user, newest first, notifyPerPage entries a page. The field page is the
 * last page fully loaded: pull down reloads page 1 and pull up asks for page + 1. Notifications
 * pushed while the screen is in front are put on top. A row opens its job's journal, and the ids
 * of the jobs opened go back to the caller as "listRead".
 */
public class NotificationActivity extends Activity implements OnNotificationRealTimeUpdate {

	/**
	 * Result code of this screen; JobWallActivity reads "listRead" only for a code that is neither
	 * RESULT_OK nor RESULT_CANCELED.
	 */
	private static final int RESULT_LIST_READ = RESULT_FIRST_USER;

	/**
	 * A page with this many entries counts as full and advances page; a shorter one does not.
	 */
	private final int notifyPerPage = 10;
	/**
	 * Only a full page raises it, and a page-1 load resets it to 1, so pulling up asks again for a
	 * page that came back short.
	 */
	private int page = 1;
	/**
	 * Handed to the adapter when the adapter is made; every change here is followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private ArrayList<JobEntry> arrNotify = new ArrayList<JobEntry>();
	/**
	 * Job ids in the order they were opened, each listed once.
	 */
	private ArrayList<String> listRead = new ArrayList<String>();
	/**
	 * Null until the first successful page; while it is null, loads show the progress dialog.
	 */
	private NotificationArrayAdapter adapter = null;
	private PullToRefreshListView lvNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		// When this returns true, none of the list setup below runs.
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {
			Button btnBack = (Button) findViewById(R.id.topbar_btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
				}
			});

			lvNotification = (PullToRefreshListView) findViewById(R.id.notification_lv);
			// Both ends refresh: pulling down starts over, and pulling up goes on to the next
			// page.
			lvNotification.setMode(PullToRefreshBase.Mode.BOTH);
			lvNotification.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadNotification(1);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Example: with 23 entries, pages 1 and 2 are full and page becomes 2. Page 3
					// brings 3 entries and page stays 2, so the next pull asks for page 3 again
					// and adds only the entries not listed yet.
					loadNotification(page + 1);
				}
			});
			lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition accounts for the pull header, so the position needs no
					// offset here; the header itself gives null.
					openJobJournal((JobEntry) parent.getItemAtPosition(position));
				}
			});

			loadNotification(1);
		}
	}

	/**
	 * A tapped system notification of an unfollowed job ("idRemove", "jobName") arrives here while
	 * this screen is on top. Its notification is on the first page, which is reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadNotification(1);
	}

	private void loadNotification(final int nPage) {
		// Without a network nothing is sent: the pull indicator stops and an alert offers to retry
		// the same page.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			lvNotification.onRefreshComplete();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							loadNotification(nPage);
						}
					}).show();
			return;
		}
		// Only the first load shows the progress dialog; pulls show the list's own indicator.
		if (adapter == null) {
			Utilities.showProgressDialog(this);
		}
		WebServiceController.callGetListEntriesNotification(hashCode(), String.valueOf(EagleEyeApplication.sUserLogin.getId()),
				EagleEyeApplication.sUserLogin.getToken(), nPage, new ResponseDataInterface() {
					@Override
					public void processResponseData(ResponseData responseData) {
						// Whatever the status, the indicator and the progress dialog are closed
						// below, so a failed call does not leave the list spinning.
						if (WebServiceController.checkResponseStatusCode(responseData, NotificationActivity.this, null)) {
							processDataSuccess(nPage, responseData.getData());
						}
						lvNotification.onRefreshComplete();
						Utilities.hideProgressDialog();
					}
				});
	}

	/**
	 * The page holds its entries under "list_notification", like the other notification list of
	 * the server. Page 1 replaces the list; a later page appends the entries not listed yet and,
	 * when full, becomes the last page loaded.
	 */
	private void processDataSuccess(int nPage, String data) {
		// Starts empty, so unparseable data counts as a page with no entries.
		ArrayList<JobEntry> newList = new ArrayList<JobEntry>();
		try {
			newList = WebServiceController.parseListNotificationOffline(new JSONObject(data).getJSONArray("list_notification"));
		} catch (JSONException e) {
			LogUtil.e("NotificationActivity", "processDataSuccess", e);
		}
		// A first page clears the list even when it parsed to nothing; the empty view then shows.
		if (nPage == 1) {
			page = 1;
			arrNotify.clear();
		} else if (newList.size() == notifyPerPage) {
			page = nPage;
		}
		// Entries that failed to parse come as null and are left out.
		for (JobEntry entry : newList) {
			// The isListed check keeps entries from a re-asked short page from being added twice.
			if (entry != null && !isListed(entry.getId())) {
				arrNotify.add(entry);
			}
		}
		// The empty view is set together with the first adapter, so it does not show before any
		// answer has arrived.
		if (adapter == null) {
			adapter = new NotificationArrayAdapter(this, R.layout.layout_notification_item, arrNotify);
			lvNotification.setAdapter(adapter);
			lvNotification.setEmptyView(findViewById(R.id.notification_tvEmpty));
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isListed(Integer entryId) {
		for (JobEntry entry : arrNotify) {
			// A null id never matches, so a pushed update without an entry id never triggers a
			// reload.
			if (entryId != null && entryId.equals(entry.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the journal of the entry's job, as the job lists do. Every notification of that job
	 * counts as read from then on.
	 */
	private void openJobJournal(JobEntry jobEntry) {
		if (jobEntry == null || jobEntry.getJob() == null) {
			return;
		}
		String jobId = String.valueOf(jobEntry.getJob().getId());
		// Ids are compared as strings, and every listed entry of the same job is marked read, not
		// just the tapped one.
		for (JobEntry entry : arrNotify) {
			if (entry.getJob() != null && jobId.equals(String.valueOf(entry.getJob().getId()))) {
				entry.setUnread(false);
			}
		}
		// adapter is set here, since a row can only be tapped after the first page has built it.
		adapter.notifyDataSetChanged();
		if (!listRead.contains(jobId)) {
			listRead.add(jobId);
		}

		// Set before startActivity, so these fields hold this job when the journal screen is
		// created.
		EagleEyeApplication.jobId = jobId;
		EagleEyeApplication.jobName = jobEntry.getJob().getName();
		Utilities.getLevelAccess(jobEntry.getJob().getOrganizationId());

		startActivity(new Intent(this, JobJournalActivity.class));
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	/**
	 * Called from Pusher's background tasks: a new notification, or a new image (notifyLog) on an entry. An
	 * entry without its user cannot be shown and is skipped; an image on a listed entry reloads the
	 * first page.
	 */
	@Override
	public void onNotificationUpdateComplete(final JobEntry newNotify, String actionName, final NewRealTimeNotifyLog notifyLog) {
		// The callback comes on a background thread; the list and the adapter are touched only on
		// the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (newNotify != null && newNotify.getUser() != null) {
					arrNotify.add(0, newNotify);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (notifyLog != null && isListed(notifyLog.getEntryId())) {
					loadNotification(1);
				}
			}
		});
	}

	/**
	 * Every way out hands the read job ids back to the caller.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putStringArrayListExtra("listRead", listRead);
		// setResult has to come before super.finish for the result to reach the caller.
		setResult(RESULT_LIST_READ, data);
		super.finish();
	}

	/**
	 * Pushed notifications are taken only while this screen is in front, so a new instance
	 * registered meanwhile is not cut off by an older one going away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (EagleEyeApplication.mPusher != null) {
			// Makes this screen the receiver of pushed notifications; onPause releases it.
			EagleEyeApplication.mPusher.updateRealTimeNotification(this);
		}
	}

	@Override
	protected void onPause() {
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.destroyRealTimeNotification();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves with the same animation as the back button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
		}
		return super.onKeyDown(keyCode, event);
	}
}
