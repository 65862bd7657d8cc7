/*
 * Lets the user sign in either by email or with a Google account, and shows the installed app
 * version. The mail button only opens LoginActivity. The Google button launches the Google sign-in
 * screen through mGoogleApiClient, and the answer comes back in onActivityResult under
 * RC_GET_TOKEN. handleSignInResult copies the account id, email and name into fields, and onLogin
 * sends them with the push registration id to the login web service. On success the parsed user
 * goes into the shared EagleEyeApplication.sUserLogin, GcmIntentService is started and
 * JobWallActivity opens. The progress dialog shown in onActivityResult is hidden again on each
 * branch, and the web-service branch hides it only once its response arrives.
 */
package com.velmetec.jobmanagement;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velmetec.customviews.CustomTextView;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.googleservice.GCMInit;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class LoginSelectActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code that links the sign-in screen's answer to the branch in onActivityResult that
	 * handles it.
	 */
	private static final int RC_GET_TOKEN = 9001;
	private GoogleApiClient mGoogleApiClient;
	private static final String TAG = "LoginSelectActivity";
	/**
	 * The three access fields are filled by handleSignInResult before onLogin reads them, and they
	 * stay empty until a sign-in succeeds.
	 */
	private String accessUserId = "";
	private String accessEmail = "";
	private String accessName = "";

	/**
	 * Push registration id, read once in onCreate and sent along with the Google login request.
	 */
	private String googleRegID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_selection);

		// The GCMInit held in the application-wide static is created only if no screen has made
		// one yet, and is otherwise reused.
		if (EagleEyeApplication.gcMinit == null) {
			EagleEyeApplication.gcMinit = new GCMInit(this);
		}

		// requestEmail is needed so that acct.getEmail() in handleSignInResult can return an
		// address.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		// enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
		// and it reports connection failures to onConnectionFailed through the second argument.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

		
		// This must run after the GCMInit null check above, because the static can be null on a
		// fresh start.
		googleRegID = EagleEyeApplication.gcMinit.getRegistrationId(LoginSelectActivity.this);

		final Button btnMail = (Button) findViewById(R.id.loginSelection_btnMail);
		final Button btnGoogle = (Button) findViewById(R.id.loginSelection_btnGoogle);
		final Button btnQuestion = (Button) findViewById(R.id.loginSelection_btnQuestionMark);

		btnQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utilities.onCreateSystemAlertDialog(LoginSelectActivity.this,
						LoginSelectActivity.this.getString(R.string.app_name),
						LoginSelectActivity.this
								.getString(R.string.loginSelection_tvQuestion),
						LoginSelectActivity.this.getString(R.string.ok_title),
						null).show();
			}
		});

		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						LoginSelectActivity.this.getApplicationContext(),
						LoginActivity.class);
				LoginSelectActivity.this.startActivity(intent);
				LoginSelectActivity.this.overridePendingTransition(
						R.anim.trans_right_in, R.anim.trans_hold_dim);
			}
		});

		
		btnGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				chooseAccount();
				
			}
		});

		// The label shows "v." followed by the package versionName, and it stays blank if the
		// package lookup throws.
		CustomTextView tvVersion = (CustomTextView) findViewById(R.id.loginSelect_tvVersion);
		String version = "";
		try {
			version = "v."
					+ this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "version", e);
		}
		tvVersion.setText(version);
	}

	private void chooseAccount() {
		
		// The returned intent opens Google's account picker, and its result arrives in
		// onActivityResult with RC_GET_TOKEN.
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_GET_TOKEN);
		
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Connection failures are only logged, and the user gets no feedback on screen.
		LogUtil.d(TAG, "" + connectionResult.getErrorMessage(), TAG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen without finishing this activity and returns false; every
		// other key goes to the default handling.
		boolean handled = false;

		// back key sends the app to the home screen
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// The dialog is shown for any result, cancels included, and the else branch hides it
		// straight away.
		Utilities.showProgressDialog(this);
		if (responseCode == RESULT_OK && requestCode == RC_GET_TOKEN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(intent);
			handleSignInResult(result);
		} else {
			Utilities.hideProgressDialog();
		}
		
	}

	private void handleSignInResult(GoogleSignInResult result) {
		// A missing or failed result, or one without an account, just closes the dialog and leaves
		// the user on this screen.
		if (null != result && result.isSuccess()) {

			final GoogleSignInAccount acct = result.getSignInAccount();

			if (null != acct) {
				accessEmail = acct.getEmail();
				accessUserId = acct.getId();
				accessName = acct.getDisplayName();
				onLogin();
			}else 
			{
				Utilities.hideProgressDialog();
			}
		} else {
			Utilities.hideProgressDialog();
		}

	}

	private void onLogin() {

		// Without a network connection the dialog is closed before the warning is shown, because
		// no web callback will close it.
		if (!NetworkRegister.isNetworkAvailable()) {

			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(LoginSelectActivity.this,
					getString(R.string.warning_title),
					getString(R.string.network_unavailable),
					getString(R.string.ok_title), null, null).show();
		} else {

			WebServiceController.callLoginGoogleApi(hashCode(), accessUserId,
					accessEmail, accessName, 0, googleRegID, new ResponseDataInterface() {

						@Override
						public void processResponseData(ResponseData responseData) {
							// checkResponseStatusCode decides success, and on failure nothing is
							// stored and no screen opens.
							boolean success = WebServiceController
									.checkResponseStatusCode(responseData,
											LoginSelectActivity.this, null);
							if (success) {
								
								EagleEyeApplication.sendEventToGoogle(
										LoginSelectActivity.this
												.getString(R.string.TYPE_LOGIN_GOOGLE),
										LoginSelectActivity.this
												.getString(R.string.ACTION_SUCCESS),
										LoginSelectActivity.this
												.getString(R.string.LABEL_LOGIN_GOOGLE_SUCCESS));

								// Stored in the application-wide static, where MenuActivity later
								// reads the user's name, id and token.
								EagleEyeApplication.sUserLogin = WebServiceController
										.parseLoginApi(responseData);

								startService(new Intent(
										LoginSelectActivity.this,
										GcmIntentService.class));

								Intent intent = new Intent(
										getApplicationContext(),
										JobWallActivity.class);

								// This activity is not finished, so it stays below the job wall in
								// the back stack.
								startActivity(intent);
								
							}

							Utilities.hideProgressDialog();
						}

					});
		}

	}
	
	

}
