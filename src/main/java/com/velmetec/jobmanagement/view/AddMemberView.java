/*
 * Shows the panel that lists users who are not members of the current job, with a search box that
 * filters them. The constructor inflates the layout, wires the controls, then asks the server for
 * the list using the listener's login id, token and job id. On a successful response the list is
 * sorted and copied into a filtered working list that backs the adapter. The panel then slides in
 * from the right while any member panel slides out. Typing, the done key or the search icon
 * refilter that working list in place. The back button slides the panel down, and the return
 * button asks the listener to recreate the member view.
 */
package com.velmetec.jobmanagement.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.adapters.MembersNotInJobArrayAdapter;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.ListUsers;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.CustomComparator;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Use for display Member not in job view.
 * 
 */
public class AddMemberView extends AbstractView {
	private RelativeLayout relLyJobMember;
	private Button btnReturnJobMember, ivAJobMemberBack;
	private ListView lvMembersNotInJob;
	/**
	 * Last parsed server result, null until a successful response. searchListTempNonUsers does
	 * nothing while it is null.
	 */
	private ListUsers listMembersNotInJob;
	private EditText editSearchMemberNotOnWall;
	/**
	 * This same list instance is handed to the adapter, so filtering clears and refills it in
	 * place instead of replacing it, then calls notifyDataSetChanged.
	 */
	private List<UserLogin> listTempNonUsers = new ArrayList<UserLogin>();
	/**
	 * Rebuilt on each successful load and null before one.
	 */
	private MembersNotInJobArrayAdapter membersNotInJobArrayAdapter = null;

