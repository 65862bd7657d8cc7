/*
 * Shows a job's journal as a pull-to-refresh list fetched page by page, and lays member,
 * add-member, document and post panels and a dropdown menu over the same screen. onCreate takes
 * the user, token and job id from EagleEyeApplication's static fields, and onCreateScreen binds
 * the views and calls loadJobJournal; its response goes through processResponseJobJournal, which
 * runs setJobFlag (group members, share list, menu rebuild) and then replaces or appends entries.
 * Panels slide through AnimationUtil with the shared animationListener, whose end callback routes
 * by animation type and view id to the handle*Slide methods. onSlideDownRel treats a panel whose
 * getAnimation is non-null as open, so closing works only while the end handlers clear animations.
 * Entries from mPusher are merged into myArray by UpdateRealTimeEntry, and the last new one goes
 * back to the caller when the screen finishes.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetec.jobmanagement.adapters.JobJournalArrayAdapter;
import com.velmetec.jobmanagement.adapters.MenuArrayAdapter;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.DownloadManagerToDownloadFile;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.AnimationListener;
import com.velmetec.jobmanagement.interfaces.DownloadFileCallbackInterface;
import com.velmetec.jobmanagement.interfaces.IJobJournalActivityListener;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnReceiveJournal;
import com.velmetec.jobmanagement.models.Attachments;
import com.velmetec.jobmanagement.models.CurrentJobFlag;
import com.velmetec.jobmanagement.models.EntryObjectShare;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.models.MenuItems;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.AnimationUtil;
import com.velmetec.jobmanagement.utils.CustomComparator;
import com.velmetec.jobmanagement.utils.EnumSlide;
import com.velmetec.jobmanagement.utils.ListViewUtil;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.jobmanagement.view.AddMemberView;
import com.velmetec.jobmanagement.view.DocumentView;
import com.velmetec.jobmanagement.view.MemberView;
import com.velmetec.jobmanagement.view.PostCommentView;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display all entries of a job journal
 */
public class JobJournalActivity extends Activity implements View.OnClickListener, IJobJournalActivityListener {
	/**
	 * Log tag passed to LogUtil.e in the JSON error handlers.
	 */
	private static final String	TAG							= "JobJournalActivity";
	// display metrics of the device
	public DisplayMetrics		display;
	/**
	 * Stays 0 until onCreate reads config_mediumAnimTime; every AnimationUtil call in this class
	 * passes this value.
	 */
	public int					durAnimation				= 0;
	/**
	 * Null until createPostCommentView(true). createPostCommentView(false) removes the view from
	 * the layout but keeps this reference, so callers test its animation rather than null to know
	 * whether the panel is shown.
	 */
	private PostCommentView		postCommentView;
	/**
	 * Request code 4, also handed out through getCameraCodeActivity, so a camera launch made from
	 * a panel comes back to onActivityResult with the code it checks.
	 */
	private int					CODE_CAMERA_ACTIVITY		= 4;
	private PullToRefreshListView	lvClient;																	// Main ListView displays job journal
	private Button				btnBack, btnMenu, btnMember, btnDetail, btnDoc, btnTitle, btnPost;
	/**
	 * When true, loadJobJournal skips the progress dialog for page 1. A pull-down sets it, and a
	 * successful camera result clears it.
	 */
	private Boolean				isNotShowDiaLog				= false;								// Handling show DialogProgress by default
	private TextView			tvTitle;
	private AddMemberView		addMemberView;
	private LinearLayout		linMenu;
	private MemberView			memberView;
	private RelativeLayout		relJobJournal, relTitle;
	/**
	 * Null until getGroupMember runs. After that the same list is cleared and refilled on each
	 * successful journal response.
	 */
	private List<UserLogin>		groupMembers;
	private ListView			lvMenu;																	// Menu Dropdown
	private boolean				isSlide;								 								 // Slide event
	/**
	 * 1-based page of journal entries. Pull-up adds one, while pull-down, a new job intent and the
	 * system events toggle reset it to 1. processResponseJobJournal reads it to choose between
	 * appending and replacing.
	 */
	private int					page						= 1;									// Page when pull
	/**
	 * Sent to callJobJournalApi with every load. The system events menu item flips it after a
	 * successful reload.
	 */
	private boolean				showEvents					= false;								// System events
	private String				userId, token, id, organizationID;									// define userId
	/**
	 * processObjectsCaseEquals1 reassigns this to a freshly parsed list and builds a new adapter
	 * on it. Every other path changes the list in place.
	 */
	private List<JobJournalItems>	myArray						= new ArrayList<JobJournalItems>();
	/**
	 * setListViewMenu clears and refills this same instance, because myAdapterMenu is built once
	 * on it.
	 */
	private List<MenuItems>		myArrayMenu					= new ArrayList<MenuItems>();				// Data source for
																										// list view Menu
																										// dropdown
	private JobJournalArrayAdapter	myAdapter					= null;								 // adapter set for main list view job journal
	private MenuArrayAdapter	myAdapterMenu				= null;											// adapter record menu
	/**
	 * While true, onSlideDownRel does not slide the member panel out and moves on to the next
	 * panel check.
	 */
	private boolean				flagAnimationJobMember		= false;										// Handle to not show member list when call API to
																												// load
	private Boolean				isUrgent					= false;
	private DocumentView		documentView;
	/**
	 * Only stored and returned here, through getIsShow/setIsShow.
	 */
	private Boolean				isShow						= false;
	/**
	 * Set by a pull-down and cleared when the pull returns to RESET. While set, a page-1 load
	 * keeps the date title hidden, and processWhenPullEventList shows it later.
	 */
	private boolean				isPull						= false;
	/**
	 * True when onCreate had to read the user from the database. Back then opens JobWallActivity
	 * instead of finishing, and onNewIntent skips its reload.
	 */
	private boolean				isFirstLoad					= false;
	/**
	 * Created in onCreate. downloadFileDocs delegates to it.
	 */
	private DownloadManagerToDownloadFile	managerToDownloadFile;
	/**
	 * Null until a journal response containing job_info is parsed. The follow and on-wall handlers
	 * call its setters.
	 */
	private CurrentJobFlag		currentJobFlag;																// Data source for set flag dropdown menu via null
																												// default
	private List<EntryObjectShare>	shareWiths						= new ArrayList<EntryObjectShare>();							// Data source for post
																														// ComboBox

