/*
 * Shows the members of the current job in a list panel and drives its slide animations. The
 * constructor inflates the panel hidden, places it below the title bar, wires the back and add
 * buttons, then requests the member list at once. loadMembersInJob either offers a retry dialog
 * when offline or calls the members API. processResponseFromServer turns a successful reply into a
 * sorted adapter and chooses the entry animation. The listener is the shared host: it supplies the
 * user, token and job id, runs every animation, and holds the add-member view whose return button
 * this panel re-enables on failure.
 */
package com.velmetec.jobmanagement.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.adapters.MemberArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.JobMembers;
import com.velmetec.jobmanagement.models.Member;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.CustomComparator;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.Collections;
import java.util.List;

/**
 * class manage members view
 * 
 */
@SuppressLint("ViewConstructor")
public class MemberView extends AbstractView {

	/**
	 * Root panel of the inflated layout; it is the view handed to every slide animation and
	 * exposed through getRlRelLyMember.
	 */
	private RelativeLayout relLyMember;
	private ListView lvMember;
	private Button ivEJobMemberBack;
	private Button btnAddMember;


	@SuppressWarnings("ResourceType")
	public MemberView(Activity context, int widthParent, int heightParent, IJobJournalActivityListener listener) {

		super(context, listener);

		// Inflated hidden; the panel becomes visible only through the slide animations started
		// once the members have loaded.
		View view = inflate(context, R.layout.layout_ejob_members, null);
		view.setVisibility(View.INVISIBLE);

		addView(view);
		RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Anchors the panel under the title bar; a RelativeLayout rule only takes effect when the
		// parent holds a view with that id.
		relparams.addRule(RelativeLayout.BELOW, R.id.test_client_relTitle);
		setLayoutParams(relparams);
		measure(widthParent, heightParent);
		// initView must run before loadMembersInJob, because the response handler writes to
		// lvMember and animates relLyMember.
		initView();

		loadMembersInJob();
	}

	/**
	 * init layout and event listener of Member view
	 */

	public void initView() {

		this.relLyMember = (RelativeLayout) findViewById(R.id.rel_ly_member);
		this.ivEJobMemberBack = (Button) findViewById(R.id.ejob_members_ivBack);
		this.lvMember = (ListView) findViewById(R.id.ejob_members_lv);
		this.btnAddMember = (Button) findViewById(R.id.ejob_members_btnAddMem);

		if (btnAddMember != null) {
			// Starts disabled and nothing in this class enables it again; it is reachable from
			// outside through getBtnAddMember.
			btnAddMember.setEnabled(false);
			btnAddMember.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Disabled on click, so a second tap cannot open the add-member view again
					// while it is taking over.
					btnAddMember.setEnabled(false);
					listener.createAddMemberView(true);
				}
			});
		}

		if (ivEJobMemberBack != null) {
			ivEJobMemberBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Disabled before the exit animation starts, so repeated taps cannot start it
					// again.
					ivEJobMemberBack.setEnabled(false);
					listener.animationView(EnumSlide.TopToBottom, relLyMember);
				}
			});
		}
	}

	/**
	 * A method calls an API get list member in this job used for displaying to
	 * view
	 */
	private void loadMembersInJob() {

		// When offline, no request is made; the user gets a dialog instead.
		if (!NetworkRegister.checkNetWorkInThread(mContext)) {

			// Hands the add-member view's return button back to the user, as is also done when the
			// server rejects the request.
			enableBtnReturnMember();
			
			Utilities.onCreateSystemAlertDialog(
					mContext,
					mContext.getString(R.string.network_error_title),
					mContext.getString(R.string.network_unavailable),
					mContext.getString(R.string.ok_title),
					mContext.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {

						@Override
						public void onOKClick() {
							// OK retries the whole load, including the network check, so the
							// dialog comes back while the device is still offline.
							loadMembersInJob();
						}
					}).show();
		} else {
			showProgressDiaLog();

			// The reply callback parses and shows the list first, and only then hides the progress
			// dialog.
			WebServiceController.callGetMembersInJobAPI(hashCode(),
					listener.getLoginUserId(), listener.getToken(),
					String.valueOf(listener.getId()), new ResponseDataInterface() {

						@Override
						public void processResponseData(ResponseData response) {
							processResponseFromServer(response);
							hideProgressDiaLog();
						}
					});
		}
	}
	
	private void processResponseFromServer(ResponseData response) {
		boolean isSuccess = WebServiceController.checkResponseStatusCode(response, mContext, null);
		if (isSuccess) {
			// A null parse result ends the handling without touching the list or starting any
			// animation.
			JobMembers jobMember = WebServiceController.parseByModel(response.getData(), JobMembers.class);
			if (jobMember != null) {

				List<Member> listMembersInJob = jobMember.getListMember();
				
				// The sort order comes from CustomComparator; an empty list goes straight to the
				// adapter.
				if (!listMembersInJob.isEmpty()) {

					// sort member list
					Collections.sort(listMembersInJob, new CustomComparator());
				}

				// init adapter and set adapter to listview
				MemberArrayAdapter memberArrayAdapter = new MemberArrayAdapter(
						mContext, R.layout.layout_ejob_members_item,
						listMembersInJob);
				lvMember.setAdapter(memberArrayAdapter);

				if (listener.isFlagAnimationJobMember()) {
					listener.setFlagAnimationJobMember(false);
				}

				// When the add-member panel still carries an animation, this panel slides in from
				// the left while the add-member panel slides out; otherwise this panel enters
				// right to left.
				if (listener.getAddMemberView() != null && listener.getAddMemberView().getRLRelLyJobMember().getAnimation() != null) {

					listener.animationView(EnumSlide.LeftToRightIn,	relLyMember);
					
					listener.animationView(EnumSlide.LeftToRight, listener.getAddMemberView().getRLRelLyJobMember());
					
				} else {
					listener.animationView(EnumSlide.RightToLeft, relLyMember);
				}
			}
		} else {
			enableBtnReturnMember();
		}
	}
	
	/**
	 * Null-checks both the add-member view and its button, because the listener can return no
	 * add-member view.
	 */
	private void enableBtnReturnMember() {
		
		if (listener.getAddMemberView() != null && listener.getAddMemberView().getBtnReturnJobMember() != null) {
			listener.getAddMemberView().getBtnReturnJobMember().setEnabled(true);
		}
	}

	/********************** GETTER **********************/

	public RelativeLayout getRlRelLyMember() {
		return relLyMember;
	}

	public Button getBtnAddMember() {
		return btnAddMember;
	}
}
