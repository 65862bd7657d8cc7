/*
 * Bottom panel for writing a job journal post, with an @-mention popup, an urgent toggle, a
 * share-with combo box and a camera shortcut. loadData resets the panel each time it is shown and
 * rebuilds the mention popup. After that, textWatcher runs handleWhenTextChanging and
 * handleAfterTextChanged on every edit and filters tempFilterList. The mention adapter is built on
 * that list, so refilling it in place changes what the popup shows. Sending first stores a
 * PendingPost in the database, then calls the create API, and deletes the stored post only on
 * success. Urgency, the job id, the token and the group members all live on the listener.
 */
package com.velmetec.jobmanagement.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.CameraActivity;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.adapters.MentionArrayAdapter;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.customeviews.ComboBox;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.EntryObjectShare;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * class manage view of post comment
 * 
 */
@SuppressLint("ViewConstructor")
public class PostCommentView extends AbstractView implements View.OnClickListener {

	private ComboBox mComboBox;
	private EditText tvMessage;
	private TextView tvUrgent;
	private RelativeLayout relPost;
	
	/**
	 * View the mention popup is placed against; it is looked up in loadData and is null until
	 * then.
	 */
	private View vAnchor;
	private ListView lvMention;
	private PopupWindow popupWindow;
	/**
	 * Members currently offered in the mention popup; the adapter holds this list, so while the
	 * adapter lives the list is cleared and refilled rather than replaced.
	 */
	private List<UserLogin> tempFilterList;
	private MentionArrayAdapter arrayAdapter;
	/**
	 * Latest editor text, reset to empty whenever the popup is hidden.
	 */
	private String sMessages;
	


	public PostCommentView(Activity context, int widthParent, int heightParent, IJobJournalActivityListener listener) {
		
		super(context, listener);

		View view = inflate(context, R.layout.layout_post, null);
		view.setVisibility(View.INVISIBLE);

		addView(view);
		RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		relparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(relparams);
		measure(widthParent, heightParent);
		initView();
		// loadData relies on the views found by initView, so the order of these two calls matters.
		loadData();

	}
	
	/**
	 * load data list share comboBox
	 */
	public void loadData() {

		// Clears every share-with tick before handing the entries to the combo box, so each new
		// post starts with no target selected.
		for (EntryObjectShare entryObj : listener.getShareWiths()) {
			entryObj.setChecked(false);
		}

		mComboBox.setDataSourceObject(listener.getShareWiths());
		mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// resize comment view when soft keyboard show
		listener.animationView(EnumSlide.BottomToTop, relPost);
		tvMessage.setText("");
		this.vAnchor = findViewById(R.id.test_client_relPost_viewComment);
		// Rebuilds the popup and attaches the mention watcher after vAnchor is found, because the
		// popup is later positioned against vAnchor.
		onHandleMention();
	}
	
	private void onHandleMention() {
		
		sMessages = "";

		// Discards the previous popup, list view and adapter, so prepareData builds a fresh
		// adapter on the next edit.
		initMentionView();

		tempFilterList = new ArrayList<UserLogin>();
		
		if (listener.getGroupMembers() != null && !listener.getGroupMembers().isEmpty()) {
			tempFilterList.addAll(listener.getGroupMembers());
		}
		
		tvMessage.addTextChangedListener(textWatcher);
	}

	public void initView() {

		this.relPost = (RelativeLayout) findViewById(R.id.test_client_relPost);
		if (relPost != null) {
			relPost.setVisibility(View.INVISIBLE);
		}

		this.mComboBox = (ComboBox) findViewById(R.id.test_client_relPost_relBetween);
		this.tvUrgent = (TextView) findViewById(R.id.test_client_relPost_tvUrgent);

		if (tvUrgent != null) {
			tvUrgent.setOnClickListener(this);

		}

		this.tvMessage = (EditText) findViewById(R.id.test_client_relPost_editComment);
		if (tvMessage != null) {
			
			Typeface myFont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.exo2_light));
			tvMessage.setTypeface(myFont);


