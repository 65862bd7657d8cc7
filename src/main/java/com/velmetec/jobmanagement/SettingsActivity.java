/*
 * Shows app settings: the version name, a pie chart of free internal storage against the space
 * used by the app's image and thumbnail-cache folders, a button that deletes all those images, and
 * logout. onCreate computes both sizes in megabytes once and builds the chart; a delete redraws
 * the chart with zero used space. Logout calls the web service and, on success, clears the stored
 * user, push service, Google sign-in, notifications and prefs, then returns to SplashActivity. The
 * GoogleApiClient built in onCreate must exist before signOutGoogle and revokeAccount run.
 */
package com.velmetec.jobmanagement;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.customeviews.PieChartView;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Prefs;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

import org.achartengine.GraphicalView;

public class SettingsActivity extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener {
	// String
	private static final String TAG = "SettingsActivity";
	// Object
	private DatabaseHelper dbHelper;
	// GraphicalView
	private GraphicalView chartView;
	// LinearLayout
	private LinearLayout linSpaceChart;
	// TextView
	private TextView tvImageFolderSize, tvRemoveAllImages;
	// Double
	private double availableInternalStorage = 0, imageFolderStorage = 0;
	// String[]
	private String[] listAcceptImageFiles;
	// File
	private File ImageDir, thumbDir;
	// Google api client
	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check returns true the activity stops here, before the layout is set and
		// before any field below is assigned.
		if (EagleEyeApplication.checkAndResetAppWhenMemoryPool(this))
			return;
		setContentView(R.layout.activity_settings);
		ImageDir = new File(
				Utilities.getRootFolder(getApplicationContext())
						.getAbsolutePath()
						+ getString(R.string.image_folder));
		// Thumbnails are the image loader's disk cache, so its folder is counted and emptied
		// alongside the image folder.
		thumbDir = ImageLoader.getInstance().getDiskCache().getDirectory();
		listAcceptImageFiles = getResources().getStringArray(R.array.image);

