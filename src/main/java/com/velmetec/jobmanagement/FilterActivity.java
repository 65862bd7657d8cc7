/*
 * Shows the list of job statuses the user can filter by, fetched from the web service and shown
 * sorted. The "backTitle" extra sets the back button's label and also picks which request is sent:
 * job wall or all jobs. Both requests go through handleReturnedResult, which hides the progress
 * dialog, parses the data into listFilterStatuses, sorts a copy and binds it to the list. A failed
 * request, a missing network or the back key all close the screen with the same slide-right
 * animation.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velmetec.jobmanagement.adapters.FilterStatusesAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.FilterStatus;
import com.velmetec.jobmanagement.models.ListFilterStatuses;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterActivity extends Activity {

	private ListView lvFilter;
	/**
	 * Set from the "backTitle" extra in onCreate; it is both the back button's label and the value
	 * that selects the request in loadJobWallFilterStatuses.
	 */
	private String mTitle = "";
	/**
	 * Replaced by the parsed result of each response, so after a response it may be null.
	 */
	private ListFilterStatuses listFilterStatuses = new ListFilterStatuses();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_wall_filter);

		// Check memory pool before application start
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {

			final Button btnBack = (Button) findViewById(R.id.btn_back);
			// The launching intent must carry extras, because getExtras() returns null when it has
			// none.
			mTitle = getIntent().getExtras().getString("backTitle");
			btnBack.setText(mTitle);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FilterActivity.this.finish();
					FilterActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

				}
			});

			lvFilter = (ListView) findViewById(R.id.lvFilter);

			loadJobWallFilterStatuses();
		}
	}

	/**
	 * This method to use for loading job wall filter statuses
	 */
	private void loadJobWallFilterStatuses() {
		// Empties the previous result before a reload; the null checks are needed because the
		// parser may have left the model or its list null.
		if (listFilterStatuses != null && listFilterStatuses.getListJobStatuses() != null) {
			listFilterStatuses.getListJobStatuses().clear();
		}

		// Checks network connection
		if (NetworkRegister.checkNetWorkInThread(this)) {
			// Displays progress dialog
			Utilities.showProgressDialog(this);
			// Both comparisons ignore case, so a title of "JOB WALL" picks the same request as
			// "Job Wall"; the all-jobs string sends the other request.
			if (mTitle.equalsIgnoreCase(getString(R.string.job_wall))) {
				WebServiceController.callGetListFilterStatuses(hashCode(), EagleEyeApplication.sUserLogin.getId() + "",
						EagleEyeApplication.sUserLogin.getToken(), new ResponseDataInterface() {

							@Override
							public void processResponseData(ResponseData responseData) {
								// Both request callbacks pass straight to handleReturnedResult, so
								// parsing and display follow one path.
								handleReturnedResult(responseData);

							}
						});
			} else if (mTitle.equalsIgnoreCase(getString(R.string.all_jobs))) {
				WebServiceController.callGetListFilterAllJobStatuses(hashCode(),
						EagleEyeApplication.sUserLogin.getId() + "", EagleEyeApplication.sUserLogin.getToken(),
						new ResponseDataInterface() {

							@Override
							public void processResponseData(ResponseData responseData) {
								handleReturnedResult(responseData);

							}
						});
			}

		} else {
			// Shows alert dialog
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title2), null, new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							FilterActivity.this.finish();
							FilterActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

						}
					}).show();
		}

	}

	/**
	 * Shows the returned filter statuses, or closes the screen when the request failed
	 */
	private void handleReturnedResult(ResponseData responseData) {
		// Checks response's status code
		boolean isOk = WebServiceController.checkResponseStatusCode(responseData, FilterActivity.this, null);

		// The dialog is hidden after the status check whatever the outcome, so success and failure
		// both clear it.
		Utilities.hideProgressDialog();

		if (isOk) {
			// Parses the result
			listFilterStatuses = WebServiceController.parseByModel(responseData.getData(), ListFilterStatuses.class);

			// Displays the list of filters
			List<FilterStatus> showStatuses = new ArrayList<FilterStatus>();
			if (listFilterStatuses != null && listFilterStatuses.getListJobStatuses() != null) {
				showStatuses.addAll(listFilterStatuses.getListJobStatuses());
			}
			sort(showStatuses);

			FilterStatusesAdapter filterAdapter = new FilterStatusesAdapter(FilterActivity.this, R.layout.layout_filter_list_group,
					showStatuses);

			lvFilter.setAdapter(filterAdapter);
		} else {
			FilterActivity.this.finish();
			FilterActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and still returns false; every other key is passed to
		// the default handler.
		boolean result = false;

		// Checks back key
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			FilterActivity.this.finish();
			FilterActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	// PRIVATE METHODS
	private void sort(List<FilterStatus> listStatus) {
		Collections.sort(listStatus, new Comparator<FilterStatus>() {

			@Override
			public int compare(FilterStatus lhs, FilterStatus rhs) {
				// "All" is greater than every other status, so it sorts last. Other statuses sort
				// alphabetically and case-sensitively by status text.
				boolean lAll = lhs.getStatus().equals("All"), rAll = rhs.getStatus().equals("All");
				// Boolean.compare(true, false) is 1, so "All" is placed after any other status.
				// For example, "Open", "All" and "Closed" become "Closed", "Open", "All", and
				// "Zeta" comes before "alpha" because capital letters compare lower.
				return lAll || rAll ? Boolean.compare(lAll, rAll) : lhs.getStatus().compareTo(rhs.getStatus());
			}
		});
	}

}
