/*
 * Picks the first screen after launch and logs the user in where it can. onStart checks three
 * cases in order: a user stored in the local database is logged in through the web service with
 * its saved email and password; failing that, a Google silent sign-in that has already finished is
 * logged in through the Google login API; otherwise the login selection screen opens. onCreate
 * must run first, because it prepares the shared GCMInit, the GoogleApiClient and googleRegId,
 * which both login requests send. A successful login puts the parsed user in
 * EagleEyeApplication.sUserLogin, starts GcmIntentService and opens JobWallActivity with a
 * slide-up transition.
 */
package com.velmetec.jobmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.googleservice.GCMInit;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class SplashActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Values carried in Message.arg2 that tell the handler which branch to run.
	 */
	private final int TAG_START_LOGIN = 1, TAG_START_JOB_WALL = 2;

	/**
	 * Registration id read from GCMInit in onCreate and sent with both the password login and the
	 * Google login.
	 */
	private String googleRegId;
	/**
	 * Result of the status check on the last stored-credentials login response.
	 */
	private boolean success;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Row read from DatabaseHelper in onStart; loginAPI reads email and password from it, so the
	 * job wall message is sent only when this is non-null.
	 */
	private UserLogin user;

	// Dispatches the start of the login screen or the job wall login
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Any arg2 other than the two tags is ignored.
			switch (msg.arg2) {
			case TAG_START_LOGIN:
				Intent intent = new Intent(getApplicationContext(), LoginSelectActivity.class);
				startWithSlideUp(intent);
				break;
			case TAG_START_JOB_WALL:
				loginAPI();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The GCMInit lives in a static field on the application, so it is built once per process
		// and reused when this screen opens again.
		if (EagleEyeApplication.gcMinit == null) {
			EagleEyeApplication.gcMinit = new GCMInit(this);
		}

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		// enableAutoManage ties the client's connection to this activity's lifecycle and sends
		// connection failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

		googleRegId = EagleEyeApplication.gcMinit.getRegistrationId(this);
	}

	private void registerNetwork() {
		NetworkRegister.registerReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerNetwork();

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());

		// silentSignIn finishes at once only when a cached sign-in is usable; a pending result is
		// not waited for, and the login screen opens instead.
		OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

		//user saved in database. Start job wall
		user = dbHelper.getUser();
		// A stored user takes priority over any Google account on the device.
		if (user != null) {
			sendMessageJobWall();
		}
		else if (opr != null && opr.isDone()) {
			handleGoogleLogin(opr);
		}
		else {
			sendMessageLogin();
			return;
		}

	}

	private void loginAPI() {
		// With no network, the alert's OK button leads to the login screen; no request is sent.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.network_error_title),
					getString(R.string.network_unavailable), getString(R.string.ok_title), null, new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							sendMessageLogin();
						}
					}).show();
		}
		else {
			// Sends the saved email and password with googleRegId; the callback runs the status
			// check, whose OK listener opens the login screen, then passes the outcome to
			// processIsLoginSuccess.
			WebServiceController.callLoginApi(hashCode(), user.getEmail(), user.getPassword(), 1, googleRegId,
					new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							success = WebServiceController.checkResponseStatusCode(responseData, SplashActivity.this,
									new OnClickAlertDialogListener() {
										@Override
										public void onOKClick() {
											sendMessageLogin();
										}
									});
							processIsLoginSuccess(success, responseData);
						}
					});
		}
	}

	private void handleGoogleLogin(OptionalPendingResult<GoogleSignInResult> opr) {
		// get() is reached only after isDone() was true in onStart, so it returns without
		// blocking.
		GoogleSignInResult result = opr.get();
		// The id, email and display name must all be present and non-empty; if any is missing, the
		// login screen opens instead of the Google login.
		if (result.getSignInAccount() != null && !TextUtils.isEmpty(result.getSignInAccount().getId())
				&& !TextUtils.isEmpty(result.getSignInAccount().getEmail())
				&& !TextUtils.isEmpty(result.getSignInAccount().getDisplayName())) {
			onAutoLoginByGoogle(result.getSignInAccount().getId(), result.getSignInAccount().getEmail(), result.getSignInAccount()
					.getDisplayName());
		}
		else {
			Utilities.hideProgressDialog();
			sendMessageLogin();
		}
	}

	/**
	 * Logs in on success, otherwise reports the failure
	 */
	private void processIsLoginSuccess(boolean success, ResponseData responseData) {
		if (success) {
			login(responseData);
		}
		else {
			int status = responseData.getStatusCode();
			// Only statuses 401 and 101 send a failure event, each with its own action and label
			// strings; any other failing status sends nothing from here.
			if (status == 401) {
				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN),
						getString(R.string.ACTION_LOGIN_EE_FAILURE_INCORRECT), getString(R.string.LABEL_LOGIN_EE_INCORRECT));
			}
			else if (status == 101) {
				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN),
						getString(R.string.ACTION_LOGIN_EE_FAILURE_SERVER), getString(R.string.LABEL_LOGIN_EE_SERVER));
			}
		}
	}

	/**
	 * Opens the job wall if the login response holds a user, otherwise the login screen
	 */
	private void login(ResponseData responseData) {
		// The parsed user goes into the application-wide static sUserLogin; a null result counts
		// as a failed login.
		EagleEyeApplication.sUserLogin = WebServiceController.parseLoginApi(responseData);
		if (EagleEyeApplication.sUserLogin != null) {
			EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN), getString(R.string.ACTION_SUCCESS),
					getString(R.string.LABEL_LOGIN_EE_SUCCESS));

			startService(new Intent(this, GcmIntentService.class));

			Intent intent = new Intent(getApplicationContext(), JobWallActivity.class);
			startWithSlideUp(intent);
		}
		else {
			sendMessageLogin();
		}
	}

	private void sendMessageLogin() {
		// The message goes to a handler created on the main thread. The chosen screen therefore
		// starts on a later pass of the message loop, not inside the current callback.
		Message message = new Message();
		message.arg2 = TAG_START_LOGIN;
		handler.sendMessage(message);
	}

	private void sendMessageJobWall() {
		Message message = new Message();
		message.arg2 = TAG_START_JOB_WALL;
		handler.sendMessage(message);
	}

	/**
	 * overridePendingTransition has to follow startActivity so that the slide-up animation applies
	 * to this start.
	 */
	private void startWithSlideUp(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.trans_up_in, R.anim.trans_hold_dim);
	}

	private void onAutoLoginByGoogle(String accessUserId, String accessEmail, String accessName) {
		if (!NetworkRegister.isNetworkAvailable()) {
			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(this, getString(R.string.warning_title), getString(R.string.network_unavailable),
					getString(R.string.ok_title), null, new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							sendMessageLogin();
						}
					}).show();
		}
		else {
			// Sends the Google account id, email and display name with googleRegId. When the
			// status check fails, only the OK listener passed to it can open the login screen.
			WebServiceController.callLoginGoogleApi(hashCode(), accessUserId, accessEmail, accessName, 0,
					googleRegId, new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							boolean success = WebServiceController.checkResponseStatusCode(responseData, SplashActivity.this,
									new OnClickAlertDialogListener() {
										@Override
										public void onOKClick() {
											sendMessageLogin();
										}
									});
							if (success) {
								// Like login(), a response without a user opens the login screen.
								EagleEyeApplication.sUserLogin = WebServiceController.parseLoginApi(responseData);
								if (EagleEyeApplication.sUserLogin == null) {
									sendMessageLogin();
								} else {
									startService(new Intent(SplashActivity.this, GcmIntentService.class));

									Intent intent = new Intent(getApplicationContext(), JobWallActivity.class);
									startWithSlideUp(intent);

									EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_GOOGLE),
											getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_LOGIN_GOOGLE_SUCCESS));
								}
							}
							// Runs for every response, whether it succeeds or fails.
							Utilities.hideProgressDialog();
						}
					});
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only shows a toast with the error text; the screen does not change, and nothing happens
		// when the message is empty.
		if (connectionResult != null && !TextUtils.isEmpty(connectionResult.getErrorMessage())) {
			Toast.makeText(this, "Error: " + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
