/*
 * Takes an email address, checks that it is present and well formed, and asks the web service to
 * send reset instructions. The checks run in order: empty field, then format, then network, and
 * only then the request. On success it shows a dialog, sends an analytics event and returns the
 * email to the caller in an "email" extra. The back button and the back key both log a cancel
 * event and close the screen.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends Activity {

	private EditText editEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);
		// A tap anywhere on the container hides the soft keyboard.
		Utilities.hideKeyBoardWhenClickOnScreen(findViewById(R.id.container), ForgotPasswordActivity.this);
		Button btnSend = (Button) findViewById(R.id.forgotPass_btnSend);
		editEmail = (EditText) findViewById(R.id.forgotPass_editEmail);
		Button btnBack = (Button) findViewById(R.id.topbar_btnBack);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkValue(editEmail.getText().toString().trim());
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Send Event to Google Analytics
				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SEND_EMAIL_INSTRUCTIONS), getString(R.string.ACTION_CANCEL),
						getString(R.string.LABEL_SEND_EMAIL_INSTRUCTIONS_CANCEL));
				ForgotPasswordActivity.this.finish();
				ForgotPasswordActivity.this.overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and still returns false; every other key goes to the
		// default handler.
		boolean result = false;
		// Check event pressed key backkey
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Send Event to Google Analytics
			EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SEND_EMAIL_INSTRUCTIONS), getString(R.string.ACTION_CANCEL),
					getString(R.string.LABEL_SEND_EMAIL_INSTRUCTIONS_CANCEL));
			ForgotPasswordActivity.this.finish();
			ForgotPasswordActivity.this.overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * An empty address gets its own message before the format check runs.
	 */
	private void checkValue(String sEmail) {
		// Checks email is empty or not
		if (TextUtils.isEmpty(sEmail)) {
			// If empty then shows alert dialog
			Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title), getString(R.string.empty_email),
					getString(R.string.ok_title), null).show();

		} else if (!validateFields(sEmail)) {
			// Wrong format, shows alert
			Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title),
					getString(R.string.email_wrong_format), getString(R.string.ok_title), null).show();
		} else {
			// Prepares for send request
			sendRequest();
		}
	}

	private boolean validateFields(String sEmail) {
		// Check Email Format
		String emailPattern = "[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+\\.+[a-zA-Z.]+";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(sEmail);
		if (matcher.matches()) {
			return true;
		} else
			return false;

	}

	private void sendRequest() {
		// Checks network connection
		if (!NetworkRegister.checkNetWorkInThread(this))
			Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.warning_title),
					getString(R.string.network_unavailable), getString(R.string.ok_title), null).show();
		else {
			// Displays progress dialog
			Utilities.showProgressDialog(ForgotPasswordActivity.this);
			// The field is read and trimmed again and kept final so the callback can return the
			// same value in the result.
			final String email = editEmail.getText().toString().trim();
			WebServiceController.callResetPasswordApi(hashCode(), email, new ResponseDataInterface() {

				@Override
				public void processResponseData(ResponseData responseData) {
					// The dialog is hidden before the status check, so it clears on success and on
					// failure.
					Utilities.hideProgressDialog();
					// Only a passing status leads to the success dialog, the event and closing the
					// screen; otherwise the screen stays open.
					if (WebServiceController.checkResponseStatusCode(responseData, ForgotPasswordActivity.this, null)) {
						Utilities.onCreateSystemAlertDialog(getApplicationContext(), getString(R.string.success_title),
								getString(R.string.send_email_reset_pass_successfully), getString(R.string.ok_title), null).show();

						// Send Event to Google Analytics
						EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SEND_EMAIL_INSTRUCTIONS),
								getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_SEND_EMAIL_INSTRUCTIONS));

						// The caller gets this intent with RESULT_OK and can read the address from
						// the "email" extra.
						Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
						intent.putExtra("email", email);
						setResult(RESULT_OK, intent);
						ForgotPasswordActivity.this.finish();
						ForgotPasswordActivity.this.overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
					}

				}
			});
		}
	}
}
