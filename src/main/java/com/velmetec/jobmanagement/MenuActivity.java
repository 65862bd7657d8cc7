/*
 * Shows a fixed five-entry menu under the signed-in user's name, together with counts of unread
 * notifications and pinned posts. onCreate builds the item list, binds the adapter and then asks
 * the web service for pinned entries, whose number is written into adapter.numberPinnedPosts. The
 * unread count is read from Utilities.getListUnreadBell on resume and whenever the shared pusher
 * calls onPusherUpdateNotificationCount. Every refresh goes through updateUI, which redraws on the
 * UI thread. If checkAndResetAppWhenMemoryPool returns true, setup is skipped entirely and adapter
 * stays null.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetec.jobmanagement.adapters.JobsListArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnCountPusher;
import com.velmetec.jobmanagement.models.JobPinnedEntries;
import com.velmetec.jobmanagement.models.JobsListItems;
import com.velmetec.jobmanagement.models.PinnedEntry;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity implements OnCountPusher,View.OnClickListener {

	/**
	 * These are the menu labels in display order, built by prepareDataUI, and they must exist
	 * before setUI passes them to the adapter.
	 */
	private List<JobsListItems> items;
	private JobsListArrayAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		// A true result means setup is skipped entirely, so adapter stays null and onResume's
		// refresh is skipped too.
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {

			// The order matters here: loadPinnedEntries' callback writes into adapter, so setUI
			// must have created it first.
			prepareDataUI();
			setUI();			
			loadPinnedEntries();

		}
	}

	private void setUI() {
		
		TextView tvName= (TextView) findViewById(R.id.menu_tvTitle);
		// This depends on sUserLogin having been set by a completed login.
		tvName.setText(EagleEyeApplication.sUserLogin.getName());
		ListView lvJobs = (ListView) findViewById(R.id.menu_lvSettings);
		Button btnBack=(Button)findViewById(R.id.menu_btnBack);
		btnBack.setOnClickListener(this);

		// The adapter is created only once, and later changes reach it through its public count
		// fields and updateUI.
		if (adapter == null) {
			adapter = new JobsListArrayAdapter(this,
					R.layout.layout_menu_item, items,
					0,0);
			lvJobs.setAdapter(adapter);
		}
		
	}

	void updateUI() {

		// The redraw is posted to the UI thread, so updateUI can be called from web-service or
		// pusher callbacks whatever thread they run on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	protected void onResume() {

		if (adapter != null && !adapter.isEmpty()) {

			// Each time the screen comes back, the unread count is reread so changes made in other
			// screens show up.
			adapter.numberNotify = Utilities.getListUnreadBell(MenuActivity.this);

			updateUI();
		}

		super.onResume();
	}

	private void prepareDataUI() {
		items = new ArrayList<JobsListItems>();
		items.add(new JobsListItems("All Jobs"));
		items.add(new JobsListItems("Job Wall"));
		items.add(new JobsListItems("Notification Log"));
		items.add(new JobsListItems("Pinned Posts"));
		items.add(new JobsListItems("Settings"));

	}

	@Override
	protected void onStart() {

		// Passes this activity as the OnCountPusher, so that notification counts reach
		// onPusherUpdateNotificationCount.
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.updateCountNotify(this);
		}

		super.onStart();
	}

	private void loadPinnedEntries() {
		if (!NetworkRegister.isNetworkAvailable()) {
			// With no network, the alert's OK closes the menu with the same slide-out as the back
			// key.
			Utilities.onCreateSystemAlertDialog(this,
					getString(R.string.network_error_title),
					getString(R.string.network_unavailable),
					getString(R.string.ok_title2), null,
					new OnClickAlertDialogListener() {

						@Override
						public void onOKClick() {
							MenuActivity.this.finish();
							MenuActivity.this.overridePendingTransition(
									R.anim.trans_hold_show,
									R.anim.trans_left_out);
						}
					}).show();
		} else {
			// The callback below hides the dialog whether the call succeeded or not.
			Utilities.showProgressDialog(this);
			WebServiceController.callGetPinnedEntriesAPI(hashCode(), String
					.valueOf(EagleEyeApplication.sUserLogin.getId()),
					EagleEyeApplication.sUserLogin.getToken(),
					new ResponseDataInterface() {

						@Override
						public void processResponseData(
								ResponseData responseData) {
							boolean success = WebServiceController
									.checkResponseStatusCode(responseData,
											MenuActivity.this, null);
							if (success) {
								JobPinnedEntries jobPinnedEntries = WebServiceController
										.parseByModel(responseData.getData(),
												JobPinnedEntries.class);
								// If parsing returns null, the pinned count is left as it was;
								// with three entries, numberPinnedPosts becomes 3.
								if (jobPinnedEntries != null) {
									List<PinnedEntry> listPinnedEntries = jobPinnedEntries
											.getListPinnedEntries();

									adapter.numberPinnedPosts = listPinnedEntries
											.size();
									updateUI();
								}
							}
							Utilities.hideProgressDialog();
						}
					});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back finishes with the slide-out animation and reports the key as not handled.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.trans_hold_show,
					R.anim.trans_left_out);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * The notification log (request 8) hands its read job ids on, through this menu's result, to
	 * the job wall that opened it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any child's result and data are passed on unchanged.
		setResult(resultCode, data);
	}

	@Override
	public void onPusherUpdateNotificationCount() {
		// This is the same unread-count refresh that onResume performs, here triggered by the
		// pusher.
		adapter.numberNotify = Utilities
				.getListUnreadBell(MenuActivity.this);
		updateUI();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The top-bar back button behaves the same as the hardware back key.
		case R.id.menu_btnBack:
			this.finish();
			this.overridePendingTransition(R.anim.trans_hold_show,
					R.anim.trans_left_out);
			break;

		default:
			break;
		}
		
	}

}
