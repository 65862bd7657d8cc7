/*
 * Lists the signed-in user's pinned entries fetched from the web service. onCreate stops after
 * setting the layout if EagleEyeApplication.checkAndResetAppWhenMemoryPool returns true. Otherwise
 * it wires the views and calls loadPinnedEntries. When the network check fails, that method shows
 * a dialog whose OK button calls it again. When the check passes, it requests the entries with the
 * user's id and token, parses the reply into JobPinnedEntries and binds it to the list.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velmetec.jobmanagement.adapters.JobPinnedAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.JobPinnedEntries;
import com.velmetec.jobmanagement.models.PinnedEntry;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.List;

public class JobPinnedActivity extends Activity {
    private ListView lvPinnedEntries;
    private JobPinnedEntries jobPinnedEntries;
    private JobPinnedAdapter jobPinnedAdapter;
    private List<PinnedEntry> listPinnedEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_pinned);

        // When this returns true no views are wired and nothing is loaded.
        if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(this)) {
            Button btnBack = (Button) findViewById(R.id.job_pinned_btnMenu);
            lvPinnedEntries = (ListView) findViewById(R.id.job_pinned_lv);
            loadPinnedEntries();

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MenuActivity without calling finish, so this screen stays on the back
                    // stack.
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
                }
            });

            lvPinnedEntries.setSelector(R.color.orange);
        }
    }

    private void loadPinnedEntries() {
        if (!NetworkRegister.checkNetWorkInThread(this)) {
            Utilities.onCreateSystemAlertDialog(JobPinnedActivity.this, getString(R.string.network_error_title), getString(R.string.network_unavailable), getString(R.string.ok_title), getString(R.string.cancel_title), new OnClickAlertDialogListener() {
                @Override
                public void onOKClick() {
                    loadPinnedEntries();
                }
            }).show();
        } else {
            Utilities.showProgressDialog(this);
            // Reads id and token from EagleEyeApplication.sUserLogin, which must already be set by
            // a successful login.
            WebServiceController.callGetPinnedEntriesAPI(hashCode(), String.valueOf(EagleEyeApplication.sUserLogin.getId()), EagleEyeApplication.sUserLogin.getToken(), new ResponseDataInterface() {
                @Override
                public void processResponseData(ResponseData responseData) {
                    boolean success = WebServiceController.checkResponseStatusCode(responseData, JobPinnedActivity.this, null);
                    if (success) {
                        jobPinnedEntries = WebServiceController.parseByModel(responseData.getData(), JobPinnedEntries.class);
                        listPinnedEntries = jobPinnedEntries.getListPinnedEntries();
                        jobPinnedAdapter = new JobPinnedAdapter(JobPinnedActivity.this, R.layout.layout_job_pinned_item, listPinnedEntries);
                        lvPinnedEntries.setAdapter(jobPinnedAdapter);
                        // The empty view is shown in place of the list when the parsed list has no
                        // items.
                        lvPinnedEntries.setEmptyView(findViewById(R.id.job_pinned_tvEmpty));
                    }
                    // Runs whether or not the response succeeded, so a failed request still
                    // dismisses the progress dialog.
                    Utilities.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen with the same slide used when opening the menu; the key is
        // then still passed to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_hold_dim);
        }
        return super.onKeyDown(keyCode, event);
    }
}
