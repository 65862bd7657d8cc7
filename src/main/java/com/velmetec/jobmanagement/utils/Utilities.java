package com.velmetec.jobmanagement.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetec.jobmanagement.AllJobActivity;
import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.JobWallActivity;
import com.velmetec.jobmanagement.LoginActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.SplashActivity;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.database_gen.Organizations;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.models.DTime;
import com.velmetec.jobmanagement.models.JobInfos;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Contain Utilities of application
 * 
 */
public class Utilities {

	private final static String TAG = "Utilities";
	private static ProgressDialog progressDialog;
	private static AlertDialog systemDialog;
	public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final Locale local = Locale.getDefault();
	/**
	 * These formats use the locale read at class load. HOUR_FORMAT is a 12-hour clock, so
	 * AMPM_FORMAT supplies the marker separately.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", local);
	public static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("hh:mm", local);
	public static final SimpleDateFormat AMPM_FORMAT = new SimpleDateFormat("a", local);
	
	/**
	 * Store a notification id
	 * 
	 * @param aActivity
	 * @param id
	 *            Notification id
	 */
	public static void storeUnreadNotification(Context aActivity, String id) {
		if (!TextUtils.isEmpty(id)) {
			// Ids are kept in a Set, so storing the same id twice leaves the count unchanged. An
			// empty or null id stores nothing.
			Set<String> stringSet = new HashSet<String>(Prefs.getInstance(aActivity).getStringSetNotification(new HashSet<String>()));
			stringSet.add(id);
			Prefs.getInstance(aActivity).putStringSetNotification(stringSet);
		}
	}

	/**
	 * Store a unread message notification id
	 * 
	 * @param aActivity
	 * @param id
	 *            Notification id
	 */
	public static void storeUnreadMessage(Context aActivity, String id) {
		if (!TextUtils.isEmpty(id)) {
			Set<String> stringSet = new HashSet<String>(Prefs.getInstance(aActivity).getStringSetUnReadMessage(new HashSet<String>()));
			stringSet.add(id);
			Prefs.getInstance(aActivity).putStringSetUnReadMessage(stringSet);
		}
	}

