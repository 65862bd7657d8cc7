package com.velmetec.jobmanagement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.googleservice.GCMInit;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.utils.TypefaceUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Process-wide state shared by every screen through static fields. All of it is lost when the
 * process is recreated, which leaves sUserLogin null; activities call
 * checkAndResetAppWhenMemoryPool to catch that.
 */
public class EagleEyeApplication extends Application {

	//Boolean member of clients on job access level none
	public static boolean isMember = false;
	
	public static long time;

	// Filter of JobWall
	public static final String FILTER_STATUS = "All";
	public static String sFilterJobWallStatus = FILTER_STATUS;
	public static int iCameraFlash;
	/**
	 * The All Jobs filter holds FILTER_STATUS while no status is chosen. It is kept apart from the
	 * job wall's filter above.
	 */
	public static String sFilterAllJobStatus = FILTER_STATUS;

	// Flag for dashboard on or off
	public static boolean on_dashboard = false;

	// Job Name when user show Job Journal
	public static String jobName = null;
	// List of iUpdateStatus on Dashboard
	public static String isJobWallStatusChange = null;
	/**
	 * Set by AllJobActivity before opening the journal and read back when it returns, so the list
	 * row shows the journal's changes.
	 */
	public static String isAllJobStatusChange = null;
	public static Boolean nJobWallChangeValue = false;
	public static Boolean nAllJobChangeValue = false;

	// Flag of All Job
	public static boolean isAllJob = false;
	public static boolean isJobFlagged = false;

	public static JobJournalItems jobEntry = null;
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	// Check is double click for download on Journal
	public static boolean isDownloadingDocument = false;
	public static boolean isJobFollowed = false;
	
	public static int projectStatusNum = 0;
	public static boolean isPermission = false;
	public static String sMessages = null;
	public static String sLevelOnJob;
	public static String organizationID;
	public static boolean isRefreshMenu = false;
	
	public static final int MIN_ID = 2147482000;
	
	public static boolean isFromStart = false;

	
	@Override
	public void onCreate() {
		super.onCreate();

		/*	Add for Changeing font on all aplication	*/
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", getString(R.string.exo2_light));
		/*	End Changeing font on all aplication	*/
		
		context = getApplicationContext();

		// Google Analytics Setting
		PROPERTY_ID = context.getResources().getString(R.string.GOOGLE_TRACK_ID);
		// Must be set before the first getTracker call, which reads analytics and PROPERTY_ID.
		analytics = GoogleAnalytics.getInstance(this);

		// Initiate setting for PROJECT
		File cacheDir = StorageUtils.getCacheDirectory(EagleEyeApplication.context);

		// Three loader threads run below normal priority. The memory cache is 1048576 bytes (1
		// MiB), and only one size of each image is held there. The disk cache is unbounded, lives
		// in the app cache directory and names files by the MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(
				Thread.NORM_PRIORITY - 2).diskCache(new UnlimitedDiscCache(cacheDir)).memoryCacheSize(1048576)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).build();

		EagleEyeApplication.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_eagle) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
				.showImageOnFail(R.drawable.ic_error) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();

		// This runs before any activity is created, so BaseActivity's ImageLoader field gets an
		// initialised loader.
		ImageLoader.getInstance().init(config);

	}
	
	/**
	 * Creates each tracker once and keeps it for the life of the process. It is synchronized so
	 * two threads cannot both create one. E_COMMERCE_TRACKER uses the e-commerce config.
	 */
	static synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			Tracker t;
			if (trackerId == TrackerName.APP_TRACKER) {
				/* App Tracker Setting */
				t = analytics.newTracker(PROPERTY_ID);
			}
			else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				/* Global Tracker Setting */
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else {
				/* E-Commerce Tracker Setting */
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Every call sends an event. A label ending in "Activity" or "Fragment" also sets that screen
	 * name and sends a screen view, so LABEL must not be null.
	 */
	public static void sendEventToGoogle(String TYPE, String action, String LABEL) {
		// Get tracker.
		Tracker t = getTracker(TrackerName.GLOBAL_TRACKER);
		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(TYPE).setAction(action).setLabel(LABEL).build());

		if (LABEL.endsWith("Activity") || LABEL.endsWith("Fragment")) {
			// Set screen name.
			t.setScreenName(LABEL);
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Returns true when no user is logged in, after starting SplashActivity in a fresh task and
	 * finishing the caller. The caller must then stop its own setup.
	 */
	public static boolean checkAndResetAppWhenMemoryPool(Activity activity) {
		if (EagleEyeApplication.sUserLogin == null) {
			Intent intent = new Intent();
			intent.setClass(activity, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
			return true;
		}
		return false;

	}

	/* Google Analytics Parameter */
	private static GoogleAnalytics analytics;
	public static UserLogin sUserLogin;
	public static DisplayImageOptions options;
	private static String PROPERTY_ID;

	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
		E_COMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
	}
	
	public static Context context;
	public static InitPusher mPusher;
	public static GCMInit gcMinit;
	
	public static String jobId;
	
}
