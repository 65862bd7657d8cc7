/*
 * Login screen that checks the form locally and then signs in through the web service. On success
 * the user is kept in EagleEyeApplication.sUserLogin, the GCM service starts and JobWallActivity
 * opens, but only when the user belongs to at least one organization. The keep-login switch sets
 * the flag sent to the server and decides whether the user record is written to the local database
 * or cleared. onCreate reads that record back to prefill the fields. Forgot password opens
 * ForgotPasswordActivity for a result, and on return the email is filled in and the password
 * cleared.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.customeviews.ButtonSwitch;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.googleservice.GCMInit;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener {

    private DatabaseHelper dbHelper;
    private ButtonSwitch btnKeepLogin;
    private EditText editEmail;
    private EditText editPass;
    private String googleRegID = "";

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Utilities.hideKeyBoardWhenClickOnScreen(findViewById(R.id.container), this);
        Button btnLogin = (Button) findViewById(R.id.login_btnLogin);
        Button btnBack = (Button) findViewById(R.id.topbar_btnBack);
        btnKeepLogin = (ButtonSwitch) findViewById(R.id.login_btnKeep);
        // The keep-login switch starts on every time the screen is created.
        btnKeepLogin.setOnOff(true);

        editEmail = (EditText) findViewById(R.id.login_editUser);
        editPass = (EditText) findViewById(R.id.login_editPass);

        TextView tvForgotPass = (TextView) findViewById(R.id.login_tvForgotPass);
        tvForgotPass.setPaintFlags(tvForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // GCMInit is created once and shared app-wide; its registration id is read here and sent
        // with every login attempt.
        if (EagleEyeApplication.gcMinit == null) {
            EagleEyeApplication.gcMinit = new GCMInit(this);
        }
        googleRegID = EagleEyeApplication.gcMinit.getRegistrationId(this);

        dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        // When no user is stored the fields stay empty.
        UserLogin user = dbHelper.getUser();
        if (null != user) {
            editEmail.setText(user.getEmail());
            editPass.setText(user.getPassword());
        }

        btnLogin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvForgotPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btnBack:
                finish();
                overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);
                break;

            case R.id.login_btnLogin:
                validateFields();
                break;

            case R.id.login_tvForgotPass:
                processCaseButtonForgot();
                break;
            default:
                break;
        }
    }

    /******************************************* forgot password ****************************************/
    private void processCaseButtonForgot() {
        EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_FORGOT_PASSWORD), getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_FORGOT_PASSWORD_SUCCESS));

        Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
        // Request code 12 must match the check in onActivityResult.
        startActivityForResult(intent, 12);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.trans_hold_show, R.anim.trans_right_out);

            // Returns false after finishing; only non-back keys reach super.
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void loginAPI() {
        if (!NetworkRegister.checkNetWorkInThread(this)) {
            Utilities.onCreateSystemAlertDialog(this,
                    getString(R.string.warning_title),
                    getString(R.string.network_unavailable),
                    getString(R.string.ok_title), "").show();
        } else {
            Utilities.showProgressDialog(this);

            // Flag is 1 when the switch is on, 0 when off.
            int keepLoginFlag = (btnKeepLogin.getOnOff()) ? 1 : 0;

            // The email is trimmed but the password is sent exactly as typed, so its spaces are
            // kept.
            WebServiceController.callLoginApi(this.hashCode(),
                    editEmail.getText().toString().trim(),
                    editPass.getText().toString(),
                    keepLoginFlag,
                    googleRegID,
                    new ResponseDataInterface() {
                        @Override
                        public void processResponseData(ResponseData responseData) {
                            processResponseWhenLogin(responseData);
                        }
                    });
        }
    }

    /*********************** //login api *************************/
    private void processResponseWhenLogin(ResponseData responseData) {
        // On failure, status 401 and status 101 each log their own analytics event; any other
        // failure only hides the progress dialog. On success, parseLogin hides it.
        boolean success = WebServiceController.checkResponseStatusCode(responseData, this, null);
        if (success) {
            parseLogin(responseData);
        } else {
            int status = responseData.getStatusCode();
            if (status == 401) {
                EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN), getString(R.string.ACTION_LOGIN_EE_FAILURE_INCORRECT), getString(R.string.LABEL_LOGIN_EE_INCORRECT));
            } else if (status == 101) {
                EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN), getString(R.string.ACTION_LOGIN_EE_FAILURE_SERVER), getString(R.string.LABEL_LOGIN_EE_SERVER));
            }
            Utilities.hideProgressDialog();
        }
    }

    private void validateFields() {
        boolean cancel = false;
        Pattern pattern = Pattern
                .compile("[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+\\.+[a-zA-Z.]+");
        Matcher matcher = pattern.matcher(editEmail.getText().toString().trim());
        boolean validated = matcher.matches();

        if (!validated) {
            cancel = true;
            Utilities.onCreateSystemAlertDialog(this,
                    getString(R.string.warning_title),
                    getString(R.string.email_wrong_format),
                    getString(R.string.ok_title), "").show();
        } else if (editPass.getText().toString().isEmpty()) {
            cancel = true;
            Utilities.onCreateSystemAlertDialog(this,
                    getString(R.string.warning_title),
                    getString(R.string.empty_password),
                    getString(R.string.ok_title), "").show();
        }

        if (!cancel) {
            loginAPI();
        }

    }

    private void parseLogin(ResponseData responseData) {
        EagleEyeApplication.sUserLogin = WebServiceController.parseLoginApi(responseData);
        // A null parse result only hides the progress dialog; no message is shown.
        if (null == EagleEyeApplication.sUserLogin) {
            Utilities.hideProgressDialog();
        } else if (null != EagleEyeApplication.sUserLogin.getOrganizations()
                && !EagleEyeApplication.sUserLogin.getOrganizations().isEmpty()) {
            EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_LOGIN_SCREEN), getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_LOGIN_EE_SUCCESS));

            startService(new Intent(this, GcmIntentService.class));
            // The typed credentials are set on the user object before it is stored, so the stored
            // record holds what was entered.
            EagleEyeApplication.sUserLogin.setEmail(editEmail.getText().toString().trim());
            EagleEyeApplication.sUserLogin.setPassword(editPass.getText().toString());
            if (btnKeepLogin.getOnOff()) {
                dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                // Older rows are cleared before the insert so the new user replaces them.
                dbHelper.deleteAllUser();
                dbHelper.insertUser(EagleEyeApplication.sUserLogin);
            } else {
                // With the switch off, any stored user is removed, so the next launch shows empty
                // fields.
                dbHelper.deleteAllUser();
            }
            Utilities.hideProgressDialog();

            Intent intent = new Intent(getApplicationContext(),
                    JobWallActivity.class);
            startActivity(intent);
            // Finishing here keeps back navigation from the job wall from returning to the login
            // form.
            finish();
        } else {
            Utilities.hideProgressDialog();

            Utilities.onCreateSystemAlertDialog(this,
                    getString(R.string.warning_title),
                    getString(R.string.level_0_login),
                    getString(R.string.ok_title), "").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The password is cleared on any return from forgot password, whatever the result code and
        // even when no data comes back.
        if (requestCode == 12) {
            if (null != data) {
                if (data.hasExtra("email")) {
                    editEmail.setText(data.getExtras().getString("email"));
                }
            }
            editPass.setText("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
