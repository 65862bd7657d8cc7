package com.velmetec.jobmanagement.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.Member;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.List;

/**
 * MemberArrayAdapter class to inflate members in job
 * 
 */
public class MemberArrayAdapter extends ArrayAdapter<Member> {

    /**
     * normal member's level
     */
    private static final int MIN_LEVEL = 3;

    /**
     * Same list instance that is passed to the ArrayAdapter superclass, so removing from it also
     * changes the rows the superclass reports.
     */
    private List<Member> myArray = null;

    private Activity contextParent = null;

    private int layoutId;

    /**
     * Instantiates a new MemberArrayAdapter class to inflate members in
     * assigned job
     * 
     * @param context
     *            the context
     * @param resource
     *            the resource layout file is used to inflate in this class
     * @param objects
     *            the objects is a list of Member to inflate in this class
     */
    public MemberArrayAdapter(Activity context, int resource, List<Member> objects){
        super(context, resource, objects);

        contextParent = context;
        myArray = objects;
        layoutId = resource;

        /*
         * check for null objects
         */
        for (int i = 0; i < objects.size(); i++) {
            // Drops null members and members without a user, because every row binding and server
            // call dereferences getUser(). This edits the caller's list in place. The i--
            // re-checks the index that the next element shifted into; for example, removing index
            // 2 moves the old index 3 into slot 2.
            if (objects.get(i) == null || objects.get(i).getUser() == null) {
                objects.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return myArray != null ? myArray.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolderItem viewHolder;
        final LayoutInflater inflater = contextParent.getLayoutInflater();

        // Rows are recycled. A holder is created and stored as the tag only for a freshly inflated
        // row; a reused row gets its holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolderItem();
            view = inflater.inflate(layoutId, null);
            initUI(viewHolder, view);

        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        /*
         * Get Member has current position
         */
        final Member member = myArray.get(position);

        /*
         * Set member's name and show or hide check icon on job wall
         */
        setDataToUI(member, viewHolder);

        // Listeners read the row index from the clicked view's tag at click time. Tags and
        // listeners are therefore rewritten on every bind, so a recycled row never acts on the
        // member it showed before.
        viewHolder.btnRemoveFromJob.setTag(position);
        viewHolder.relCheckFollow.setTag(position);
        viewHolder.relCheckOnJobWal.setTag(position);

        /*
         * set click listeners on remove, job wall and follow
         */
        setClickEvent(viewHolder);

        return view;
    }

    /**
     * Binds the name, the job-wall and follow check icons, and the remove button from the member
     * and the current user's level.
     */
    private void setDataToUI(Member member, ViewHolderItem viewHolder) {

        viewHolder.tvName.setText(member.getUser().getName());

        /* show check icon if the member is on the Dashboard */
        viewHolder.imgCheckOnJobWal.setVisibility(member.isOnDashBoard() ? View.VISIBLE : View.GONE);

        /*
         * show check icon if the member is followed job
         */
        viewHolder.imgCheckFollow.setVisibility(member.isFollowed() ? View.VISIBLE : View.GONE);

        // The remove button appears only when the current user's level on the job parses to below
        // MIN_LEVEL. For example, levels 1 and 2 show it, while 3 and above hide it. INVISIBLE
        // keeps the button's space so the row layout does not shift.
        if (Utilities.parseInt(EagleEyeApplication.sLevelOnJob) < MIN_LEVEL) {
            viewHolder.btnRemoveFromJob.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnRemoveFromJob.setVisibility(View.INVISIBLE);
        }
    }

    private void setClickEvent(ViewHolderItem viewHolder) {
        /* event click on remove user from job */
        setRemoveJobEvent(viewHolder);

        /* event click on checkOnWall icon from Member in Job */
        checkOnJobWall(viewHolder);

        /* event OnClick on Follow job */
        checkFollowedJob(viewHolder);
    }

    /**
     * Find Views by id and initial member list
     * 
     * @param viewHolder
     *            the view holder who has view elements
     * @param convertView
     *            the view which will be initialized
     */
    private void initUI(final ViewHolderItem viewHolder, View convertView) {
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.ejob_members_item_Name);
        viewHolder.btnRemoveFromJob = (Button) convertView.findViewById(R.id.ejob_members_item_remove);

        viewHolder.imgCheckOnJobWal = (ImageView) convertView.findViewById(R.id.ejob_members_item_img_onjobwal);

        viewHolder.relCheckOnJobWal = (RelativeLayout) convertView.findViewById(R.id.ejob_members_item_rel_onjobwal);

        viewHolder.imgCheckFollow = (ImageView) convertView.findViewById(R.id.ejob_members_item_img_follow);
        viewHolder.relCheckFollow = (RelativeLayout) convertView.findViewById(R.id.ejob_members_item_rel_follow);

        /*
         * store in convertView
         */
        convertView.setTag(viewHolder);
    }

    /**
     * The icon's visibility is the stored on/off state read by the click handlers: VISIBLE means
     * on, and GONE or INVISIBLE means off.
     */
    private boolean checkOnOff(View icon) {
        boolean result = false;
        switch (icon.getVisibility()) {
        case View.GONE:
        case View.INVISIBLE:
            result = false;
            break;
        default:
            result = true;
        }
        return result;
    }

    /**
     * Hide user is assigned on Job
     * 
     * @param position
     *            the position of the member who would be hidden from job
     */
    private void removeOnJob(final int position) {

        Utilities.showProgressDialog(contextParent);

        // Sends the member's user id with all three flags false.
        WebServiceController.callPutMembersInJob(hashCode(), EagleEyeApplication.sUserLogin.getId().toString(), EagleEyeApplication.sUserLogin.getToken(), EagleEyeApplication.jobId, myArray.get(position)
                .getUser().getId(), false, false, false, new ResponseDataInterface() {

                    @Override
                    public void processResponseData(ResponseData responseData) {
                        // The dialog is hidden before the status check, so it closes on failure as
                        // well as success.
                        Utilities.hideProgressDialog();
                        removeJobWhenSuccess(responseData, position);
                    }
                });
    }
    
    /**
     * The position is the one captured when the request was sent. It indexes myArray as it stands
     * when the reply arrives. Nothing changes on failure.
     */
    private void removeJobWhenSuccess(ResponseData responseData, int position) {
        boolean success = WebServiceController.checkResponseStatusCode(responseData, contextParent, null);

        /*
         * delete successfully
         */
        if (success) {
            Member member = myArray.get(position);

            /* check if current user remove himself from job */

            if (member.getUser().getId().equals(EagleEyeApplication.sUserLogin.getId())) {

                // When the current user removes themselves, the app-wide membership, follow and
                // dashboard flags are cleared. isRefreshMenu asks for the menu to be rebuilt;
                // MenuArrayAdapter reads on_dashboard and isJobFollowed.
                EagleEyeApplication.isMember = false;
                EagleEyeApplication.isJobFollowed = false;
                EagleEyeApplication.on_dashboard = false;
                EagleEyeApplication.isRefreshMenu = true;
            }

            // Later rows shift down one index; their tags are rewritten when notifyDataSetChanged
            // rebinds them.
            myArray.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Create Alert Dialog loading to make sure if user want to remove the
     * member, the dialog has button "OK" to remove and vice versa
     * 
     * @param viewHolder
     *            the view and data store here
     */
    private void setRemoveJobEvent(final ViewHolderItem viewHolder) {

        viewHolder.btnRemoveFromJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // When offline, only an error is shown and no confirmation or request follows.
                if (!NetworkRegister.checkNetWorkInThread(contextParent)) {
                    Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.network_error_title), contextParent.getString(R.string.network_unavailable),
                            contextParent.getString(R.string.ok_title2), null, null).show();

                } else {
                    Utilities.onCreateSystemAlertDialog(contextParent, contextParent.getString(R.string.warning_title), contextParent.getString(R.string.ask_remove_member_on_job),
                            contextParent.getString(R.string.ok_title), contextParent.getString(R.string.cancel_title), new OnClickAlertDialogListener() {

                                @Override
                                public void onOKClick() {
                                    // The tag holds the position from the row's last bind, read
                                    // when OK is pressed.
                                    removeOnJob(Integer.parseInt(view.getTag().toString()));
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * check the image, if invisible then ask to put the member on Job wall
     * otherwise ask to remove the member from Job wall
     * 
     * @param viewHolder
     *            the holder who have views and data are used in this method
     */
    private void checkOnJobWall(final ViewHolderItem viewHolder) {
        // Toggles whether the member is on the job wall, using the icon state as the current
        // value.
        viewHolder.relCheckOnJobWal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                boolean isCheckedOnJobWall = checkOnOff(viewHolder.imgCheckOnJobWal);

                boolean followed = checkOnOff(viewHolder.imgCheckFollow);

                // Taking a member off the wall while online also sends follow as false, so they
                // are unfollowed too. Putting them on the wall keeps the current follow state.
                if (NetworkRegister.checkNetWorkInThread(contextParent) && isCheckedOnJobWall) {
                    followed = false;
                }

                final String message = contextParent.getString(isCheckedOnJobWall ? R.string.ask_inactive_member_on_job : R.string.ask_active_member_on_job);

                // The new wall state is the inverse of the current one.
                processWhenNetworkAvailable(contextParent, viewHolder, view, message, followed, !isCheckedOnJobWall);

            }
        });
    }

    /**
     * check to make sure if the image follow should be checked otherwise
     * unchecked. if the isCheckedOnDashboard true then ask to update on the
     * server otherwise show a Toast to alert this member must be checked
     * Dashboard before
     * 
     * @param viewHolder
     *            the holder who have views and data are used in this method
     */
    private void checkFollowedJob(final ViewHolderItem viewHolder) {
        // Following can only be toggled while the member is on the wall. The wall flag sent stays
        // true, and otherwise only a toast is shown.
        viewHolder.relCheckFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                /* in first we need to get onDashBoard state */
                final boolean isCheckedOnJobWall = checkOnOff(viewHolder.imgCheckOnJobWal);

                /*
                 * if this member is checked on dashboard then allowed to follow
                 * or unfollow, vice versa
                 */
                if (isCheckedOnJobWall) {

                    /* get the state of follow for this member */
                    final boolean isCheckFolowed = checkOnOff(viewHolder.imgCheckFollow);

                    final String message = contextParent.getString(isCheckFolowed ? R.string.ask_unfollow_member_on_job : R.string.ask_follow_member_on_job);

                    /*
                     * ask for confirmation and toggle the follow state
                     */
                    processWhenNetworkAvailable(contextParent, viewHolder, view, message, !isCheckFolowed ? true : false, true);

                } else {
                    Toast.makeText(contextParent, contextParent.getString(R.string.follow_job_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parameter order is follow, then wall. The call to setActiveOnJob below passes them in its
     * own order, which is wall, then follow.
     */
    private void processWhenNetworkAvailable(Context context, final ViewHolderItem viewHolder, final View view, final String strMessage, final boolean isFollow, final boolean isCheckOnWall) {

        /*
         * when Network is unavailable show an error, otherwise ask for
         * confirmation before calling the API
         */
        if (!NetworkRegister.checkNetWorkInThread(context)) {

            Utilities.onCreateSystemAlertDialog(context, context.getString(R.string.error_title), context.getString(R.string.network_unavailable), context.getString(R.string.ok_title2), null,
                    null).show();

        } else {

            Utilities.onCreateSystemAlertDialog(context, context.getString(R.string.warning_title), strMessage, context.getString(R.string.ok_title),
                    context.getString(R.string.cancel_title), new OnClickAlertDialogListener() {

                        @Override
                        public void onOKClick() {
                            // The tag is cast straight to Integer, which relies on getView having
                            // stored the position there.
                            setActiveOnJob(viewHolder, (Integer) view.getTag(), isCheckOnWall, isFollow);
                        }
                    }).show();
        }
    }

    /**
     * get the state of member is checked or unchecked and if follow is checked
     * and then call API to update user on server
     * 
     * @param viewHolderItem
     *            the holder stores Views and data
     * @param position
     *            which is used to index the object
     * @param isCheckedOnJobWall
     *            the boolean state of checked on Dash board
     * @param followed
     *            whether the member follows the job or not
     */
    private void setActiveOnJob(final ViewHolderItem viewHolderItem, final int position, final boolean isCheckedOnJobWall, final boolean followed) {
        /* show progress dialog */
        Utilities.showProgressDialog(contextParent);

        /*
         * call to API to inform user is selected every member
         */
        WebServiceController.callPutMembersInJob(hashCode(), EagleEyeApplication.sUserLogin.getId().toString(), EagleEyeApplication.sUserLogin.getToken(), EagleEyeApplication.jobId, myArray
                .get(position).getUser().getId(), isCheckedOnJobWall, followed, true, new ResponseDataInterface() {

                    @Override
                    public void processResponseData(ResponseData responseData) {
                        /* update in local when responseData is success */
                        activeJobWhenSuccess(responseData, viewHolderItem, position, isCheckedOnJobWall, followed);
                    }
                });
    }
    
    /**
     * On success, the member model and both icons are updated in place rather than rebinding the
     * list. The progress dialog is hidden after the status check, on both outcomes.
     */
    private void activeJobWhenSuccess(ResponseData responseData, final ViewHolderItem viewHolderItem, final int position, final boolean isCheckedOnJobWall, final boolean followed) {
        /* check is success of web service */
        boolean success = WebServiceController.checkResponseStatusCode(responseData, contextParent, null);

        if (success) {

            final Member member = myArray.get(position);
            member.setOnDashBoard(isCheckedOnJobWall);
            member.setFollowed(followed);

            // The icons must match the new state, because the next click reads its state back from
            // them through checkOnOff.
            viewHolderItem.imgCheckOnJobWal.setVisibility(isCheckedOnJobWall ? View.VISIBLE : View.GONE);

            viewHolderItem.imgCheckFollow.setVisibility(followed ? View.VISIBLE : View.GONE);

            /*
             * update this information into main view
             */

            if (member.getUser().getId().equals(EagleEyeApplication.sUserLogin.getId())) {
                // Changes to the current user's own row are mirrored into the app-wide flags and
                // trigger a menu refresh. isMember is left unchanged here.
                EagleEyeApplication.isJobFollowed = followed;
                EagleEyeApplication.on_dashboard = isCheckedOnJobWall;
                EagleEyeApplication.isRefreshMenu = true;
            }
        }
        Utilities.hideProgressDialog();
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    private static class ViewHolderItem {

        TextView tvName;

        Button btnRemoveFromJob;

        RelativeLayout relCheckOnJobWal;

        ImageView imgCheckOnJobWal;

        RelativeLayout relCheckFollow;

        ImageView imgCheckFollow;

    }

}
