/*
 * Shows one job's details as a row of tab buttons over a fragment container. Unless the
 * application-level memory check in onCreate returns true, the buttons are wired up and a job
 * detail request is sent. The answer is parsed into the custom field map and the job detail, which
 * sets the shared permission flag and adds the location tab. Tab clicks then swap fragments in the
 * same container and mark the clicked button as active. The tab fragments read the loaded data
 * back through the public getters, so those getters only return data once the request has
 * succeeded.
 */
package com.velmetec.jobmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.models.CustomSales;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.models.TransferToFragmentItem;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link FragmentDetail} - detail of test client lead, hosting the detail tab fragments
 * 
 * 
 */
public class FragmentDetail extends FragmentActivity implements View.OnClickListener {

	/**
	 * The five tab buttons. onRequestFocus keeps just one of them activated at a time.
	 */
	private Button btnLocation, btnPrice, btnPackage, btnData, btnStatus;
	/**
	 * Null until a successful response is parsed, and set back to null in onDestroy.
	 */
	private JobDetail jobDetail;
	private TransferToFragmentItem userLogin;
	/**
	 * Stays null if the response has no "custom_sales_field" object, because the JSONException is
	 * caught and logged.
	 */
	private HashMap<String, List<CustomSales>> customList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail);
		// When the check returns true, no buttons are wired and no request is sent.
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {
			initUI();
			prepareData();
		}
	}

	@Override
	public void onClick(View v) {
		// The gate only applies to the four tabs listed in onCheckUserLevel5, and only while the
		// shared flag is false. The flag is set from the job's isShow value once details load;
		// until then it holds its earlier value.
		if (!EagleEyeApplication.isPermission && onCheckUserLevel5(v.getId())) {
			Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title),
				getString(R.string.warning_permission), getString(R.string.ok_title), "").show();
		} else {
			switch (v.getId()) {
				case R.id.detail_btnPrice:
					replaceFragment(v, new FragmentDetailPrice());
					break;
				case R.id.detail_btnPackage:
					replaceFragment(v, new FragmentDetailPackage());
					break;
				case R.id.detail_btnData:
					replaceFragment(v, new FragmentDetailData());
					break;
				case R.id.detail_btnStatus:
					replaceFragment(v, new FragmentDetailStatus());
					break;
				case R.id.topbar_btnBack:
					finish();
					overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					break;
				case R.id.detail_btnLocation:
				// The location button and any other unlisted view id both open the location tab.
				default:
					replaceFragment(v, new FragmentDetailLocation());
					break;
			}
		}
	}

	/**
	 * Method replaced fragment , only use to make code short!
	 * 
	 * @param v
	 * @param fragment
	 */
	private void replaceFragment(View v, Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.detail_fraContainer, fragment);
		transaction.commit();
		// Activation is updated after the commit. The back button never gets here, because it
		// finishes the screen instead.
		onRequestFocus(v);
	}

	private void initUI() {
		btnLocation = (Button) findViewById(R.id.detail_btnLocation);
		// Starts active because the location fragment is the first one added once details arrive.
		btnLocation.setActivated(true);
		btnPrice = (Button) findViewById(R.id.detail_btnPrice);
		btnPackage = (Button) findViewById(R.id.detail_btnPackage);
		btnData = (Button) findViewById(R.id.detail_btnData);
		btnStatus = (Button) findViewById(R.id.detail_btnStatus);
		Button btnBack = (Button) findViewById(R.id.topbar_btnBack);
		Button btnMenu = (Button) findViewById(R.id.topbar_btnMenu);
		// INVISIBLE hides the menu button but still keeps its space in the top bar.
		btnMenu.setVisibility(View.INVISIBLE);

		btnLocation.setOnClickListener(this);
		btnPrice.setOnClickListener(this);
		btnPackage.setOnClickListener(this);
		btnData.setOnClickListener(this);
		btnStatus.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void prepareData() {
		TextView tvTitle = (TextView) findViewById(R.id.topbar_tvClientTest);
		if (EagleEyeApplication.jobName != null) tvTitle.setText(EagleEyeApplication.jobName);
		// Groups the user id, token and job id so tab fragments can read them through
		// getUserLogin.
		userLogin = new TransferToFragmentItem();
		String userId = EagleEyeApplication.sUserLogin.getId().toString();
		String token = EagleEyeApplication.sUserLogin.getToken();
		String jobId = EagleEyeApplication.jobId;
		userLogin.setUserId(userId);
		userLogin.setToken(token);
		userLogin.setJobId(jobId);
		loadJobDetails(userId, token, jobId);
	}

	private void loadJobDetails(String userId, String token, String jobId) {
		// When offline, only a dialog is shown. No request is made and the container stays empty.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title),
				getString(R.string.network_unavailable), getString(R.string.ok_title2), null, null).show();
		} else {
			Utilities.showProgressDialog(this);
			WebServiceController.callJobDetailApi(this.hashCode(), userId, token, jobId, new ResponseDataInterface() {

				@Override
				public void processResponseData(ResponseData responseData) {
					processResponseLoadDetails(responseData);
					// Hidden after processing on both paths, including the failure path that has
					// already called finish.
					Utilities.hideProgressDialog();
				}
			});
		}
	}

	private void processResponseLoadDetails(ResponseData responseData) {
		boolean success = WebServiceController.checkResponseStatusCode(responseData, FragmentDetail.this, null);
		if (success) {
			// Custom fields and job detail are both parsed before the location fragment is added,
			// so the fragment finds them through the getters.
			parseCustomField(responseData);
			jobDetail = WebServiceController.parseJobDetails(responseData);
			if (jobDetail.getJob() != null) EagleEyeApplication.isPermission = jobDetail.getJob().isShow();
			FragmentDetailLocation fragmentLocation = new FragmentDetailLocation();
			// add, not replace, because this is the first fragment in the container; later tab
			// clicks replace it. The answer may come after the screen was left or put in the
			// background, and a new screen loads the details again, so no saved state needs it.
			if (!getSupportFragmentManager().isDestroyed())
				getSupportFragmentManager().beginTransaction().add(R.id.detail_fraContainer, fragmentLocation).commitAllowingStateLoss();
		} else {
			// A 401 shows the unauthorized message. Any other failure shows the raw response body
			// as the message. Both cases close the screen.
			if (responseData.getStatusCode() == 401) {
				Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title),
					getString(R.string.unauthorized), getString(R.string.ok_title), null).show();
			} else {
				Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title),
					responseData.getData(), getString(R.string.ok_title), null).show();
			}
			finish();
		}
	}

	private void parseCustomField(ResponseData responseData) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responseData.getData());
			JSONObject josnSubObject = (JSONObject) jsonObject.get("custom_sales_field");
			customList = WebServiceController.parseCustomField(josnSubObject);
			Log.e("size", "" + customList.size());
		} catch (JSONException e) {
			Log.e(this.getClass().getName(), "parseCustomField", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			// Back is handled here, so the screen closes with the right-slide animation instead of
			// the default one.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears all five tabs, then activates the given view, so exactly one tab ends up highlighted.
	 */
	private void onRequestFocus(View btnFocus) {
		btnLocation.setActivated(false);
		btnPrice.setActivated(false);
		btnPackage.setActivated(false);
		btnData.setActivated(false);
		btnStatus.setActivated(false);
		btnFocus.setActivated(true);
	}

	/**
	 * True for price, package, data and status. The location and back buttons are never blocked by
	 * the permission flag.
	 */
	private boolean onCheckUserLevel5(int id) {
		switch (id) {
			case R.id.detail_btnPrice:
			case R.id.detail_btnPackage:
			case R.id.detail_btnData:
			case R.id.detail_btnStatus:
				return true;
			default:
				return false;
		}
	}

	public JobDetail getJobDetail() {
		return jobDetail;
	}

	public TransferToFragmentItem getUserLogin() {
		return userLogin;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, getJobDetail returns null and getJournal can no longer dereference the
		// details.
		jobDetail = null;
	}

	/**
	 * Dereferences jobDetail, so this needs the details to have loaded before it is called.
	 */
	public JobJournal getJournal() {
		return jobDetail.getJob();
	}

	public HashMap<String, List<CustomSales>> getCustomList() {
		return customList;
	}
}