			tvMessage.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Enter acts as a done key: a single inserted newline is deleted again, the
					// keyboard is hidden and the editor loses focus. Pasted text containing
					// newlines is kept, because count is then above 1.
					if (before == 0 && count == 1 && s.charAt(start) == '\n') {

						tvMessage.getText().replace(start, start + 1, "");
						Utilities.hideSoftKeyboard(mContext);
						tvMessage.clearFocus();

					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					

				}

				@Override
				public void afterTextChanged(Editable s) {
					

				}
			});
		}

		Button btnCamera = (Button) findViewById(R.id.test_client_relPost_btnCamera);
		if (btnCamera != null) {
			btnCamera.setOnClickListener(this);
		}

		Button btnSendPost = (Button) findViewById(R.id.test_client_relPost_btnSend);
		if (btnSendPost != null) {
			btnSendPost.setOnClickListener(this);
		}
	}
	

	
	/**
	 * sQuery carries the text typed after '@' from onTextChanged to afterTextChanged.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		String sQuery = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			this.sQuery = handleWhenTextChanging(s, sQuery);
		}

		@Override
		public void afterTextChanged(Editable s) {
			handleAfterTextChanged(s, sQuery);
		}
	};
	
	/**
	 * Works on the text before the cursor. If that text has no '@', the previous sQuery is
	 * returned unchanged.
	 */
	private String handleWhenTextChanging(CharSequence s, String sQuery) {

		sMessages = s.toString();


		prepareData(sMessages);

		String sCompare = "";
		// Only the text before the cursor is searched, so the cursor position decides which '@'
		// counts.
		int index = tvMessage.getSelectionStart();

		if (index != 0) {
			sCompare = tvMessage.getText().toString().substring(0, index);
		}

		// Reset before each check, so the popup shows only when the current edit qualifies.
		listener.setIsShow(false);

		if (sCompare.contains("@") && index > 0) {

			switch (index) {

			// A cursor at 1 with an '@' before it means the text starts with "@" and the cursor
			// sits right after it, so the full member list is offered with an empty query.
			case 1:
				listener.setIsShow(true);
				sQuery = "";
				break;

			default:
				// Example: text "hi @jo" with the cursor at 6 gives indexOf 3, sFirst "hi " and
				// sQuery "jo"; checkIsShow returns true because sFirst ends with a space.
				int indexOf = sCompare.lastIndexOf("@");
				String sFirst = sCompare.substring(0, indexOf);
				sQuery = sCompare.substring(indexOf, sCompare.length())
						.replace("@", "");
				listener.setIsShow(checkIsShow(sFirst, sQuery, indexOf));
				break;

			}
		}

		return sQuery;
	}
	
	private void handleAfterTextChanged(Editable s, String sQuery) {

		// Empty text, or text without any '@', hides the popup; otherwise the flag set in
		// handleWhenTextChanging decides.
		if (s.length() != 0) {

			String sCompare = s.toString();

			if (sCompare.contains("@")) {

				if (listener.getIsShow() == true) {
					handleDisplayMention(sQuery);

				} else {
					hideMentionView();
				}

			} else {
				sMessages = "";
				hideMentionView();
			}

		} else {
			sMessages = "";
			hideMentionView();
		}

	}
	
	private void handleDisplayMention(String sQuery) {

		// Starts again from the full group member list on each edit, so deleting characters from
		// the query widens the match.
		tempFilterList.clear();
		tempFilterList.addAll(listener.getGroupMembers());

		popupWindow.setWidth(tvMessage.getWidth()); // set view mention's width
													// equal parent's width
		Rect location = locateView(vAnchor);


		// An empty query, as right after typing '@', shows every member; a query with no match
		// hides the popup rather than showing an empty list.
		if (!sQuery.isEmpty()) {

			List<UserLogin> tempResult = new ArrayList<UserLogin>();
			tempResult.addAll(tempFilterList);
			tempFilterList.clear();
			tempFilterList.addAll(getCompareList(sQuery, tempResult));

			if (!arrayAdapter.isEmpty()) {

				displayMentionView(location);

			} else {
				hideMentionView();
			}
		} else {
			displayMentionView(location);
		}
	}
	
	private List<UserLogin> getCompareList(String sQuery, List<UserLogin> tempResult) {

		List<UserLogin> searchedList = new ArrayList<UserLogin>();

		// With an empty query the input list itself is returned, not a copy.
		if (!sQuery.isEmpty()) {

			for (UserLogin user : tempResult) {
				if (compareStringCharArray(sQuery, user) == true) {
					searchedList.add(user);
				}
			}

		} else {
			searchedList = tempResult;
		}

		return searchedList;
	}
	
	/**
	 * Case-insensitive substring match on username or name. "Jo" matches the username "ajones".
	 * The name must be non-null; a missing username matches nothing.
	 */
	private Boolean compareStringCharArray(String sQuery, UserLogin user) {

		sQuery = sQuery.toLowerCase();
		String sUserName = user.getUsername() != null ? user.getUsername().toLowerCase() : "";
		String sName = user.getName().toLowerCase();

		return sUserName.contains(sQuery) || sName.contains(sQuery);
	}

	private void displayMentionView(Rect location) {

		// Refreshes the list view from the refilled tempFilterList before the popup appears.
		arrayAdapter.notifyDataSetChanged();
		// Placed at the anchor's left edge, just below its bottom, in the screen coordinates from
		// locateView.
		popupWindow.showAtLocation(vAnchor, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
		// The editor shrinks to one line while the popup is open; hideMentionView and the keyboard
		// listener restore four lines.
		tvMessage.setLines(1);
	}
	
	/**
	 * get position of view
	 * 
	 * @param v
	 * @return location of view
	 */
	private Rect locateView(View v) {

		int[] loc_int = new int[2];

		Rect location = null;

		// Returns null when there is no view, or when the location lookup below throws a
		// NullPointerException.
		if (v == null)
			return location;

		try {

			v.getLocationOnScreen(loc_int);

		} catch (NullPointerException npe) {

			LogUtil.e("PostCommentView", "locateView", npe);

			return location;
		}

		location = new Rect();

		location.left = loc_int[0];

		location.top = loc_int[1];

		// Right and bottom are left and top plus the view's current size; for example, a 300 px
		// wide view at x 20 gives right 320.
		location.right = location.left + v.getWidth();

		location.bottom = location.top + v.getHeight();

		return location;
	}
	
	/**
	 * A method check for display mention view
	 * 
	 * @param String
	 *            sFirst
	 * @param String
	 *            sQuery
	 * @param int indexOf
	 * @return isShow
	 */
	private boolean checkIsShow(String sFirst, String sQuery, int indexOf) {

		// The '@' must start the text or follow a space, and the query must contain no space.
		// "mail@x" gives sFirst "mail" and indexOf 4, so false; "@jo" gives indexOf 0, so true;
		// "hi @jo b" fails because the query "jo b" has a space.
		boolean isShow = false;

		if (sFirst.endsWith(" ")) {
			if (sQuery.equals("")
					|| !sQuery.contains(" ")) {
				isShow = true;
			}
		} else {
			if (indexOf == 0 && !sQuery.contains(" ")) {
				isShow = true;
			}
		}

		return isShow;
	}

	private void hideMentionView() {

		sMessages = "";
		// Restores the four-line editor that displayMentionView shrank.
		popupWindow.dismiss();
		tvMessage.setLines(4);

	}
	
	/**
	 * This method is used for initialize data source
	 * 
	 * @param String
	 *            sMessages
	 */
	private void prepareData(String sMessages) {

		//get string in message box
		String sFirst = "";
		String sSecond = "";

		// Copies the editor text into the application-wide EagleEyeApplication.sMessages; empty
		// text leaves the previous value there. Splitting at the cursor and joining the halves
		// gives back the whole text.
		if (!sMessages.isEmpty()) {

			String sSubString;
			int index = tvMessage.getSelectionStart();

			if (index > 0) {
				sFirst = sMessages.substring(0, index);
			}

			if (index != sMessages.length() + 1) {

				sSecond = sMessages.substring(index, sMessages.length());
				sSubString = sFirst + sSecond;

			} else {
				sSubString = sFirst;
			}

			EagleEyeApplication.sMessages = sSubString;
		}

		// The adapter is created lazily on the first edit after initMentionView, binding
		// tempFilterList, the editor and the current popup.
		if (arrayAdapter == null) {
			tempFilterList.addAll(listener.getGroupMembers());
			arrayAdapter = new MentionArrayAdapter(mContext, tempFilterList, tvMessage, popupWindow);
			lvMention.setAdapter(arrayAdapter);
		}
	}
	
	/**
	 * init layout of mention view
	 */
	private void initMentionView() {

		int screenHeight = listener.getDisplayMetrics().heightPixels;

		@SuppressLint("InflateParams")
		RelativeLayout frameLayout = (RelativeLayout) mContext.getLayoutInflater()
				.inflate(R.layout.layout_mention_list, null);

		Rect localRect = new Rect();

		destroyView();// destroy mention view

		this.lvMention = (ListView) frameLayout.findViewById(R.id.jobjournal_mention_list);

		tvMessage.measure(
				listener.getDisplayMetrics().widthPixels,
				listener.getDisplayMetrics().heightPixels);

		tvMessage.getGlobalVisibleRect(localRect);
		// The popup is as wide as the editor's visible area and 21 percent of the screen tall; for
		// example, 1920 px gives 21 * 1920 / 100 = 403 px after integer division.
		this.popupWindow = new PopupWindow(frameLayout, localRect.width(),
				(21 * screenHeight) / 100, false);
	
		// process keyboard event
				
		final View activityRootView = mContext.findViewById(android.R.id.content);
		// The listener reads the popupWindow field on each layout pass, so it acts on whichever
		// popup is current at that time.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// The difference is the height taken from the content view, which grows when the
				// soft keyboard shows under the SOFT_INPUT_ADJUST_RESIZE mode set in loadData.
				int heightDiff = activityRootView.getRootView()
						.getHeight() - activityRootView.getHeight();
				if (heightDiff <= 100 && popupWindow.isShowing()) { // 100 pixels or less: the keyboard is probably hidden
					popupWindow.dismiss();
					tvMessage.setLines(4);
				}
			}
		});
	}
	
	/**
	 * destroy view mention
	 */
	private void destroyView() {

		// Releases the old list view and adapter and empties the old filter list; the popup
		// reference is dropped either way.
		if (lvMention != null) {

			lvMention.setAdapter(null);
			lvMention = null;

			if (arrayAdapter != null) {
				arrayAdapter = null;
			}

			if (tempFilterList != null) {
				tempFilterList.clear();
			}
		}

		if (popupWindow != null) {
			popupWindow = null;
		}
	}

	/********************** GETTER **********************/

	public RelativeLayout getRlRelPost() {
		return relPost;
	}

	/********************** OVERRIDE METHOD **********************/

	@Override
	public void onClick(View v) {

		// Dispatches by view id among the urgent label, the camera button and the send button
		// registered in initView.
		switch (v.getId()) {

		case R.id.test_client_relPost_tvUrgent:

			handleUrgentMsg();
			break;

		case R.id.test_client_relPost_btnCamera:
			handleToCameraAct();
			break;

		case R.id.test_client_relPost_btnSend:
			onClickSendPost();
			break;

		default:
			break;

		}

	}
	
	/**A method gets message from edittext and starts CameraActivity
	 * 
	 */
	private void handleToCameraAct() {

		// The job entry is stored in the static EagleEyeApplication.jobEntry, while the text,
		// mentioned users and checked organisations go in as intent extras; the result returns
		// under the listener's camera request code.
		EagleEyeApplication.jobEntry = getJobEntry();
		Intent in = new Intent(mContext, CameraActivity.class);

		String text = "";

		if (tvMessage != null && !TextUtils.isEmpty(tvMessage.getText().toString())) {
			text = tvMessage.getText().toString();
		}

		in.putExtra("text", text);
		String userList = getUserFromTextBox(text);
		String organizationList = getJsonShareJob(mComboBox.getListIDObjectCheck());
		in.putExtra("organizationID", organizationList);
		in.putExtra("userList", userList);
		mContext.startActivityForResult(in, listener.getCameraCodeActivity());
	}

	/**
	 * Usage: get users from textbox
	 * 
	 * @param s
	 */
	private String getUserFromTextBox(String s) {
		// Returns a JSON array string of mentioned usernames, "[]" when there is no '@' or no
		// match.
		List<String> userList = new ArrayList<String>();
		// check when user mentions 1 user
		if (s.contains("@")) {
			// Tokens are split on the space_parameter string resource.
			String[] arrMsg = s.split(getContext().getString(R.string.space_parameter));
			if (arrMsg.length > 0) {
				handleCaseOfGetUser(userList, arrMsg);
			}
		}
		return new JSONArray(userList).toString();
	}

	/**
	 * Usage: handler case of get user
	 * 
	 * @param userList
	 * @param arrMsg
	 */
	private void handleCaseOfGetUser(List<String> userList, String[] arrMsg) {
		for (String msg : arrMsg) {
			if (msg.contains("@")) {
				// Only the part after the last '@' of a token is used, and it must equal a
				// member's username exactly, case included; for example, token "cc@ajones" yields
				// "ajones". A username mentioned twice is added twice.
				msg = msg.substring(msg.lastIndexOf("@") + 1, msg.length());
				for (UserLogin us : listener.getGroupMembers()) {
					if (msg.equals(us.getUsername())) {
						userList.add(us.getUsername());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * get json format of list share object
	 * 
	 * @return jsonString of list share object selected.
	 */
	private String getJsonShareJob(
			ArrayList<EntryObjectShare> listOrganizations) {
		final Gson gson = new GsonBuilder()
				.create();

		String jsonObjectOrgan = "";
		// Gson turns every field of the checked share entries into a JSON array string.
		JsonArray orArray = gson.toJsonTree(listOrganizations).getAsJsonArray();
		if (orArray != null) {
			jsonObjectOrgan = orArray.toString();
		}

		return jsonObjectOrgan;
	}
	
	/**
	 * handle display icon urgent
	 */
	private void handleUrgentMsg() {
		// Flips the listener's urgent flag and swaps icon and text colour; the drawable padding is
		// set only when switching urgent on.
		if (listener.isUrgent() == false) {
			
			listener.setUrgent(true);;
			tvUrgent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_testclient_post_urgent, 0);
			tvUrgent.setCompoundDrawablePadding((int) getResources().getDimension(
					R.dimen.test_client_relPost_tvUrgent_dP));
			tvUrgent.setTextColor(getResources().getColor(R.color.White));
		} else {
			
			listener.setUrgent(false);
			tvUrgent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_testclient_post_unurgent, 0);
			tvUrgent.setTextColor(getResources().getColor(R.color.dark));

		}
	}
	
	/** A method return object JobJournalItems
	 * 
	 * @return JobJournalItems
	 */
	private JobJournalItems getJobEntry() {
		JobJournalItems jobEntry = new JobJournalItems();

		jobEntry.setUserId(listener.getLoginUserId());// userId post
		jobEntry.setText(tvMessage.getText().toString());
		
		// A normal post gets priority "1" and an urgent one "2".
		if (!listener.isUrgent()) {
			jobEntry.setPriority("1");
		} else {
			jobEntry.setPriority("2");
		}

		// Request and group keys are always sent empty from this view.
		jobEntry.setRequestKey("");
		jobEntry.setGroupKey("");
		return jobEntry;
	}

	/** A method call API for posting message into JobJournal
	 * 
	 */
	private void onClickSendPost() {
		JobJournalItems jobEntry = getJobEntry();
		// The check uses the untrimmed text, while the trimmed text is what gets stored and sent.
		if (jobEntry.getText().isEmpty()) {

			Utilities.onCreateSystemAlertDialog(mContext, mContext.getString(R.string.warning_title),
							mContext.getString(R.string.post_message_empty),
							mContext.getString(R.string.ok_title), "").show();

		} else {

			String message = jobEntry.getText().trim();
			final PendingPost post = createPost(jobEntry, listener.getId(), message);

			// Stored before the network check, so the post stays in the database until a
			// successful send deletes it in saveOffline.
			DatabaseHelper.getInstance(mContext.getApplicationContext()).insertPendingPost(post);

			if (!NetworkRegister.checkNetWorkInThread(mContext)) {
				
				Utilities.onCreateSystemAlertDialog(
						mContext,
						mContext.getString(R.string.network_error_title),
						mContext.getString(R.string.network_unavailable),
						mContext.getString(R.string.ok_title),
						mContext.getString(R.string.cancel_title),
						new OnClickAlertDialogListener() {

							@Override
							public void onOKClick() {

								// Runs the whole send again, rereading the text, which stores the
								// post anew.
								DatabaseHelper.getInstance(mContext.getApplicationContext()).deletePendingPost(post);
								onClickSendPost();
							}
						}).show();
			} else {
				showProgressDiaLog();
				// Mentions and organisations are taken from the stored post, so the request
				// matches what was saved.
				WebServiceController.callCreateJobJournalApi(hashCode(),
						listener.getToken(), listener.getId(), jobEntry.getUserId(), message,
						post.getOrganizationId(), jobEntry.getPriority(),
						jobEntry.getRequestKey(), jobEntry.getGroupKey(),
						post.getListUser(), new ResponseDataInterface() {

							@Override
							public void processResponseData(ResponseData response) {
								// Only the status code decides success here.
								boolean isSuccess = WebServiceController.checkResponse(response.getStatusCode());
								if (isSuccess) {
									EagleEyeApplication.sendEventToGoogle(
											mContext.getString(R.string.TYPE_ADD_POST),
											String.valueOf(listener.isUrgent()),
											mContext.getString(R.string.LABEL_ADD_POST_SUCCESS));
									saveOffline(post);
								} else {
									// On failure the panel is reset and closed, but the stored
									// post is not deleted.
									sendFailed();
								}
								hideProgressDiaLog();
							}
						});

			}

		}
	}
	
	/** A method create object PendingPost
	 * 
	 * @param JobJournalItems jobEntry
	 * @param String sJobId
	 * @param String messageTmp
	 * @return PendingPost post
	 */
	private PendingPost createPost(JobJournalItems jobEntry, String sJobId,
			String messageTmp) {
		// Mentions and organisations are computed from the trimmed message; the user id comes from
		// EagleEyeApplication.sUserLogin rather than from jobEntry.
		String userList = getUserFromTextBox(messageTmp);
		String organizationList = getJsonShareJob(mComboBox.getListIDObjectCheck());
		PendingPost post = new PendingPost();
		post.setPostText(messageTmp);
		post.setListUser(userList);
		if(jobEntry.getPriority() != null){
			post.setPostPriority(jobEntry.getPriority());
		}
		post.setUserId(String.valueOf(EagleEyeApplication.sUserLogin.getId()));
		post.setIsSend(true);
		post.setJobId(sJobId);
		post.setOrganizationId(organizationList);
		return post;
	}
	
	/** A method run when calling API failed
	 * 
	 */
	private void sendFailed() {
		// Clears the urgent flag and text and slides the panel down, as on success, but leaves the
		// database untouched.
		listener.setUrgent(false);
		tvMessage.setText("");

		listener.onSlideDownRel();
		hideProgressDiaLog();
	}
	
	/** reset the comment view and remove the sent post from PendingPost DB.
	 * 
	 * @param post
	 */
	private void saveOffline(final PendingPost post) {
		listener.setUrgent(false);
		tvMessage.setText("");

		listener.onSlideDownRel();
		// Deletes the same PendingPost object that onClickSendPost inserted.
		DatabaseHelper.getInstance(mContext.getApplicationContext()).deletePendingPost(post);
	}

	public ComboBox getComboBox() {
		return mComboBox;
	}

	public EditText getTvMessage() {
		return tvMessage;
	}

}