	private Handler				handler						= new Handler();
	/**
	 * Process animation startup, stop with listener declare object
	 */
	public AnimationListener	animationListener			= new AnimationListener() {

		@Override
		public void onAnimationStart(EnumSlide enumSlide, View view) {
			// Disables back and may reveal the list before the slide runs.
			setAnimationStart(enumSlide, view);
		}

		@Override
		public void onAnimationEnd(EnumSlide enumSlide, View view) {
			// Routes the finished slide to the right view's visibility handling.
			handlingSlideAnimation(enumSlide, view);
		}
	};
	/**
	 * Scroll listener created with each page-1 adapter. It is null before the first successful
	 * load, so processWhenPullEventList checks it.
	 */
	private ListViewUtil		onScroll;
	/**
	 * Sorts attachments oldest first by getOriginalUpdate. setListAttachment uses it after adding
	 * a new attachment.
	 */
	Comparator<Attachments>		attachmentsComparator		= new Comparator<Attachments>() {

		@Override
		public int compare(Attachments object1, Attachments object2) {

			return object1.getOriginalUpdate().compareTo(object2.getOriginalUpdate());

		}

	};
	/**
	 * Sorts entries newest first, because it compares object2 to object1. An entry updated later
	 * ends up ahead of one updated earlier.
	 */
	Comparator<JobJournalItems>	journalItemsComparator		= new Comparator<JobJournalItems>() {

		@Override
		public int compare(JobJournalItems object1, JobJournalItems object2) {

			return object2.getUpdatedAt().compareTo(object1.getUpdatedAt());

		}

	};
	/**
	 * Last entry received in real time that was not already in the list. handleToBackScreen
	 * returns it to the caller as JSON.
	 */
	private JobJournalItems		newEntry;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_job_journal);
		// Get user information from database when it is missing

		if (EagleEyeApplication.sUserLogin == null) {
			 EagleEyeApplication.sUserLogin = DatabaseHelper.getInstance(
			 getApplicationContext()).getUser();
			 isFirstLoad = true;
		}


		// When this check returns true, none of the setup below runs, and the views and ids stay
		// unset.
		if (!EagleEyeApplication.checkAndResetAppWhenMemoryPool(JobJournalActivity.this)) {
			// get display metrics of the device
			display = new DisplayMetrics();
			// The width and height in pixels from these metrics are passed to every panel
			// constructor.
			getWindowManager().getDefaultDisplay().getMetrics(display);
			// Get animation time by default from config value
			durAnimation = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
			managerToDownloadFile = new DownloadManagerToDownloadFile(JobJournalActivity.this);
			// Main container layout
			relJobJournal = (RelativeLayout) findViewById(R.id.container_client);

			// Reads the id, token and job id once. Loads, menu actions and the panels through the
			// getters use these copies.
			userId = EagleEyeApplication.sUserLogin.getId().toString();
			token = EagleEyeApplication.sUserLogin.getToken();
			id = EagleEyeApplication.jobId;
			// Otherwise organizationID stays null until callToUpdateJobName copies it after a job
			// detail response.
			if (EagleEyeApplication.organizationID != null) {
				organizationID = EagleEyeApplication.organizationID;
			}
			// Set up event for Main screen
			onCreateScreen();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful camera result, the message is cleared first. If the post panel is
		// open, onSlideDownRel then reaches hidePostCommentView with an empty message and slides
		// the panel down without the lost-data dialog.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CODE_CAMERA_ACTIVITY) {
				isNotShowDiaLog = false;
				if (getPostCommentView() != null) {
					getPostCommentView().getTvMessage().setText("");
				}
				onSlideDownRel();
			}
		} else {
			// Any other result for the camera request code only hides the progress dialog.
			if (requestCode == CODE_CAMERA_ACTIVITY) {
				Utilities.hideProgressDialog();
			}
		}
	}

	/**
	 * Get listMember for Post when load first.
	 */
	public void getShareListMember() {
		// Called from setJobFlag after every successful journal response. The parsed list feeds
		// the post panel's share combo box.
		WebServiceController.callToApiShareWithNewApi(hashCode(), id, userId, token,
				new ResponseDataInterface() {

					@Override
					public void processResponseData(ResponseData responseData) {
						boolean status = WebServiceController
								.checkResponse(responseData.getStatusCode());
						if (status) {
							// Clearing empties the old list for any holder still referencing it
							// before the field points at the newly parsed list.
							if (!shareWiths.isEmpty()) {
								shareWiths.clear();
							}
							shareWiths = WebServiceController.parseOrganizationShareWith(responseData);
							if (getPostCommentView() != null) {
								// Skipped while no post panel has been created. A panel made later
								// can get the list through getShareWiths.
								getPostCommentView().getComboBox().setDataSourceObject(shareWiths);
							}
						}
					}
				});
	}


	/**
	 * Implement click for view
	 */
	@Override
	public void onClick(View v) {
		// Only the post button and back button register this activity as their listener in this
		// class. The two member-view ids are handled here for panels that pass this activity as
		// their listener.
		switch (v.getId()) {
			case R.id.test_client_linDoc_btnPost:
				/*
				 * Display post dialog
				 */
				createPostCommentView(true);
				break;

			case R.id.test_client_btnBack:
				onSlideDownRel();
				break;
			/*
			 * Implement back button in Job Member Screen
			 */
			case R.id.ajob_members_tvBack:
				if (getAddMemberView() != null) {
					// Slides the add-member panel down. The TopToBottom end handler then removes
					// it and restores the bottom bar.
					AnimationUtil.animationView(EnumSlide.TopToBottom,
							getAddMemberView().getRLRelLyJobMember(), durAnimation, animationListener);
				}
				break;
			/*
			 * Handle back button for member screen
			 */
			case R.id.ejob_members_tvTit:
				// Runs the same close-topmost-panel logic as back.
				onSlideDownRel();
				break;
		}

	}


	/***
	 * Catch event onKeyDown
	 * <p>
	 * @value keyCode: key code
	 * <p>
	 * @value event: event is handled
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here. All other keys go to the default behaviour.
		switch (keyCode) {
			/**
			 * Slide button at main screen when slide is false
			 */
			case KeyEvent.KEYCODE_BACK:
				// isSlide blocks repeated back presses while a back animation runs. The
				// TopToBottom, LeftToRight and BottomToTopOut end handlers reset it, and so do the
				// back steps that start no slide. Returning false leaves the key unconsumed by
				// this method.
				if (!isSlide) {
					isSlide = true;
					onSlideDownRel();
				}
				return false;
			default:
				// Any other key follows the platform's default behaviour.
				return super.onKeyDown(keyCode, event);
		}
	}


	// ------------------------------------------------Main Screen
	// Event----------------------------------------------------

	/**
	 * Set event for main screen.<br>
	 * Set event for view main screen
	 */
	private void onCreateScreen() {
		// Text view show time to look up object job journal
		tvTitle = (TextView) findViewById(R.id.test_client_relDate_tvDate);
		// Menu Dropdown
		linMenu = (LinearLayout) findViewById(R.id.linMenu);
		// The date title stays hidden until a load with entries or a finished pull reveals it.
		relTitle = (RelativeLayout) findViewById(R.id.test_client_relDate);
		relTitle.setVisibility(View.INVISIBLE);
		lvMenu = (ListView) findViewById(R.id.lvMenu);

		// Button post in top first line
		btnPost = (Button) findViewById(R.id.test_client_linDoc_btnPost);
		btnBack = (Button) findViewById(R.id.test_client_btnBack);

		btnMenu = (Button) findViewById(R.id.test_client_btnMenu);

		/*
		 * Field button in second line
		 */
		btnMember = (Button) findViewById(R.id.test_client_linDoc_btnMember);
		btnDetail = (Button) findViewById(R.id.test_client_linDoc_btnDetail);
		btnDoc = (Button) findViewById(R.id.test_client_linDoc_btnDoc);

		// Button shows job name
		btnTitle = (Button) findViewById(R.id.test_client_btnTitle);
		if (EagleEyeApplication.jobName != null) {
			btnTitle.setText(EagleEyeApplication.jobName.toUpperCase());
		}
		/*
		 * Set event for button
		 */
		btnPost.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		/*
		 * Click menu
		 */
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is filled by setListViewMenu after the first journal response, so a tap
				// before that only shows a toast.
				if (!myArrayMenu.isEmpty()) {
					/* show or hide the menu */
					btnMenu.setEnabled(false);
					// A null animation means the menu is closed. The menu slides in with
					// TopToBottomIn, which keeps its animation set, and closes with
					// BottomToTopOut, whose end handler clears it.
					if (linMenu.getAnimation() == null) {
						myAdapterMenu.notifyDataSetChanged();
						AnimationUtil.animationView(EnumSlide.TopToBottomIn,
								linMenu, durAnimation, animationListener);
					} else {
						AnimationUtil.animationView(EnumSlide.BottomToTopOut,
								linMenu, durAnimation, animationListener);
					}
				} else {

					Toast.makeText(JobJournalActivity.this, "Menu list is not existed!",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		/*
		 * Click event menu - job member
		 */
		btnMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Records the member action through the application's event method before opening
				// the panel.
				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_ADJUST_JOB_MEMBERS),
						getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_ADJUST_JOB_MEMBERS_SUCCESS));

				// Builds a new MemberView on top of the journal. Its own slide-in is driven
				// through animationView.
				createMemberView(true);
			}
		});
		/**
		 * Click event for Detail screen
		 */
		btnDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SHOW_DETAILS),
						getString(R.string.ACTION_SUCCESS), getString(R.string.LABEL_SHOW_DETAILS_SUCCESS));

				// Details open as a separate activity, not as a panel.
				Intent intent = new Intent(getApplicationContext(), FragmentDetail.class);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
			}
		});
		/*
		 * Field button show documents
		 */
		btnDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EagleEyeApplication.sendEventToGoogle(getString(R.string.TYPE_SHOW_DOCUMENTS),
						getString(R.string.ACTION_SUCCESS),
						getString(R.string.LABEL_SHOW_DOCUMENTS_SUCCESS));
				// Adds the document panel. Its BottomToTop end handler hides the journal list.
				createDocumentVew(true);
			}
		});
		/**
		 * Set event for main list view. Pull to Refresh and Pull to Get more object
		 */
		lvClient = (PullToRefreshListView) findViewById(R.id.test_client_lvClient);
		// Must run before any load, because loadJobJournal and processResponseJobJournal call
		// lvClient.
		setMainListViewEvents(lvClient);

		// check to loadJobJournal
		if (checkToLoadJobJournal(getIntent())) {
			loadJobJournal(String.valueOf(EagleEyeApplication.sUserLogin.getId()),
					EagleEyeApplication.sUserLogin.getToken(), 1, id, false);
		} else {
			// loadJobJournal
			loadJobJournal(userId, token, page, id, showEvents);
		}

	}


	// check to loadJobJournal
	private boolean checkToLoadJobJournal(Intent intent) {
		boolean isLoadData = false;
		// The job id is taken from the "idRemove" extra, or from the wall's "jobId" extra when a new
		// process has lost the application's job. If no job name comes with it, the name is
		// fetched from the job detail API. btnTitle must already be bound, because onCreateScreen
		// assigns it before this call.
		String key = intent.hasExtra("idRemove") || EagleEyeApplication.jobId != null ? "idRemove" : "jobId";
		if (intent.hasExtra(key)) {
			// Writes both the local id and the application-wide job id, which onResume uses for
			// the real-time channel.
			id = EagleEyeApplication.jobId = intent.getExtras().getString(key);
			page = 1;
			showEvents = false;
			String jobName = "";
			if (intent.hasExtra("jobName")) {
				jobName = intent.getExtras().getString("jobName");
			}
			// With no jobName extra this stores an empty name, replacing the previous job's name.
			EagleEyeApplication.jobName = jobName;
			// The details also give the job's organisation and level.
			callToUpdateJobName();
			if (!TextUtils.isEmpty(jobName)) {
				btnTitle.setText(jobName);
			}
			isLoadData = true;
		}
		return isLoadData;
	}


	/**
	 * Set up event Pull to Refresh. When swipe down action is pulling for refresh main list view <br>
	 * When swipe pull up item bottom in listview is action to pull more item
	 */
	private void setMainListViewEvents(PullToRefreshListView pullListView) {
		// Event Pull is true
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);

		// event pull refresh list view
		pullListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				// Drives only the date title's visibility during a pull.
				processWhenPullEventList(refreshView, state, direction);
			}
		});

		// Event pull to change listview
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads page 1 without the progress dialog. isPull keeps the title
				// hidden until the pull resets.
				isNotShowDiaLog = true;
				page = 1;
				isPull = true;
				loadJobJournal(userId, token, page, id, showEvents);
			}


			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, and processResponseJobJournal later
				// sees page > 1 and appends.
				page += 1;
				loadJobJournal(userId, token, page, id, showEvents);
			}
		});
	}


	private void processWhenPullEventList(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// A negative scroll means the list is pulled down from the top. The title is hidden while
		// pulling, and shown again after the pull resets if there are entries.
		if (direction == PullToRefreshBase.Mode.PULL_FROM_START && refreshView.getScrollY() < 0) {
			if (state == PullToRefreshBase.State.PULL_TO_REFRESH || state == PullToRefreshBase.State.OVERSCROLLING) {

				relTitle.setVisibility(View.INVISIBLE);

			}
			/**
			 * Animation show time when swipe down
			 */
			else if (state == PullToRefreshBase.State.RESET && !myArray.isEmpty()) {
				if (onScroll != null) {
					onScroll.setIsPullDown(true);
				}
				isPull = false;
				// The 300 ms delay lets the refresh header settle before the title reappears.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						relTitle.setVisibility(View.VISIBLE);

					}


				}, 300);

			}
		} else if (state == PullToRefreshBase.State.RESET && refreshView.getScrollY() == 0 && (onScroll != null)
				&& (onScroll.getPosition() == 0)) {
			relTitle.setVisibility(View.VISIBLE);
		}

	}


	@Override
	protected void onResume() {
		// Real-time entries are subscribed on the application-wide job id, again after a new
		// intent. The subscription is released in onDestroy.
		if (EagleEyeApplication.mPusher != null) {
			// Subscribes on the application job id, which checkToLoadJobJournal may have changed
			// before this runs.
			EagleEyeApplication.mPusher.setChannelEntry(EagleEyeApplication.jobId, new OnReceiveJournal() {

				@Override
				public void OnReceivedJournal(JobJournalItems entry) {
					if (entry != null) {
						// Null entries are dropped. Each non-null one gets its own task, because
						// an AsyncTask can run only once.
						UpdateRealTimeEntry task = new UpdateRealTimeEntry(entry);
						// The entry comes on the channel's thread; the list it merges into is the
						// adapter's, so the merge runs on the UI thread.
						task.executeOnExecutor(new Executor() {

							@Override
							public void execute(Runnable command) {
								handler.post(command);
							}
						});
					}
				}
			});
		}
		super.onResume();
	}


	/**
	 * Lets the panels start slides that end up in this activity's listener.
	 */
	@Override
	public void animationView(EnumSlide enumSlide, View view) {
		AnimationUtil.animationView(enumSlide, view, durAnimation, animationListener);
	}


	@Override
	public void createMemberView(boolean hasView) {
		// Each open builds a new MemberView and adds it over the journal. An open menu is slid out
		// so that only one layer is active.
		if (hasView) {
			memberView = new MemberView(JobJournalActivity.this, display.widthPixels,
					display.heightPixels, JobJournalActivity.this);
			relJobJournal.addView(memberView);
			if (linMenu.getAnimation() != null) {
				AnimationUtil.animationView(EnumSlide.BottomToTopOut, linMenu, durAnimation,
						animationListener);
			}
		} else {
			// Removes the current view from the layout. The field still references it afterwards.
			relJobJournal.removeView(memberView);
		}
	}


	@Override
	public MemberView getMemberView() {
		return memberView;
	}


	@Override
	public void createAddMemberView(boolean hasView) {

		if (hasView) {
			// Same pattern as createMemberView: a new AddMemberView each time, with the menu
			// closed if it is open.
			addMemberView = new AddMemberView(JobJournalActivity.this, display.widthPixels,
					display.heightPixels, JobJournalActivity.this);
			relJobJournal.addView(addMemberView);
			if (linMenu.getAnimation() != null) {
				AnimationUtil.animationView(EnumSlide.BottomToTopOut, linMenu, durAnimation,
						animationListener);
			}
		} else {
			relJobJournal.removeView(addMemberView);
		}
	}


	@Override
	public AddMemberView getAddMemberView() {
		return addMemberView;
	}


	@Override
	public void createDocumentVew(boolean hasView) {
		if (hasView) {
			// Same pattern: a new DocumentView each open, and the menu closed if it is open.
			documentView = new DocumentView(JobJournalActivity.this, display.widthPixels,
					display.heightPixels, JobJournalActivity.this);
			relJobJournal.addView(documentView);
			if (linMenu.getAnimation() != null) {
				AnimationUtil.animationView(EnumSlide.BottomToTopOut, linMenu, durAnimation,
						animationListener);
			}
		} else {
			relJobJournal.removeView(documentView);
		}
	}


	@Override
	public DocumentView getDocumentView() {
		return documentView;
	}


	@Override
	public boolean isUrgent() {
		return isUrgent;
	}


	@Override
	public void setUrgent(boolean isUrgent) {
		this.isUrgent = isUrgent;
	}


	@Override
	public int getCameraCodeActivity() {
		return CODE_CAMERA_ACTIVITY;
	}


	@Override
	public List<UserLogin> getGroupMembers() {
		return groupMembers;
	}


	@Override
	public String getLoginUserId() {
		return userId;
	}


	@Override
	public String getToken() {
		return token;
	}


	@Override
	public String getId() {
		return id;
	}


	@Override
	public boolean isFlagAnimationJobMember() {
		return flagAnimationJobMember;
	}


	@Override
	public void setFlagAnimationJobMember(boolean flagAnimationJobMember) {
		this.flagAnimationJobMember = flagAnimationJobMember;
	}


	/**
	 * If the entry at that position already has attachments, only the incoming entry's first
	 * attachment is added and the list is re-sorted oldest first. If it has none, the whole stored
	 * entry is replaced by the incoming one. For example, stored attachments [a1, a2] plus
	 * incoming [a3] become [a1, a2, a3] ordered by getOriginalUpdate.
	 */
	private void setListAttachment(int JournalPosition, JobJournalItems journal) {
		List<Attachments> atm = myArray.get(JournalPosition).getAttachments();
		if (atm != null && !atm.isEmpty()) {
			if (journal.getAttachments() != null && !journal.getAttachments().isEmpty()) {
				atm.add(journal.getAttachments().get(0));
				Collections.sort(atm, attachmentsComparator);
			}
			myArray.get(JournalPosition).setAttachments(atm);
		} else {
			myArray.set(JournalPosition, journal);
		}
	}


	/**
	 * Linear search by entry id. It returns the first matching index, or -1 when the entry is not
	 * in the list yet.
	 */
	private int checkJournalUpdatePosition(JobJournalItems journal) {
		int JournalPosition = -1;
		for (int i = 0; i < myArray.size(); i++) {
			if (journal.getId().equals(myArray.get(i).getId())) {
				JournalPosition = i;
				break;
			}
		}
		return JournalPosition;
	}


	// Update UI when receive new Journal
	void updateUI() {
		// setIndexer runs before the notification, so the adapter's index is rebuilt from the
		// merged list before redrawing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// update ui here
				myAdapter.setIndexer();
				myAdapter.notifyDataSetChanged();
			}
		});
	}


	@Override
	protected void onDestroy() {
		// Releases the channel subscribed in onResume.
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.unChannelEntry();
		}
		super.onDestroy();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// check to loadJobJournal
		if (checkToLoadJobJournal(intent) && (!isFirstLoad)) {
			// loadJobJournal
			loadJobJournal(String.valueOf(EagleEyeApplication.sUserLogin.getId()),
					EagleEyeApplication.sUserLogin.getToken(), 1, id, false);
		}
		super.onNewIntent(intent);
	}


	// call api update job name
	private void callToUpdateJobName() {
		// Runs only with a network connection. Without one, the title keeps the name from the
		// intent, or no name at all.
		if (NetworkRegister.checkNetWorkInThread(this)) {
			WebServiceController.callJobDetailApi(hashCode(),
					String.valueOf(EagleEyeApplication.sUserLogin.getId()),
					EagleEyeApplication.sUserLogin.getToken(), id, new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							boolean status = WebServiceController.checkResponse(responseData
									.getStatusCode());
							if (status) {
								try {
									JSONObject jsonRoot = new JSONObject(responseData.getData());
									// Each missing key throws JSONException at that step. It is
									// logged, steps already done stay done, and the rest are
									// skipped.
									JSONObject jsonData = (JSONObject) jsonRoot.get("job");
									String jobName = jsonData.getString("name");
									btnTitle.setText(jobName);
									EagleEyeApplication.jobName = jobName;
									// getLevelAccess is given the job's organization_id, and
									// organizationID is then copied from
									// EagleEyeApplication.organizationID.
									Utilities.getLevelAccess(jsonData.getString("organization_id"));
									organizationID = EagleEyeApplication.organizationID;
								} catch (JSONException e) {
									LogUtil.e(TAG, "callToUpdateJobName", e);
								}
							}
						}
					});
		}
	}


	/**
	 * Handling event animation onAnimationStart handler
	 * <p>
	 * @enumSlide param enumSlide: animation type
	 * <p>
	 * @view param view: view is animated
	 * <p>
	 */
	private void setAnimationStart(EnumSlide enumSlide, View view) {
		// Back stays disabled for the whole slide and is re-enabled in handlingSlideAnimation.
		btnBack.setEnabled(false);
		// The list is made visible before a panel slides away, because the RightToLeft and
		// BottomToTop end handlers set it to GONE while a panel covers it.
		if (enumSlide == EnumSlide.TopToBottom)
			lvClient.setVisibility(View.VISIBLE);
		else {
			switch (view.getId()) {
				case R.id.rel_ly_member:
					lvClient.setVisibility(View.VISIBLE);
					break;
			}
		}

	}


	/**
	 * Handling event animation onAnimationEnd
	 * <p>
	 * @enumSlide param enumSlide: animation type
	 * <p>
	 * @view param view: view is animated
	 * <p>
	 */
	private void handlingSlideAnimation(EnumSlide enumSlide, View view) {
		// Re-enables back for every animation type, including the ones that keep the view's
		// animation set.
		btnBack.setEnabled(true);
		// Only TopToBottom, LeftToRight and BottomToTopOut clear the view's animation and reset
		// isSlide. These are the closing slides. The others keep the animation set, which is how
		// onSlideDownRel recognises an open panel or menu. LeftToRight passes true, and
		// handleMemberViewSlide uses that to re-enable the bar.
		switch (enumSlide) {
			case TopToBottom:
				isSlide = false;
				view.clearAnimation();
				handlingVisibly(view.getId(), enumSlide, false);
				break;
			case LeftToRight:
				isSlide = false;
				view.clearAnimation();
				handlingVisibly(view.getId(), enumSlide, true);
				break;
			case LeftToRightIn:
				handlingVisibly(view.getId(), enumSlide, true);
				break;
			case RightToLeftOut:
				handlingVisibly(view.getId(), enumSlide, false);
				break;
			case RightToLeft:
				handlingVisibly(view.getId(), enumSlide, true);
				break;
			case TopToBottomIn:
				handlingVisibly(view.getId(), enumSlide, true);
				break;
			case BottomToTopOut:
				isSlide = false;
				view.clearAnimation();
				handlingVisibly(view.getId(), enumSlide, false);
				break;
			case BottomToTop:
				handlingVisibly(view.getId(), enumSlide, true);
				break;
			default:
				break;
		}
	}


	/**
	 * Handling animate event for JournalJobs screen
	 * <p>
	 * @id param id: view ID
	 * <p>
	 * @enumSlide param enumSlide: animation type special
	 * <p>
	 * @param visibility set true when animation is entering, set false when animation is leaving <p>
	 */
	private void handlingVisibly(int id, EnumSlide enumSlide, boolean visibility) {
		// Views whose id is not listed here get no follow-up after their slide.
		switch (id) {
		// Job member screen handling events
			case R.id.rel_ly_job_member:
				handleJobMemberViewSlide(enumSlide, visibility);
				break;
			// Member screen handling events
			case R.id.rel_ly_member:
				handleMemberViewSlide(enumSlide, visibility);
				break;
			case R.id.rel_job_doc:
				handleDocViewSlide(enumSlide, visibility);
				break;
			// Reached for both opening and closing the menu. It restores the two buttons disabled
			// when the slide started.
			case R.id.linMenu:
				btnMenu.setEnabled(true);
				btnBack.setEnabled(true);
				break;
			case R.id.test_client_relPost:
				handlePostViewSlide(visibility);
				break;
		}
	}


	/**
	 * Handle slide member screen
	 * 
	 * @param enumSlide
	 * @param visibility
	 */
	private void handleMemberViewSlide(EnumSlide enumSlide, boolean visibility) {
		// RightToLeft is the member panel entering, with the bar disabled, the menu hidden and the
		// list gone. TopToBottom with false and LeftToRight with true both restore the bar and
		// menu button and remove the panel. RightToLeftOut only removes the panel.
		switch (enumSlide) {
			case TopToBottom:
				// Here visibility arrives as false from handlingSlideAnimation, so the bar is
				// enabled and the menu button shown.
				setEnableForDocBar(visibility ? false : true);
				btnMenu.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
				createMemberView(false);
				myAdapterMenu.notifyDataSetChanged();
				break;
			case LeftToRight:
				setEnableForDocBar(visibility);
				btnMenu.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
				createMemberView(false);
				myAdapterMenu.notifyDataSetChanged();
				break;
			case RightToLeftOut:
				createMemberView(false);
				break;
			case RightToLeft:
				setEnableForDocBar(!visibility);
				btnMenu.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
				// Add-member is re-enabled only once the panel has fully entered.
				getMemberView().getBtnAddMember().setEnabled(true);
				lvClient.setVisibility(View.GONE);
				break;
			default:
				// For any other slide, the add-member button is re-enabled only when a member view
				// exists.
				if (getMemberView() != null)
					getMemberView().getBtnAddMember().setEnabled(true);
		}

	}


	/**
	 * Handle slide Job member screen
	 * 
	 * @param enumSlide
	 * @param visibility
	 */
	private void handleJobMemberViewSlide(EnumSlide enumSlide, boolean visibility) {
		// TopToBottom removes the add-member panel and restores the bar. RightToLeft re-enables
		// its return button once it has entered. Every other slide of this panel removes it.
		switch (enumSlide) {
			case TopToBottom:
				setEnableForDocBar(visibility ? false : true);
				btnMenu.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
				createAddMemberView(false);
				myAdapterMenu.notifyDataSetChanged();
				break;
			case RightToLeft:
				if (getAddMemberView() != null)
					getAddMemberView().getBtnReturnJobMember().setEnabled(true);
				break;
			default:
				createAddMemberView(false);
				break;
		}
	}


	/**
	 * Handle slide document screen
	 * 
	 * @param enumSlide
	 * @param visibility
	 */
	private void handleDocViewSlide(EnumSlide enumSlide, boolean visibility) {
		// Entering (BottomToTop, true) disables the bar, hides the menu button and hides the list.
		// Every other slide of this panel re-enables the bar and removes the panel.
		setEnableForDocBar(!visibility);
		btnMenu.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
		switch (enumSlide) {
			case BottomToTop:
				lvClient.setVisibility(View.GONE);
				break;
			default:
				createDocumentVew(false);
				break;
		}
	}


	/**
	 * Handle slide post screen
	 * 
	 * @param visibility
	 */
	private void handlePostViewSlide(boolean visibility) {
		// On entry, the list is re-laid out between the title and the post panel, and four bar
		// buttons are disabled. Unlike setEnableForDocBar, this leaves lvMenu alone.
		if (visibility) {
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					lvClient.getLayoutParams());
			relParams.addRule(RelativeLayout.BELOW, R.id.test_client_relTitle);
			relParams.addRule(RelativeLayout.ABOVE, R.id.test_client_relPost);
			lvClient.setLayoutParams(relParams);
			btnMember.setEnabled(false);
			btnDoc.setEnabled(false);
			btnPost.setEnabled(false);
			btnDetail.setEnabled(false);
		} else {
			// On exit, the bar comes back, the urgent choice is dropped, and the panel is removed.
			setEnableForDocBar(true);
			isUrgent = false;
			createPostCommentView(false);
		}
	}


	private void hidePostCommentView() {
		// An empty message restores the list's layout between the title and the bottom bar, hides
		// the keyboard and slides the panel down. A non-empty message asks first, and OK clears
		// the text and calls onSlideDownRel again, which then takes the empty branch.
		if (getPostCommentView().getTvMessage().getText().toString().isEmpty()) {
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			relParams.addRule(RelativeLayout.BELOW, R.id.test_client_relTitle);
			relParams.addRule(RelativeLayout.ABOVE, R.id.test_client_linDoc);
			lvClient.setLayoutParams(relParams);
			Utilities.hideSoftKeyboard(JobJournalActivity.this);
			AnimationUtil.animationView(EnumSlide.TopToBottom, getPostCommentView().getRlRelPost(),
					durAnimation, animationListener);
		} else {
			// No slide runs while the dialog asks, so back is taken again.
			isSlide = false;
			// The dialog is built from the application context rather than the activity.
			Utilities.onCreateSystemAlertDialog(
					getApplicationContext(),
					this.getString(R.string.warning_title),

					this.getString(R.string.lost_data_in_post),
					this.getString(R.string.ok_title),
					this.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {

						@Override
						public void onOKClick() {
							if (getPostCommentView() != null) {
								getPostCommentView().getTvMessage().setText("");
							}
							onSlideDownRel();
						}
					}).show();
		}
	}


	@Override
	public void onSlideDownRel() {

		// Checks layers in a fixed order: post, member, document, add-member, then menu. Each call
		// closes only the first open one, and only when none is open does the screen itself go
		// back.
		if (getPostCommentView() != null && getPostCommentView().getRlRelPost().getAnimation() != null) {
			hidePostCommentView();
		} else if (getMemberView() != null && getMemberView().getRlRelLyMember().getAnimation() != null
				&& !flagAnimationJobMember) {

			AnimationUtil.animationView(EnumSlide.LeftToRight,
					getMemberView().getRlRelLyMember(), durAnimation, animationListener);
			// When another screen marked the menu for refresh, the member flag is copied into
			// currentJobFlag and the menu is rebuilt with the new membership.
			if (EagleEyeApplication.isRefreshMenu) {
				EagleEyeApplication.isRefreshMenu = false;
				currentJobFlag.setIsMember(EagleEyeApplication.isMember);
				setListViewMenu();
			}
		}

		else if (getDocumentView() != null && getDocumentView().getRlRelJobDoc().getAnimation() != null) {

			// The document panel closes with TopToBottom, which clears its animation and removes
			// it.
			AnimationUtil.animationView(EnumSlide.TopToBottom,
					getDocumentView().getRlRelJobDoc(), durAnimation, animationListener);
		} else if (getAddMemberView() != null && getAddMemberView().getRLRelLyJobMember().getAnimation() != null) {
			// With add-member open, back puts a new member view on top rather than sliding
			// add-member away.
			createMemberView(true);
		} else if (linMenu.getAnimation() != null) {
			myAdapterMenu.notifyDataSetChanged();
			AnimationUtil.animationView(EnumSlide.BottomToTopOut, linMenu, durAnimation,
					animationListener);
		} else {
			handleToBackScreen();
		}
	}

	private void handleToBackScreen() {
		// On a fresh start there is no journal-list screen to return to, so the wall is opened and
		// this activity is not finished.
		if (isFirstLoad) {
			isSlide = false;
			Intent intent = new Intent(this, JobWallActivity.class);
			startActivity(intent);

		} else {

			// Only when a real-time entry arrived is it sent back: Gson turns it into JSON, which
			// is put into this activity's own intent under newEntry with result code 7.
			if (newEntry != null) {
				Gson gson = new Gson();
				Intent intent = getIntent();
				String strBundle = gson.toJson(newEntry);
				intent.putExtra("newEntry", strBundle);
				setResult(7, intent);
			}
			finish();
		}
		// The slide-right transition is applied in both branches.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}


	@Override
	public List<EntryObjectShare> getShareWiths() {
		return shareWiths;
	}


	@Override
	public DisplayMetrics getDisplayMetrics() {
		return display;
	}


	@Override
	public Boolean getIsShow() {
		return isShow;
	}


	@Override
	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}


	// Download file docs

	@Override
	public void downloadFileDocs(DownloadFileCallbackInterface downloadFileCallback, String fileName, String url) {
		// Delegates to the download manager created in onCreate, passing the caller's callback
		// through.
		managerToDownloadFile.downloadFileDocs(downloadFileCallback, fileName, url);
	}


	/* --------------------------------- Post Comment Screen --------------------------------- */

	@Override
	public void createPostCommentView(boolean hasView) {
		if (hasView) {
			// Builds a new post panel each time it opens, sized from the device metrics. An open
			// menu is closed first.
			postCommentView = new PostCommentView(JobJournalActivity.this, display.widthPixels,
					display.heightPixels, JobJournalActivity.this);
			relJobJournal.addView(postCommentView);
			if (linMenu.getAnimation() != null) {
				AnimationUtil.animationView(EnumSlide.BottomToTopOut, linMenu, durAnimation,
						animationListener);
			}
		} else {
			relJobJournal.removeView(postCommentView);
		}
	}


	@Override
	public PostCommentView getPostCommentView() {
		return postCommentView;
	}


	/**
	 * Enables or disables the four bottom-bar buttons and the menu list together.
	 */
	private void setEnableForDocBar(Boolean mEnable) {
		btnMember.setEnabled(mEnable);
		btnDoc.setEnabled(mEnable);
		btnPost.setEnabled(mEnable);
		btnDetail.setEnabled(mEnable);
		lvMenu.setEnabled(mEnable);
	}



	private void processResponseJobJournal(ResponseData responseData) {
		// On success, setJobFlag starts the member and share requests and rebuilds the menu. The
		// entries are then sorted and either appended (page > 1) or replace the list (page 1). The
		// refresh indicator and progress dialog are closed on every path, including failures.
		boolean isSuccess = WebServiceController.checkResponseStatusCode(responseData,
				JobJournalActivity.this, null);
		if (isSuccess) {
			setJobFlag(responseData);
			List<JobJournalItems> lsJobJournal = WebServiceController.parseJobJournal(responseData);
			if (lsJobJournal != null) {
				Collections.sort(lsJobJournal, new CustomComparator());
				if (page > 1) {
					processObjectsCaseMore1(lsJobJournal);
				} else {
					// The page-1 path parses the response again itself, so the list sorted above
					// is used only for later pages.
					processObjectsCaseEquals1(responseData);
				}
			}
		}
		lvClient.onRefreshComplete();
		Utilities.hideProgressDialog();
	}


	private void processObjectsCaseMore1(List<JobJournalItems> resultList) {
		// An empty later page appends nothing and sends no notification.
		if (resultList.size() > 0) {
			for (JobJournalItems row : resultList) {
				myArray.add(row);
			}
			// Notify data
			myAdapter.setIndexer();
			myAdapter.notifyDataSetChanged();
		}
	}



	private void processObjectsCaseEquals1(ResponseData responseData) {
		// A null parse result leaves myArray null with the old adapter still attached.
		// UpdateRealTimeEntry checks for null before merging.
		myArray = WebServiceController.parseJobJournal(responseData);
		if (myArray != null) {
			Collections.sort(myArray, new CustomComparator());
			// After a pull, the title stays hidden here, and processWhenPullEventList reveals it
			// when the pull resets.
			if (myArray.size() > 0 && !isPull) {
				relTitle.setVisibility(View.VISIBLE);
			} else {
				relTitle.setVisibility(View.INVISIBLE);
			}
			// Each page-1 load gets a new adapter, and a new scroll listener tied to that adapter,
			// the title and the date text.
			myAdapter = new JobJournalArrayAdapter(JobJournalActivity.this,
					R.layout.layout_job_journal_item, myArray);
			lvClient.setAdapter(myAdapter);

			// Show message for empty
			lvClient.setEmptyView(findViewById(R.id.test_client_tvEmpty));
			// set listener for pulldown event
			onScroll = new ListViewUtil(myAdapter, relTitle, tvTitle);

			lvClient.getRefreshableView().setOnScrollListener(onScroll);
		}
	}



	/**
	 * Call to API loading job journal
	 * 
	 * @param userId
	 * @param userToken
	 * @param nPage
	 * @param jobId
	 * @param showEv
	 */
	private void loadJobJournal(final String userId, final String userToken, final int nPage,
			final String jobId, final boolean showEv) {
		// Without a network connection, the refresh and dialog are stopped, and the alert's OK
		// retries with the same arguments, page included.
		if (!NetworkRegister.checkNetWorkInThread(JobJournalActivity.this)) {

			lvClient.onRefreshComplete();

			Utilities.hideProgressDialog();
			Utilities.onCreateSystemAlertDialog(JobJournalActivity.this,
					this.getString(R.string.network_error_title),
					this.getString(R.string.network_unavailable),
					this.getString(R.string.ok_title), this.getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {

						@Override
						public void onOKClick() {
							loadJobJournal(userId, userToken, nPage, jobId, showEv);
						}
					}).show();
		} else {
			// show the progress dialog on the first page unless it is suppressed
			if (page == 1) {
				if (!isNotShowDiaLog) {
					isNotShowDiaLog = false;
					Utilities.showProgressDialog(JobJournalActivity.this);
				}
			}
			// Call API to get entries of the job journal
			WebServiceController.callJobJournalApi(hashCode(), jobId, userId, userToken,
					String.valueOf(nPage), "10", showEv, new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							processResponseJobJournal(responseData);
						}
					});
		}
	}


	/**
	 * Get group member
	 */
	private void getGroupMember() {
		// The same list is reused. Without a network connection it stays empty until the next
		// successful journal response.
		if (groupMembers != null) {
			groupMembers.clear();
		} else {
			groupMembers = new ArrayList<UserLogin>();
		}
		if(  NetworkRegister.checkNetWorkInThread(JobJournalActivity.this)  ){	
			WebServiceController.callToApiGroupMember(hashCode(), organizationID, userId, token,
				new ResponseDataInterface() {
					@Override
					public void processResponseData(ResponseData responseData) {
						processResponseGroupMember(responseData);	
					}
				});
		}
	}



	private void processResponseGroupMember(ResponseData responseData) {
		// A user named All goes first, ahead of the members the API returns.
		boolean stt = WebServiceController.checkResponse(responseData.getStatusCode());
		if (stt) {
			try {
				UserLogin user = new UserLogin();
				user.setName("All");
				user.setUsername("all");
				user.setToken("1233333333333333333");
				user.setPassword("222222222222222");
				groupMembers.add(user);
				List<UserLogin> apiList = WebServiceController.parseGroupMember(responseData);	
				// sort members by name
				Collections.sort(apiList, new Comparator<UserLogin>() {
					@Override
					public int compare(UserLogin object1, UserLogin object2) {
						return object1.getName().compareToIgnoreCase(object2.getName());
					}
				});
				groupMembers.addAll(apiList);
			} catch (JSONException e) {
				LogUtil.e(TAG, "callToApiGroupMember", e);
			}
		}
	}


	private void setJobFlag(ResponseData responseData) {
		// Runs after every successful journal response, later pages included. It refreshes members
		// and share targets each time.
		getGroupMember();
		getShareListMember(); // Get listMember when loadJobJournal first for
								// Post Comment.


		if (responseData.toString().contains("job_info")) {
			currentJobFlag = WebServiceController.parseJobFlagStatus(responseData);
			if (currentJobFlag != null) {
				EagleEyeApplication.isMember = currentJobFlag.isMember(); // Check if isMember
				EagleEyeApplication.isJobFollowed = currentJobFlag.isFollow();// Check if follow
				EagleEyeApplication.on_dashboard = currentJobFlag.isOnDashboard();// Check if is show at job wall
				EagleEyeApplication.sLevelOnJob = currentJobFlag.getLevel();// Level member
				EagleEyeApplication.isJobFlagged = currentJobFlag.isFlag(); // Check if is flag on job journal
			}
		}
		setListViewMenu();
	}


	/**
	 * Handling follow or unfollow
	 * 
	 * @param isCheck
	 */
	private void setFollowOnJobJournal(final boolean isCheck, final int archPosition) {
		// Follow is offered only for jobs on the wall. setListViewMenu also adds the follow item
		// only in that case.
		if (EagleEyeApplication.on_dashboard) {
			if (!NetworkRegister.checkNetWorkInThread(JobJournalActivity.this)) {
				Utilities.onCreateSystemAlertDialog(JobJournalActivity.this, 
						getString(R.string.network_error_title),
						getString(R.string.network_unavailable), getString(R.string.ok_title2), null,
						null).show();
			} else {
				Utilities.showProgressDialog(JobJournalActivity.this);
				WebServiceController.callToApiFollowJob(hashCode(), id, userId, token, isCheck,
						new ResponseDataInterface() {
							@Override
							public void processResponseData(ResponseData responseData) {
								Utilities.hideProgressDialog();

								boolean isSuccess = WebServiceController.checkResponseStatusCode(
										responseData,
										JobJournalActivity.this, null);
								if (isSuccess) {
									// On success, the menu item, the application flag and
									// currentJobFlag are all set to the requested state.
									myArrayMenu.get(archPosition).setShow(isCheck);
									EagleEyeApplication.isJobFollowed = isCheck;
									currentJobFlag.setFollow(isCheck);
									myAdapterMenu.notifyDataSetChanged();
								}
							}
						});
			}

		} else {
			Toast.makeText(JobJournalActivity.this, "Job is not on job wall, you can not follow",
					Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Handle flag job on job journal
	 * 
	 * @param isCheck
	 */
	private void flagJobOnJobJournal(final boolean isCheck, final int archPosition) {
		// Flagging works without the wall check. A failed response leaves the item unchanged.
		if (!NetworkRegister.checkNetWorkInThread(JobJournalActivity.this)) {
			Utilities.onCreateSystemAlertDialog(JobJournalActivity.this,
					getString(R.string.network_error_title),
					getString(R.string.network_unavailable), getString(R.string.ok_title2), null,
					null).show();
		} else {
			Utilities.showProgressDialog(JobJournalActivity.this);
			WebServiceController.callToApiFlagJob(hashCode(), id, userId, token, isCheck,
					new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							Utilities.hideProgressDialog();
							boolean isSuccess = WebServiceController.checkResponseStatusCode(
									responseData,
									JobJournalActivity.this, null);
							if (isSuccess) {
								// Unlike follow, only the menu item and the application flag are
								// updated, not currentJobFlag.
								myArrayMenu.get(archPosition).setShow(isCheck);
								EagleEyeApplication.isJobFlagged = isCheck;
								myAdapterMenu.notifyDataSetChanged();

							}
						}
					});

		}
	}


	/* --------------------------------- Jobjournal Menu --------------------------------- */

	/**
	 * Check condition and process Flag key
	 */
	public void setListViewMenu() {
		// Rebuilds the items from the application flags. On-wall and flag are always added, follow
		// only when the job is on the wall, and system events only for the levels allowed below.
		// For example, a job on the wall at level 2 gives four items, and off the wall at level 5
		// gives two.
		if (myArrayMenu == null) {
			myArrayMenu = new ArrayList<MenuItems>();
		}
		myArrayMenu.clear();
		// The adapter is made once on myArrayMenu. Later calls refill the same list and only
		// notify.
		if (myAdapterMenu == null) {
			myAdapterMenu = new MenuArrayAdapter(JobJournalActivity.this,
					R.layout.layout_jobjournal_menudropdown_item, myArrayMenu);
			lvMenu.setAdapter(myAdapterMenu);
		}
		myArrayMenu.add(new MenuItems(
				getString(R.string.system_entry_on_job_wall),
				EagleEyeApplication.on_dashboard));
		myArrayMenu.add(new MenuItems(
				getString(R.string.system_entry_flag_job),
				EagleEyeApplication.isJobFlagged));
		if (EagleEyeApplication.on_dashboard) {
			myArrayMenu.add(new MenuItems(
					getString(R.string.system_entry_follow_job),
					EagleEyeApplication.isJobFollowed));

		}
		int nJobLevel = Utilities.parseInt(EagleEyeApplication.sLevelOnJob);
		// Any parsed level below 4 other than 0 gets the system events item, so levels 1 to 3 do
		// and 0 or 4 and above do not.
		if (nJobLevel < 4 && nJobLevel != 0) {
			// show system events item only for levels 1 to 3
			MenuItems menuClient = new MenuItems();
			menuClient.setTitle(getString(R.string.system_entry_system_events));
			menuClient.setShow(showEvents);
			myArrayMenu.add(menuClient);
		}
		myAdapterMenu.notifyDataSetChanged();

		// The click listener is set again on each rebuild. Clicks go to setOnItemClickMenu with
		// the row position.
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setOnItemClickMenu(view, position);
			}
		});
	}


	private void setOnItemClickMenu(View view, int nPosition) {
		// Items are matched by title text rather than position, so the order built in
		// setListViewMenu does not matter here.
		if (!NetworkRegister.checkNetWorkInThread(JobJournalActivity.this)) {
			Utilities.onCreateSystemAlertDialog(getApplicationContext(),
					this.getString(R.string.network_error_title),
					this.getString(R.string.network_unavailable),
					this.getString(R.string.ok_title2),
					null, null).show();
		} else {
			boolean isCheck = myArrayMenu.get(nPosition).isShow();
			String sText = myArrayMenu.get(nPosition).getTitle();
			// Create event show: system events
			if (sText.equalsIgnoreCase(getString(R.string.system_entry_system_events))) {
				onClickItemShowEntry(isCheck, myAdapterMenu, nPosition);
			}
			// Create event delete On Job Wall key
			else if (sText.equalsIgnoreCase(getString(R.string.system_entry_on_job_wall))) {
				onClickItemOnJobWall(isCheck, nPosition, view);
			}
			// Handling job flag job
			else if (sText.equalsIgnoreCase(getString(R.string.system_entry_flag_job))) {
				// Flag and follow send the opposite of the item's current state, so each tap
				// toggles it.
				flagJobOnJobJournal(!isCheck, nPosition);
			}
			// Handle to follow menu
			else if (sText.equalsIgnoreCase(getString(R.string.system_entry_follow_job))) {
				setFollowOnJobJournal(isCheck? false: true, nPosition);
			}
		}
	}


	/**
	 * Reloads page 1 with the opposite of the item's state and replaces the list contents in
	 * place. showEvents and the item are flipped only after a successful response. The response
	 * does not go through processResponseJobJournal, so the flags and members are not refreshed.
	 */
	private void onClickItemShowEntry(final boolean isCheck, final MenuArrayAdapter adaper, final int nPosition) {
		Utilities.showProgressDialog(JobJournalActivity.this);
		WebServiceController.callJobJournalApi(hashCode(), id, userId, token, "1", "10",
				!isCheck, new ResponseDataInterface() {
					@Override
					public void processResponseData(ResponseData responseData) {
						Utilities.hideProgressDialog();
						boolean isSuccess = WebServiceController.checkResponseStatusCode(
								responseData, JobJournalActivity.this, null);
						if (isSuccess) {
							page = 1;
							myArray.clear();
							myArray.addAll(WebServiceController.parseJobJournal(responseData));
							Collections.sort(myArray, new CustomComparator());
							// The adapter still holds myArray, because the list was cleared and
							// refilled rather than replaced.
							myAdapter.notifyDataSetChanged();
							if (myArray.size() > 0)
								relTitle.setVisibility(View.VISIBLE);
							else
								relTitle.setVisibility(View.INVISIBLE);
							boolean isShown = myArrayMenu.get(nPosition).isShow();
							showEvents = !isShown;
							myArrayMenu.get(nPosition).setShow(isShown ? false : true);
							adaper.notifyDataSetChanged();
							// With the menu open, this slides it closed.
							onSlideDownRel();
						}
					}
				});
	}


	/**
	 * Handling Create or delete OnJobWall key
	 * <p>
	 * @isCheck param isCheck   : view is in use or not.
	 * @nPosition param nPosition: position of item and actions: add or remove
	 * @view param view: view of the clicked menu item
	 */
	private void onClickItemOnJobWall(final boolean isCheck, final int nPosition, final View view) {
		// A checked item means the job is on the wall, so the tap removes it. An unchecked item
		// adds it.
		Utilities.showProgressDialog(JobJournalActivity.this);
		if (isCheck) {
			WebServiceController.callRemoveJobWallApi(hashCode(), id, userId, token,
					new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							Utilities.hideProgressDialog();

							boolean isSuccess = WebServiceController.checkResponseStatusCode(
									responseData,
									JobJournalActivity.this, null); 
							if (isSuccess) {
								EagleEyeApplication.sendEventToGoogle(
										getString(R.string.TYPE_REMOVE_FROM_WALL),
										getString(R.string.ACTION_SUCCESS),
										getString(R.string.LABEL_REMOVE_FROM_WALL_SUCCESS)
										);
								// The button inside the tapped row is hidden right away, before
								// the menu is rebuilt.
								Button btDropDown = (Button) view
										.findViewById(R.id.testClient_menuDropdown_item_btnDropdown);
								btDropDown.setVisibility(View.INVISIBLE);
								myArrayMenu.get(nPosition).setShow(false);
								currentJobFlag.setOnDashboard(false);
								EagleEyeApplication.on_dashboard = false;
								// Removing from the wall also drops the follow state, and the
								// rebuild below leaves out the follow item.
								currentJobFlag.setFollow(false);
								EagleEyeApplication.isJobFollowed = false;
								// setListViewMenu clears and refills myArrayMenu from the
								// application flags, so the item set just above is replaced by a
								// rebuilt one.
								setListViewMenu();
								myAdapterMenu.notifyDataSetChanged();
								onSlideDownRel();
							}
						}
					});

		} else {
			WebServiceController.callAddJobWallApi(hashCode(), id, userId, token,
					new ResponseDataInterface() {
						@Override
						public void processResponseData(ResponseData responseData) {
							Utilities.hideProgressDialog();
							boolean isSuccess = WebServiceController.checkResponseStatusCode(
									responseData,
									JobJournalActivity.this, null);
							if (isSuccess) {
								Button btDropDown = (Button) view
										.findViewById(R.id.testClient_menuDropdown_item_btnDropdown);
								btDropDown.setVisibility(View.VISIBLE);
								myArrayMenu.get(nPosition).setShow(true);
								currentJobFlag.setOnDashboard(true);
								EagleEyeApplication.on_dashboard = true;
								// With on_dashboard now true, the rebuild adds the follow item
								// with the current follow state.
								setListViewMenu();
								myAdapterMenu.notifyDataSetChanged();
								onSlideDownRel();
							}
						}
					});
		}
	}


	/**
	 * Merges an entry received in real time into the journal list
	 */
	private class UpdateRealTimeEntry extends AsyncTask<String, String, String> {
		/**
		 * Non-null marker meaning the merge happened. It is set to null when there is no list or
		 * adapter, and onPostExecute then skips the refresh.
		 */
		private String		sFinish		= UpdateRealTimeEntry.class.getName();
		JobJournalItems		entry;
		private UpdateRealTimeEntry(JobJournalItems entry) {
			this.entry = entry;
		}


		@Override
		protected String doInBackground(String... params) {
			// Before the first page-1 load there is no adapter, so real-time entries that arrive
			// then are dropped.
			if ((myAdapter == null) || (myArray == null)) {
				sFinish = null;
			} else {

				int JournalPosition = checkJournalUpdatePosition(entry);
				// An unknown id is inserted at the front and remembered as newEntry. A known id
				// only has its attachments merged.
				switch (JournalPosition) {

					case -1:
						myArray.add(0, entry);
						newEntry = entry;
						break;

					default:
						setListAttachment(JournalPosition, entry);
						break;
				}
				// sort
				Collections.sort(myArray, journalItemsComparator);
			}
			return sFinish;
		}


		@Override
		protected void onPostExecute(String result) {
			// The UI refresh is skipped when nothing was merged.
			if (result != null) {
				// update ui
				updateUI();
				super.onPostExecute(result);
			}
		}
	}

}
