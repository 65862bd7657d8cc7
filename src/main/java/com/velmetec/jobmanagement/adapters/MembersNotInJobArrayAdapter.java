/*
 * Lists users who are not yet members of the current job and lets each one be added with a button.
 * getView binds a name and a button per row and tags the button with the row position. A click
 * checks the network, shows a progress dialog and calls the members web service for the user at
 * that position. On success the user is dropped from this adapter's list and from the caller's
 * second list, the caller's EditText is cleared, and the static application flags change when the
 * added user is the logged-in one. A success or failure dialog follows either way.
 */
package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * MembersNotInJobArrayAdapter class to display array of members who are not in
 * Job
 * 
 */
public class MembersNotInJobArrayAdapter extends ArrayAdapter<UserLogin> {

    /**
     * Backing list, held by reference along with the superclass; a successful add removes the row
     * from it in place, so the caller's list shrinks too.
     */
    private List<UserLogin> myArray = null;

    private Activity contextParent = null;

    private int layoutId;

    private EditText editText;

    /**
     * A second list from the caller, kept in step by removing an added user's entry by id.
     */
    private List<UserLogin> listUser;

    /**
     * Instantiates a new MembersNotInJobArrayAdapter class to display array of
     * members who are not in assigned job
     * 
     * @param context
     *            the context
     * @param textViewResourceId
     *            the text view resource id
     * @param objects
     *            the objects
     * @param text
     *            the text
     */
    public MembersNotInJobArrayAdapter(Activity context, int textViewResourceId, List<UserLogin> objects, EditText text, List<UserLogin> listUser){
        super(context, textViewResourceId, objects);
        contextParent = context;

        if (myArray == null) {
            myArray = new ArrayList<UserLogin>();
        }
        // This assignment replaces the list created just above, so myArray is the caller's own
        // list.
        myArray = objects;
        layoutId = textViewResourceId;
        editText = text;
        this.listUser = listUser;
    }

    @Override
    public int getCount() {
        // Counts every entry, null ones included; getView skips binding those.
        return myArray.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;

        LayoutInflater inflater = contextParent.getLayoutInflater();
        // Only a fresh row is inflated and has its two child views cached in a holder; a recycled
        // row reuses the holder stored as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolderItem();

            convertView = inflater.inflate(layoutId, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.ajob_members_item_tvName);
            viewHolder.btnAddToJob = (Button) convertView.findViewById(R.id.ajob_members_item_btn);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        UserLogin user = myArray.get(position);

        if (user != null) {
            viewHolder.tvName.setText(user.getName());
            // The click handler reads this tag, so a recycled button refers to the row it now
            // shows.
            viewHolder.btnAddToJob.setTag(position);

            // The listener is replaced on each bind, and it captures the current position as well.
            addJobEvent(viewHolder, position);
        }

        return convertView;
    }

    private void addJobEvent(ViewHolderItem viewHolder, final int position) {
        viewHolder.btnAddToJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!NetworkRegister.checkNetWorkInThread(contextParent)) {
                    Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.network_error_title), contextParent.getString(R.string.network_unavailable),
                            contextParent.getString(R.string.ok_title2), null, null).show();

                } else {

                    // The progress dialog is hidden in the response callback after the call
                    // completes.
                    Utilities.showProgressDialog(contextParent);

                    // userPosition, read from the tag, picks the user id sent to the server and
                    // the row removed afterwards; position, captured at bind time, picks the row
                    // that is compared with the logged-in user.
                    final int userPosition = (Integer) view.getTag();
                    final long id = myArray.get(userPosition).getId();
                    
                    callToMemberApi(position, userPosition, id);
                }
            }
        });
    }
    
    /**
     * Sends the flags true, false, true; in the other adapter's calls the first two slots carry
     * the job-wall and follow states, so the user joins on the job wall without following, which
     * matches the flags set below for the current user.
     */
    private void callToMemberApi(final int position, final int userPosition, long id) {

        /*
         * call api to tell server know this user has been added to this job
         */
        WebServiceController.callPutMembersInJob(hashCode(), EagleEyeApplication.sUserLogin.getId().toString(), EagleEyeApplication.sUserLogin.getToken(), EagleEyeApplication.jobId, id, true, false,
                true, new ResponseDataInterface() {

                    @Override
                    public void processResponseData(ResponseData responseData) {

                        boolean success = WebServiceController.checkResponseStatusCode(responseData, contextParent, null);

                    
                        if (success) {

                            /*
                             * change the flag of current user to added on this job
                             * isMember = true
                             */
                            if (myArray.get(position).getId().equals(EagleEyeApplication.sUserLogin.getId())) {
                                // When the logged-in user added themselves, the global state marks
                                // them as a member on the job wall who is not following, and
                                // isRefreshMenu is set.
                                EagleEyeApplication.isMember = true;
                                EagleEyeApplication.isRefreshMenu = true;
                                EagleEyeApplication.isJobFollowed = false;
                                EagleEyeApplication.on_dashboard = true;
                            }

                            // Only the first entry with a matching id is removed; the loop stops
                            // there.
                            for (int i = 0; i < listUser.size(); i++) {
                                
                                if (listUser.get(i).getId().equals(id)) {
                                    listUser.remove(i);
                                    break;
                                }
                            }

                            myArray.remove(userPosition);
                            notifyDataSetChanged();

                            // The field is cleared only when it holds text.
                            if (!editText.getText().toString().isEmpty()) {
                                editText.setText("");
                            }

                            Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.success_title), contextParent.getString(R.string.update_job_member_successfully),
                                    contextParent.getString(R.string.ok_title), null).show();

                        } else {

                            Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.error_title), contextParent.getString(R.string.update_job_member_failed),
                                    contextParent.getString(R.string.ok_title), null).show();
                        }
                        // Runs after either dialog, so the progress dialog closes on both success
                        // and failure.
                        Utilities.hideProgressDialog();

                    }
                });
    }

    private class ViewHolderItem {
        TextView tvName;

        Button btnAddToJob;
    }
}