		// Initiate component
		Button btnBack = (Button) findViewById(R.id.settings_ibtnBack);
		Button btnLogOut = (Button) findViewById(R.id.settings_btnLogout);
		linSpaceChart = (LinearLayout) findViewById(R.id.settings_linBattery_show);
		TextView tvFreeSpace = (TextView) findViewById(R.id.settings_tvFree);
		tvImageFolderSize = (TextView) findViewById(R.id.settings_tvUsed);
		tvRemoveAllImages = (TextView) findViewById(R.id.settings_remove);
		TextView tvVersion = (TextView) findViewById(R.id.settings_tvVesion);
		String versionName;
		// Get version name
		try {
			// The fallback in the catch keeps the same prefix and uses a version string from
			// resources.
			versionName = getString(R.string.application_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = getString(R.string.application_version)
					+ getString(R.string.app_version);
			LogUtil.e(TAG, "onCreate", e);
		}
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this /* FragmentActivity */,
						this /* OnConnectionFailedListener */)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		tvVersion.setText(versionName);
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());

		// Initiate chart
		availableInternalStorage = getAvailableInternalStorage();
		imageFolderStorage = getImageFolderStorage();
		// The real values are charted only when nothing is used or images exceed a tenth of free
		// space. For example, 50 MB used of 400 MB free gives 0.125 and is drawn as is, while 10
		// MB of 400 MB gives 0.025 and is drawn as a fixed 0.1 to 99.9 split.
		if (imageFolderStorage <= 0
				|| imageFolderStorage / availableInternalStorage > 0.1)
			chartView = PieChartView.getNewInstance(this,
					imageFolderStorage, availableInternalStorage);
		else
			chartView = PieChartView.getNewInstance(this, 0.1, 99.9);
		linSpaceChart.addView(chartView);
		DecimalFormat dfm = new DecimalFormat("#.##");
		// Free space is kept in megabytes, so dividing by 1024 shows it in gigabytes; 2048 MB
		// displays as "2". The used size below stays in megabytes, both with at most two decimals.
		String strFreeSpace = ""
				+ dfm.format(availableInternalStorage / 1024);
		tvFreeSpace.setText(strFreeSpace);
		tvImageFolderSize.setText(String.valueOf(dfm
				.format(imageFolderStorage)));

		btnLogOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				callToApiLogout();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvRemoveAllImages.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						OnTouchRemoveAllImages(R.color.Orange,
								R.drawable.ic_setting_cycle_bin_touch,
								R.dimen.settings_remove_dP);
						break;
					case MotionEvent.ACTION_UP:
						OnTouchRemoveAllImages(R.color.White,
								R.drawable.ic_setting_cycle_bin,
								R.dimen.settings_remove_dP);
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires after the colour and icon change.
				return false;
			}
		});
		tvRemoveAllImages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ImageDir.exists())
					OnClickRemoveAllImages();
				else
					Utilities
							.onCreateSystemAlertDialog(
									getApplicationContext(),
									getString(R.string.warning_title),
									getString(R.string.non_existing_image_folder),
									getString(R.string.ok_title), null)
							.show();
			}
		});
	}

	/**
	 * Swaps the text colour and the left compound icon to give pressed or released feedback; the
	 * padding is set again with each swap.
	 */
	private void OnTouchRemoveAllImages(int TextColor, int drawable,
			int paddingID) {
		tvRemoveAllImages.setTextColor(getResources().getColor(TextColor));
		tvRemoveAllImages.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(drawable), null, null, null);
		tvRemoveAllImages.setCompoundDrawablePadding((int) getResources()
				.getDimension(paddingID));
	}

	/**
	 * Deletes the accepted image files from the image folder and every file directly in the
	 * thumbnail folder.
	 */
	private void OnClickRemoveAllImages() {
		File[] listFiles = ImageDir.listFiles(Utilities
				.filterFiles(listAcceptImageFiles));
		File[] thumbFiles = thumbDir.listFiles();
		// The image loader's cache folder may not exist (yet), which lists as null.
		if (thumbFiles == null)
			thumbFiles = new File[0];
		// Each counter starts at its folder's file count and drops by one per successful delete,
		// so zero means everything was removed. With 3 images and 2 thumbnails all deleted, both
		// reach 0 and the total of 5 is positive, so the success branch runs.
		int countDeletedFiles = listFiles.length;
		int countDeletedThumbFiles = thumbFiles.length;
		for (File file : listFiles) {
			if (file.delete())
				countDeletedFiles--;
		}

		for (File file : thumbFiles) {
			if (file.delete())
				countDeletedThumbFiles--;
		}

		// The success path needs some file in either folder and every one of them to be
		// deleted. Otherwise an empty image folder gets the "no image" message, and any other
		// outcome is reported as a failed delete.
		if (countDeletedFiles == 0 && countDeletedThumbFiles == 0
				&& listFiles.length + thumbFiles.length > 0) {
			// Used space is reset without re-measuring, and the chart is rebuilt from that zero
			// and the free space measured in onCreate.
			imageFolderStorage = 0.0;
			tvImageFolderSize.setText(String.valueOf(imageFolderStorage));

			Utilities.onCreateSystemAlertDialog(getApplicationContext(),
					getString(R.string.warning_title),
					getString(R.string.all_images_deleted),
					getString(R.string.ok_title), null).show();
			linSpaceChart.removeAllViews();
			chartView = PieChartView.getNewInstance(this,
					imageFolderStorage, availableInternalStorage);
			linSpaceChart.addView(chartView);
			EagleEyeApplication.sendEventToGoogle(
					getString(R.string.TYPE_REMOVE_ALL_IMAGES),
					getString(R.string.ACTION_SUCCESS),
					getString(R.string.LABEL_REMOVE_ALL_IMAGES_SUCCESS));
		} else if (listFiles.length == 0)
			Utilities.onCreateSystemAlertDialog(getApplicationContext(),
					getString(R.string.warning_title),
					getString(R.string.no_image_found),
					getString(R.string.ok_title), null).show();
		else
			Utilities.onCreateSystemAlertDialog(getApplicationContext(),
					getString(R.string.warning_title),
					getString(R.string.cannot_delete_images),
					getString(R.string.ok_title), null).show();
	}

	/**
	 * Get total available internal memory size in megabytes
	 */
	private double getAvailableInternalStorage() {
		double result = 0;
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// API 18 added the long-returning StatFs getters; older levels use the int ones.
		// Multiplying by 1.0 first makes the product a double, so a large block count times block
		// size cannot overflow int. Dividing by 1048576 (2^20) converts bytes to megabytes.
		if (Build.VERSION.SDK_INT >= 18) {
			double availableInternalInBytes = 1.0 * stat
					.getAvailableBlocksLong() * stat.getBlockSizeLong();
			result = (availableInternalInBytes) / 1048576;
		} else {
			double sdAvailSize = 1.0 * stat.getAvailableBlocks() * stat
					.getBlockSize();
			result = sdAvailSize / 1048576;
		}

		return result;
	}

	/**
	 * Get storage in megabytes that occupied by image folder
	 */
	private double getImageFolderStorage() {
		double ImagesSizeInMegaBytes = 0;
		try {
			// Only names matching the accepted image list are summed from the image folder, while
			// every entry in the thumbnail folder is summed.
			File[] listImageFile = ImageDir.listFiles(Utilities
					.filterFiles(listAcceptImageFiles));
			long imagesSizeInBytes = 0;
			if (listImageFile != null)
				for (File file : listImageFile) {
					imagesSizeInBytes += file.length();
				}
			listImageFile = thumbDir.listFiles();
			if (listImageFile != null)
				for (File file : listImageFile)
					imagesSizeInBytes += file.length();

			// Megabytes are only set after both folders are summed; a missing folder adds nothing.
			// Any exception during summing leaves the result at 0.
			ImagesSizeInMegaBytes = 1.0 * imagesSizeInBytes / 1048576;
		} catch (Exception err) {
			LogUtil.e(TAG, "getImageFolderStorage", err);
		}

		return ImagesSizeInMegaBytes;
	}

	@Override
	public void onBackPressed() {
		// Instead of finishing, back goes to MenuActivity; FLAG_ACTIVITY_CLEAR_TOP removes the
		// activities above it if it is already in the task.
		Intent intent = new Intent(getApplicationContext(),
				MenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_hold_dim);
	}

	private void callToApiLogout() {
		// Without a network a dialog is shown whose OK button retries this whole method, so the
		// user can retry repeatedly.
		if (!NetworkRegister.checkNetWorkInThread(this)) {
			Utilities.onCreateSystemAlertDialog(
					this,
					getString(R.string.network_error_title),
					getString(R.string.network_unavailable),
					getString(R.string.ok_title),
					getString(R.string.cancel_title),
					new OnClickAlertDialogListener() {

						@Override
						public void onOKClick() {
							callToApiLogout();
						}
					}).show();
		} else {
			Utilities.showProgressDialog(this);
			// The progress dialog stays up until either a failed response hides it here or
			// startLogin hides it after a successful logout.
			WebServiceController.callToApiLogout(hashCode(), String
					.valueOf(EagleEyeApplication.sUserLogin.getId()),
					EagleEyeApplication.sUserLogin.getToken(),
					new ResponseDataInterface() {

						@Override
						public void processResponseData(
								ResponseData data) {
							if (WebServiceController
									.checkResponse(data
											.getStatusCode())) {
								clearDataLogout();
							} else
								Utilities.hideProgressDialog();
						}
					});
		}
	}

	void startLogin() {
		Utilities.hideProgressDialog();
		Intent login = new Intent(getApplicationContext(),
				SplashActivity.class);
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(login);
	}

	/**
	 * Runs only after the logout call succeeds; it removes the local user first and nulls the
	 * shared login so later code sees no logged-in user.
	 */
	void clearDataLogout() {
		dbHelper.deleteAllUser();
		EagleEyeApplication.sUserLogin = null;
		// unbind data push service
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.onDestroy();
			EagleEyeApplication.mPusher = null;
		}
		// Sign-out and revoke are both started through the Google client, and their results are
		// ignored by the empty callbacks.
		signOutGoogle();
		revokeAccount();
		stopService(new Intent(getApplicationContext(),
				GcmIntentService.class));
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// startLogin runs before the stored notification and unread-message prefs are removed and
		// before the logout event is sent.
		startLogin();
		Prefs.getInstance(this).removeNotification();
		Prefs.getInstance(this).removeUnReadMessage();
		EagleEyeApplication.sendEventToGoogle(
				getString(R.string.TYPE_LOGOUT),
				getString(R.string.ACTION_SUCCESS),
				getString(R.string.LABEL_LOGOUT_SUCCESS));
	}

	/* FOR LOGOUT MODULE */
	private void signOutGoogle() {
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
					}
				});
	}

	private void revokeAccount() {
		Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {

					}
				});
	}

	/**
	 * Connection failures of the auto-managed Google client are ignored.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
}