	/**
	 * 
	 * Constructor
	 * 
	 */
	public AddMemberView(Activity context, int width, int height,
			IJobJournalActivityListener listener) {
		super(context, listener);
		// The inflated content starts invisible before it is added as this view's child.
		View view = inflate(context, R.layout.layout_ajob_members, null);
		view.setVisibility(View.INVISIBLE);
		this.addView(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule only takes effect when this view sits in a RelativeLayout that holds the
		// title view.
		params.addRule(RelativeLayout.BELOW, R.id.test_client_relTitle);
		setLayoutParams(params);
		measure(width, height);
		// initView must run before the load, because the response handler uses the list view,
		// search box and layout it finds.
		initView();
		loadMembersNotInJob();
	}

	/**
	 * 
	 * initView
	 * 
	 */
	public void initView() {
		relLyJobMember = (RelativeLayout) findViewById(R.id.rel_ly_job_member);

		// add button return
		btnReturnJobMember = (Button) findViewById(R.id.ajob_members_btn);
		if (btnReturnJobMember != null) {
			// The return button starts disabled and is disabled again on each tap.
			// getBtnReturnJobMember exposes it so other code can enable it.
			btnReturnJobMember.setEnabled(false);
			btnReturnJobMember.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btnReturnJobMember.setEnabled(false);
					listener.createMemberView(true);
				}
			});
		}
		lvMembersNotInJob = (ListView) findViewById(R.id.ajob_members_lv);
		ImageView ivSearch = (ImageView) findViewById(R.id.ajob_members_ivSearch);
		ivAJobMemberBack = (Button) findViewById(R.id.ajob_members_ivBack);

		if (ivAJobMemberBack != null) {
			// set onClick
			ivAJobMemberBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled on the first tap to block repeated slide-out requests. Nothing in
					// this class enables it again.
					ivAJobMemberBack.setEnabled(false);
					listener.animationView(EnumSlide.TopToBottom,
							relLyJobMember);
				}
			});
		}

		// Search EditText
		editSearchMemberNotOnWall = (EditText) findViewById(R.id.ajob_members_edSearch);
		if (editSearchMemberNotOnWall != null) {
			editSearchMemberNotOnWall
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Each keystroke refilters the whole list against the current text.
							searchListTempNonUsers();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
			editSearchMemberNotOnWall
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								searchListTempNonUsers();
							}
							// Returning false lets the editor still perform its default handling
							// of the done action.
							return false;
						}
					});
		}
		if (ivSearch != null) {
			ivSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchListTempNonUsers();
					// Only the icon path clears focus and hides the keyboard itself.
					editSearchMemberNotOnWall.clearFocus();
					Utilities.hideSoftKeyboard(mContext);
				}
			});
		}

	}

	/**
	 * Rebuilds listTempNonUsers from the full server list. An empty trimmed key restores every
	 * user; otherwise a case-insensitive substring match on the name keeps matches in sorted
	 * order. For example, key "an" keeps "Anna" and "Dan" but drops "Bob" and any user with a null
	 * name. It relies on the adapter existing whenever the list is non-null, and
	 * processResponseFromServer sets both together.
	 */
	private void searchListTempNonUsers() {
		if (listMembersNotInJob != null) {
			String searchKey = editSearchMemberNotOnWall.getText().toString()
					.trim();
			listTempNonUsers.clear();
			if (searchKey.isEmpty()) {
				listTempNonUsers.addAll(listMembersNotInJob.getListUser());
			} else {
				for (UserLogin item : listMembersNotInJob.getListUser()) {
					if (item.getName() != null
							&& item.getName().toLowerCase()
									.contains(searchKey.toLowerCase())) {
						listTempNonUsers.add(item);
					}
				}
			}
			membersNotInJobArrayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * get list member not in job from the server
	 * 
	 */
	private void loadMembersNotInJob() {
		// check connectivity
		if (!NetworkRegister.checkNetWorkInThread(mContext)) {
			// With no network, the member view's add-member button is re-enabled so the user can
			// try again. OK on the dialog retries this load.
			enableBtnAddMember();
			// show an alert dialog
			Utilities.onCreateSystemAlertDialog(
					mContext,
					mContext.getString(R.string.network_error_title),
					mContext.getString(R.string.network_unavailable),
					mContext.getString(R.string.ok_title),
					mContext.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {
						@Override
						public void onOKClick() {
							loadMembersNotInJob();
						}
					}).show();
			return;
		} else {
			// call API to get list member not in job
			showProgressDiaLog();
			// The callback processes the response first and then hides the progress dialog shown
			// just above.
			WebServiceController.callGetMembersNotInJobAPI(hashCode(),
					listener.getLoginUserId(), listener.getToken(),
					String.valueOf(listener.getId()),
					new ResponseDataInterface() {
						@Override
						public void processResponseData(
								ResponseData responseData) {
							// parse data from server
							processResponseFromServer(responseData);
							hideProgressDiaLog();
						}
					});
		}
	}

	/**
	 * Process response from server.
	 * 
	 * @param responseData
	 */
	private void processResponseFromServer(ResponseData responseData) {

		// checkResponseStatusCode decides success. On failure only the add-member button is
		// re-enabled and the panel is not slid in.
		boolean isSuccess = WebServiceController.checkResponseStatusCode(responseData,
				mContext, null);
		if (isSuccess) {
			listMembersNotInJob = WebServiceController.parseByModel(
					responseData.getData(), ListUsers.class);
			listTempNonUsers.clear();
			if (listMembersNotInJob != null
					&& !listMembersNotInJob.getListUser().isEmpty()) {
				// Sorting is done in place on the parsed list, so the copy in listTempNonUsers and
				// the full list given to the adapter share that order.
				Collections.sort(listMembersNotInJob.getListUser(),
						new CustomComparator());
				listTempNonUsers.addAll(listMembersNotInJob.getListUser());
			}
			// The old adapter is detached before a new one is built, so a null parse leaves the
			// list view empty and later searches skip work.
			lvMembersNotInJob.setAdapter(null);
			membersNotInJobArrayAdapter = null;
			if (listMembersNotInJob != null) {
				// The adapter receives the filtered list to display, the search box and the full
				// list.
				membersNotInJobArrayAdapter = new MembersNotInJobArrayAdapter(
						mContext, R.layout.layout_ajob_members_item,
						listTempNonUsers, editSearchMemberNotOnWall,
						listMembersNotInJob.getListUser());
				lvMembersNotInJob.setAdapter(membersNotInJobArrayAdapter);
			}
			// Clearing a leftover query fires onTextChanged, which refilters against the new data.
			// The check avoids a needless refilter when the box is already empty.
			if (!editSearchMemberNotOnWall.getText().toString().isEmpty()) {
				editSearchMemberNotOnWall.setText("");
			}
			// slide the member view out and the job member list in
			if (listener.getMemberView() != null
					&& listener.getMemberView().getRlRelLyMember()
							.getAnimation() != null)

				listener.animationView(EnumSlide.RightToLeftOut, listener
						.getMemberView().getRlRelLyMember());
			// The member panel is slid out only when it has an animation set. This panel then
			// always slides in from the right, and the listener's job-member animation flag is
			// set.
			listener.animationView(EnumSlide.RightToLeft, relLyJobMember);
			listener.setFlagAnimationJobMember(true);
			// Stops the window from resizing or panning for the keyboard, so typing in the search
			// box does not shift the panel.
			mContext.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else {
			enableBtnAddMember();
		}
	}

	/**
	 * enable add member button
	 * 
	 */
	private void enableBtnAddMember() {
		// The null checks let this run even when the listener has no member view or button yet.
		if (listener.getMemberView() != null
				&& listener.getMemberView().getBtnAddMember() != null) {
			listener.getMemberView().getBtnAddMember().setEnabled(true);
		}
	}

	/**
	 * Get RelativeLayout of JobMember
	 * 
	 */
	public RelativeLayout getRLRelLyJobMember() {
		return relLyJobMember;
	}

	/**
	 * Get Button ReturnJobMember
	 * 
	 */
	public Button getBtnReturnJobMember() {
		// Lets other code re-enable the return button, which initView leaves disabled.
		return btnReturnJobMember;
	}
}