	/**
	 * Convert time from time zone UTC to current time zone
	 * 
	 * @param dateTime
	 * @return DateTime object
	 */
	public static DTime  convertLocaleTime(String dateTime) {
		 // Returns an empty DTime, never null, when the input is empty or cannot be parsed.
		 DTime  dTime = new DTime();
		if (!TextUtils.isEmpty(dateTime)) {
			Locale locale = Locale.getDefault();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Utilities.DATETIME_FORMAT, locale);
			try {
				// The input is read as UTC and parseToDTime formats it in the default zone, which
				// is where the zone conversion happens.
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date desiredDate = simpleDateFormat.parse(dateTime);
				dTime = parseToDTime(desiredDate);
			} catch (ParseException e) {
				LogUtil.e(TAG,"convertLocaleTime()",e);
			}
		}
		return dTime;
	}

	/**
	 * Gives date1 minus date2 in milliseconds, positive when date1 is later. An empty or
	 * unparsable argument counts as 0.
	 */
	public static double cmpTimeMilSeconds(String date1, String date2) {
		return getDate(date1)  - getDate(date2);
	}

	/**
	 * Get time from date string format.
	 * @param dateString date string     
	 * @return time in milliseconds, 0 if empty or not parsable
	 */
	public static double getDate(String dateString) {
		// No zone is set here, so the string is read in the device's default zone rather than UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		Date convertedDate = null;
		long time = 0;
		try {
			if (!TextUtils.isEmpty(dateString)) {
				convertedDate = sdf.parse(dateString);
				time = convertedDate.getTime();
			}
		} catch (ParseException e) {
			Log.e("Utilities", "getDate", e);
		}

		return time;
	}

	/**
	 * Returns a fixed base plus the number of stored notification ids plus 5, so 3 stored ids give
	 * 2147482008. The sum fits in an int only while the count is at most 1642; at 1643 it wraps to
	 * a negative number. The method is synchronized on the class.
	 */
	public synchronized static int getMaxIndex(Context mContext) {
		Set<String> mListNotifications = Prefs.getInstance(mContext).getStringSetNotification(new HashSet<String>());
		int iSize = mListNotifications.size();
		return 2147482000 + iSize + 5;
	}

	/**
	 * Get address from job object
	 * 
	 * @param jobCurrent
	 * @return
	 */
	public static String getAddressString(JobInfos jobCurrent) {
		// Joins street, city and state with ", ", skipping empty parts so no separator leads or
		// doubles. An empty street with city "A" and state "B" gives "A, B"; all parts empty give
		// "".
		String str = "";
		if (!TextUtils.isEmpty(jobCurrent.getStreetAddress())) {
			str = str + jobCurrent.getStreetAddress();
		}

		if (!TextUtils.isEmpty(jobCurrent.getCity())) {
			if (!TextUtils.isEmpty(str)) {
				str = str + ", ";
			}

			str = str + jobCurrent.getCity();
		}
		if (!TextUtils.isEmpty(jobCurrent.getState())) {
			if (!TextUtils.isEmpty(str)) {
				str = str + ", ";
			}
			str = str + jobCurrent.getState();
		}
		return str;
	}

	/**
	 * Make sure parse to integer in safe way
	 * 
	 * @param strNeedParse
	 * @return
	 */
	public static int parseInt(String strNeedParse) {
		// Returns 0 for null, empty, non-numeric or out-of-range input, so a failure cannot be
		// told apart from a parsed "0".
		int i = 0;
		if (TextUtils.isEmpty(strNeedParse)) {
			return i;
		}else{
			try {
				i = Integer.parseInt(strNeedParse);
			} catch (Exception ex) {
				LogUtil.e(TAG,"parseInt",ex);				
			}
		}
		return i;
	}

	/**
	 * Make sure parse integer to string in safe way
	 * 
	 * @param nCount
	 * @return
	 */
	public static String parseStr(int nCount){
		return String.valueOf(nCount);
	}

	
	/**
	 * Parse time to DateTime object
	 * @param time
	 * @return
	 */
	private static  DTime  parseToDTime(Date time){
		 DTime  date = new  DTime();
		try {
			date.setDate(Utilities.DATE_FORMAT.format(time));
			date.setHour(Utilities.HOUR_FORMAT.format(time));
			date.setAmPm(Utilities.AMPM_FORMAT.format(time));
		} catch (Exception e) {
			LogUtil.e(TAG,"parseToDTime()",e);
		}
		return date;
	}
	/**
	 * Validate email
	 * @param email
	 * @return
	 */
	public static boolean validateEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}


	/**
	 * Hide keyboard
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity != null) {
			try {
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				View focusedView = activity.getCurrentFocus();
				if (focusedView != null) {
					inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
				LogUtil.e(TAG,"hideSoftKeyboard",e);
			}
		}
	}

	/**
	 * Handle when token expired
	 * @param context
	 */
	public static void handleTokenExpired(Context context) {
		// The stored user, notifications, stored ids and in-memory login are all cleared before
		// the restart. NEW_TASK is required because the context may not be an Activity.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		UserLogin user = dbHelper.getUser();
		if (user != null) {
			dbHelper.deleteAllUser();
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Prefs.getInstance(context).removeNotification();
		Prefs.getInstance(context).removeUnReadMessage();
		EagleEyeApplication.sUserLogin = null;
		if (EagleEyeApplication.mPusher != null) {
			EagleEyeApplication.mPusher.onDestroy();
			EagleEyeApplication.mPusher = null;
		}
		Intent login = new Intent(context, SplashActivity.class);
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(login);
	}

	/**
	 * Handle when network error
	 * @param context
	 */
	public static void handleNetworkErrors(Context context) {
		// The context must be an Activity. The cast comes first, so a wrong context fails before
		// anything is cleared.
		Activity activity = (Activity) context;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Prefs.getInstance(context).removeNotification();
		Prefs.getInstance(context).removeUnReadMessage();
		Intent login = new Intent(context, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot return to
		// the screens behind login.
		login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(login);
		activity.finish();
	}

	/**
	 * Hide soft keyboard if user click out of edit text
	 * @param viewGroup
	 * @param activity
	 */
	public static void hideSoftKeyBoardWhenClickOnScreen(final View viewGroup, final Activity activity) {
		// EditTexts get no listener, so touching them keeps the keyboard open. Any touch listener
		// already set on other views is replaced.
		if (!(viewGroup instanceof EditText)) {
			viewGroup.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					// These two activities are expected to contain both the filter button and the
					// divider; other activities skip this lookup.
					if(activity instanceof JobWallActivity || activity instanceof  AllJobActivity) {
						Button btnFilter = (Button) activity.findViewById(R.id.jobwall_btnFilter);
						View vBetween = activity.findViewById(R.id.jobwall_vbetween);
						vBetween.setVisibility(View.VISIBLE);
						btnFilter.setVisibility(View.VISIBLE);
					}
					EditText editText = (EditText) activity.findViewById(R.id.editSearch);
					if(editText != null){
						editText.clearFocus();
					}
					// Returning false lets the touch still reach the view's own handling.
					return false;
				}
			});
		}
		// This recurses through the whole tree, so it only needs to be called on the root view.
		if (viewGroup instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) viewGroup).getChildCount(); i++) {
				View innerView = ((ViewGroup) viewGroup).getChildAt(i);
				hideSoftKeyBoardWhenClickOnScreen(innerView, activity);
			}
		}
	}
	/**
	 * Hide keyboard if user click out of edit text
	 * @param viewGroup
	 * @param activity
	 */
	public static void hideKeyBoardWhenClickOnScreen(final View viewGroup,
			final Activity activity) {
		if (!(viewGroup instanceof EditText)) {
			viewGroup.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}
			});
		}
		if (viewGroup instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) viewGroup).getChildCount(); i++) {
				View innerView = ((ViewGroup) viewGroup).getChildAt(i);
				hideKeyBoardWhenClickOnScreen(innerView, activity);
			}
		}
	}

	/**
	 * Check distance between 2 point
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
	}

	/**
	 * Color the text that follows an "@" character
	 * @param sText
	 * @return
	 */
	public static Spannable parseSpannable(String sText) {
		Spannable spannableString = new SpannableString(sText);
		// check text contain email
		if (!sText.contains("@") || TextUtils.isEmpty(sText)) {
			return spannableString;
		}
		int iLeftDex = 0;
		// iLeftDex holds the index of the latest "@" (char code 64). Until one is seen it stays 0,
		// so characters from index 1 onward are also passed on.
		for (int i = 0; i < sText.length(); i++) {
			int iAsciiChar = sText.charAt(i);
			// Find @ current index
			if(iAsciiChar==64){
				iLeftDex=i;
			}
			// Run handle set color span
			if (i > iLeftDex) {
				setTextColor(iAsciiChar,spannableString,iLeftDex,i);
			}

		}

		return spannableString;
	}
	/**
	 * Set color span based on ascii of character
	 * @param iAscii
	 * @param sSpan
	 * @param iLeftDex
	 * @param i
	 */
	private static void setTextColor(int iAscii,Spannable sSpan,int iLeftDex,int i ){
		// A character with code 0 is the breakpoint ending the span started at "@"
		if (iAscii == 0) {
			int iRightDex = i;
			// The span covers the "@" itself up to, but not including, the breakpoint. The color
			// is opaque blue in ARGB.
			if ((iLeftDex<iRightDex) && iRightDex > 0 && iRightDex > iLeftDex) {
				sSpan.setSpan(new ForegroundColorSpan(0xFF0000FF), iLeftDex, iRightDex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		} 
	}
	/**
	 * Show progress dialog
	 * @param context
	 */
	public static  void showProgressDialog(Context context) {
		try {
			// Only one progress dialog is kept. While one is showing, further calls do nothing,
			// even with another context.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// This is set after show() so it replaces the layout the dialog installs when it
				// is first shown.
				progressDialog.setContentView(R.layout.progressdialog);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "showProgressDialog()", e);
		}
	}
	/**
	 * Show progress dialog
	 * @param context
	 */
	public synchronized static void showProgressDialog(Context context, boolean onOutSide) {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setCanceledOnTouchOutside(onOutSide);
				// A single flag decides both touch-outside and back-key cancelling.
				progressDialog.setCancelable(onOutSide);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progressdialog);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "showProgressDialog", e);
		}
	}

	/**
	 * Hide progress dialog
	 */
	public synchronized static void hideProgressDialog() {
		try {
			// The reference is cleared only after a showing dialog is dismissed. A dialog that is
			// not showing stays referenced until the next show replaces it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch (Exception e) {
			LogUtil.e(TAG,"hideProgressDialog",e);
		}
	}
	/**
	 * Checks if sdcard is present or not
	 * 
	 * @return boolean
	 */
	public static boolean checkSDCardStatus() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	public static File getRootFolder(Context context) {
		File rootFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String appName = context.getPackageName();
			if (TextUtils.isEmpty(appName)) {
				appName = "com.velmetec.jobmanagement";
			}
			// The leading "." hides the folder in file listings. If mkdirs fails, the File is
			// still returned.
			rootFolder = new File(Environment.getExternalStorageDirectory(), "." + appName);
		} else {
			rootFolder = context.getCacheDir();
		}

		if (rootFolder.exists() == false) {
			rootFolder.mkdirs();
		}
		return rootFolder;
	}

	/**
	 * Gets or creates a folder in SDCard
	 * 
	 * @return the folder, or null if no SDCard is mounted
	 */
	public static File onCheckRootFolder(File url, String name) {
		File folder = null;
		if (Utilities.checkSDCardStatus()) {
			// The name is appended with no separator, so it must start with "/". mkdir creates
			// only the last level of the path.
			folder = new File(url + name);
			if (folder.exists() == false) {
				folder.mkdir();
			}
		}
		return folder;
	}

	/**
	 * set text for a TextView
	 * 
	 * @param textView
	 *            TextView need set text.
	 * @param text
	 *            string need set for TextView.
	 */
	public static void setTextView(TextView textView, String text) {
		// A null text leaves the current text as it is, while an empty string clears it.
		if (text != null) {
			textView.setText(text);
		}
	}

	/**
	 * Append a text to a base text with a separator
	 * 
	 * @param text
	 *            string to append
	 * @param separator
	 *            separator placed between base text and text
	 * @param base
	 *            base text; returned unchanged if text is empty
	 */
	public static String setText(String text, String separator, String base) {
		// setText("b", "-", "a") gives "a - b". A separator of " " or "" gives "a b", an empty
		// base gives "b", and an empty text returns "a".
		String returnText = base;
		if (!TextUtils.isEmpty(text)) {
			if (TextUtils.isEmpty(base)) {
				returnText = text;
			} else {
				returnText =setSpecialKey(separator,text,returnText);
			}
		}
		return returnText;
	}

	/**
	 * Put character special into a string
	 * @param separator
	 * @param text
	 * @param returnText
	 * @return
	 */
	private static String setSpecialKey(String separator,String text, String returnText){
		if (!TextUtils.isEmpty(separator)) {
			if (!" ".equalsIgnoreCase(separator)) {
				returnText = returnText + " " + separator + " " + text;
			} else {
				returnText = returnText + separator + text;
			}
		} else {
			returnText = returnText + " " + text;
		}
		return returnText;
	}
	/**
	 * Filter files
	 * @param listAcceptFiles
	 * @return
	 */
	public static FileFilter filterFiles(final String[] listAcceptFiles) {
		FileFilter ff = new FileFilter() {

			@Override
			public boolean accept(File file) {
				boolean bol = false;
				for (String fileType : listAcceptFiles) {
					// Matching is a case-sensitive suffix test. An empty array accepts no file.
					if (file.getName().endsWith(fileType)) {
						bol = true;
						break;
					}
				}
				return bol;
			}
		};
		return ff;
	}

	/**
	 * Check file is image or not base on file name
	 * @param fileName file name
	 * @param context context of caller
	 * @return Boolean representation of boolean value.
	 */

	public static Boolean onCheckImage(String fileName, Context context) {
		String[] listAcceptFiles;
		if (!TextUtils.isEmpty(fileName)) {
			listAcceptFiles = context.getResources().getStringArray(R.array.image);
			for (String fileType : listAcceptFiles) {
				if (fileName.endsWith(fileType)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Getting image name based on URL
	 * 
	 * @param imageUrl
	 *            contain string name from URL
	 * @return  Name from image url.
	 */
	public static String getNameString(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return "";
		}
		String name = "";
		try {
			// A URL with no query part is taken to its end.
			if (imageUrl.contains("https://")) {
				name = imageUrl.substring(8, imageUrl.indexOf('?') < 0 ? imageUrl.length() : imageUrl.indexOf('?'));
			} else {
				name = imageUrl.substring(7, imageUrl.lastIndexOf('?') < 0 ? imageUrl.length() : imageUrl.lastIndexOf('?'));
			}
			if (!TextUtils.isEmpty(name)) {
				name = name.replace("/", "_");
			}
		} catch (Exception e) {
			LogUtil.e(TAG,"getNameString",e);
		}
		return name;
	}

	/**
	 * Get level access by organizationID
	 * 
	 * @param organizationId
	 *            contain string organizationID
	 */
	public static void getLevelAccess(String organizationId) {
		// organizationID is set even when no organization matches, and sLevelOnJob then keeps its
		// earlier value. sUserLogin must be non-null before this is called.
		EagleEyeApplication.organizationID = organizationId;
		for (Organizations oi : EagleEyeApplication.sUserLogin.getOrganizations()) {
			if (organizationId != null) {
				if (organizationId.equalsIgnoreCase(oi.getId().toString())) {
					EagleEyeApplication.sLevelOnJob = oi.getLevel();
					break;
				}
			}
		}
	}

	/**
	 * Set fields value for an object.
	 * 
	 * @param object
	 *            An object is used for get and set a class's field.
	 * @param fieldName
	 *            string is name of class's field need set value.
	 * @param fieldValue
	 *            Object value is field value.
	 * @return The boolean value is setting field value by fieldName or not.
	 */
	public static boolean set(Object object, String fieldName, Object fieldValue) {
		// Walks up from the runtime class, so a subclass field shadows a superclass field of the
		// same name. A failed set at one level, for example a type mismatch, also moves on to the
		// superclass. Returns false only after every level has failed.
		Class<?> clazz = object.getClass();
		while (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, fieldValue);
				return true;
			} catch (Exception e) {
				Log.e("Utilities", "set", e);
			}
			clazz = clazz.getSuperclass();
		}
		return false;
	}

	/**
	 * Get fields value for an object.
	 * 
	 * @param object
	 *            An object is used for get and set a class's field.
	 * @param fieldName
	 *            string is name of class's field need get value.
	 * @param <E>
	 *            The type of the field value.
	 * @return The field value by fieldName.
	 */

	@SuppressWarnings("unchecked")
	public static <E> E get(Object object, String fieldName) {
		// A missing field moves to the superclass, and any other failure is rethrown as
		// IllegalStateException. A null return means either no class declares the field or its
		// value is null. A wrong E surfaces as a ClassCastException in the caller.
		Class<?> clazz = object.getClass();
		while (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				return (E) field.get(object);
			} catch (NoSuchFieldException e) {
				Log.e("Utilities", "NoSuchFieldException", e);
			} catch (Exception e) {
				Log.e("Utilities", "Exception", e);
				throw new IllegalStateException(e);
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	/**
	 * Create a system alert dialog
	 * 
	 * @param ctx
	 *            The Context is current context of the activity.
	 * @param Title
	 *            The dialog title.
	 * @param message
	 *            The dialog message.
	 * @param OK
	 * 			  OK
	 * @param cancel
	 * 			  Cancel
	 * @param onClickAlertDialogListener 
	 *            Listener notified on button clicks.
	 * @return The created dialog.
	 */
	public static AlertDialog onCreateSystemAlertDialog(Context ctx, String Title, String message, String OK, String cancel, final OnClickAlertDialogListener onClickAlertDialogListener) {
		// In this overload the OK label goes on the negative button and the cancel label on the
		// positive one. With an empty cancel label the OK button shows R.string.ok_title2 instead
		// of OK. With an empty OK label there is no OK button at all.
		AlertDialog.Builder altBld = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_HOLO_LIGHT);
		altBld.setTitle(Title);
		altBld.setMessage(message);
		if (!TextUtils.isEmpty(OK)) {
			if (!TextUtils.isEmpty(cancel)) {
				altBld.setNegativeButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (onClickAlertDialogListener != null) {
							onClickAlertDialogListener.onOKClick();
						}
					}
				});
			} else {
				altBld.setNegativeButton(ctx.getString(R.string.ok_title2), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (onClickAlertDialogListener != null) {
							onClickAlertDialogListener.onOKClick();
						}
					}
				});
			}

		}

		if (!TextUtils.isEmpty(cancel)) {
			altBld.setPositiveButton(cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (onClickAlertDialogListener != null) {
						onClickAlertDialogListener.onCancelClick();
					}
				}
			});
		}

		// Only one system dialog is tracked, so creating a new one dismisses the previous one. The
		// finally block clears the reference even if dismiss throws.
		try {
			if (systemDialog != null && systemDialog.isShowing()) {
				systemDialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.e(TAG,"AlertDialog",e);
		} finally {
			systemDialog = null;
		}
		systemDialog = altBld.create();
		systemDialog.setCancelable(false);
		// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window and needs the system
		// alert window permission. The dialog is returned unshown, so the caller must call show().
		systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return systemDialog;
	}

	/**
	 * Create a system alert dialog
	 * 
	 * @param ctx
	 *            The Context is current context of the activity.
	 * @param Title
	 *            The dialog title.
	 * @param message
	 *            The dialog message.
	 * @param OK
	 * 			  OK
	 * @param cancel
	 * 			  Cancel
	 * @return The created dialog.
	 */
	public static AlertDialog onCreateSystemAlertDialog(Context ctx, String Title, String message, String OK, String cancel) {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_HOLO_LIGHT);
		alt_bld.setTitle(Title);
		alt_bld.setMessage(message);
		if (!TextUtils.isEmpty(OK)) {
			if (!TextUtils.isEmpty(cancel)) {
				// Unlike the listener overload, OK goes on the positive button here. Both buttons
				// only dismiss, and only the cancel button also clears systemDialog.
				alt_bld.setPositiveButton(OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			} else {
				alt_bld.setPositiveButton(ctx.getString(R.string.ok_title2), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}

		}

		if (!TextUtils.isEmpty(cancel)) {
			alt_bld.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Action for 'NO' Button
					dialog.dismiss();
					systemDialog = null;
				}
			});
		}

		try {
			if (systemDialog != null && systemDialog.isShowing()) {
				systemDialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.e(TAG,"AlertDialog",e);
		} finally {
			systemDialog = null;
		}
		systemDialog = alt_bld.create();
		systemDialog.setCancelable(false);
		systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return systemDialog;
	}

	/**
	 * Get list unread bell
	 *
	 * @param mContext
	 */
	public static int getListUnreadBell(Context mContext) {
		Set<String> mListUnReadMessages = Prefs.getInstance(mContext).getStringSetUnReadMessage(new HashSet<String>());
		return mListUnReadMessages.size();
	}

	/**
	 * Update bell number
	 *
	 * @param tvUnread
	 */
	public static void updateNotify(final Activity activity, final TextView tvUnread) {
		// The work is posted to the UI thread, so this can be called from a background thread.
		// INVISIBLE keeps the badge's layout space.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = getListUnreadBell(activity);
				if (count == 0) {
					tvUnread.setVisibility(View.INVISIBLE);
				} else {
					tvUnread.setText(String.valueOf(count));
					tvUnread.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
