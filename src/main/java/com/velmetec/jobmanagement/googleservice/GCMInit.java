/*
 * Keeps at most one registration request running. getRegistrationId compares the stored id and
 * version from Prefs with the running app and, when they don't fit, calls registerInBackground;
 * its worker thread writes both values back. The constructor makes this check once, so a
 * registration can begin as soon as an Activity creates the object.
 */
package com.velmetec.jobmanagement.googleservice;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Prefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Keeps the device's GCM registration id in the app's preferences, together with the app version
 * code it was made for. When none is stored for the running version, a new one is requested in a
 * background thread and stored.
 */
public class GCMInit {
    public static final String TAG = "GCMInit";
    /**
     * Project number of the Google API project that sends the messages.
     */
    private static final String SENDER_ID = "000000000000";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Set under the lock in registerInBackground and cleared by the worker thread, so a second
     * call made while a request runs returns at once. volatile makes the worker's reset visible to
     * later callers.
     */
    private volatile boolean isRegistering = false;

    public GCMInit(Activity activity) {
        getRegistrationId(activity);
    }

    /**
     * Returns the stored id, or "" when there is none for this app version yet; a registration is
     * then started, and a later call returns its id.
     */
    public String getRegistrationId(Context context) {
        Prefs prefs = Prefs.getInstance(context);
        String registrationId = prefs.getStringValue("", PROPERTY_REG_ID);
        // The default Integer.MIN_VALUE means a missing stored version never equals a real version
        // code, so the first run always registers.
        if (prefs.getIntValue(Integer.MIN_VALUE, PROPERTY_APP_VERSION) != getAppVersion(context)) {
            registrationId = "";
        }
        if (registrationId.isEmpty()) {
            // Passes the application context because the worker thread may outlive the calling
            // Activity.
            registerInBackground(context.getApplicationContext());
        }
        return registrationId;
    }

    private synchronized void registerInBackground(final Context context) {
        if (isRegistering) {
            return;
        }
        isRegistering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    Prefs prefs = Prefs.getInstance(context);
                    prefs.putStringValue(registrationId, PROPERTY_REG_ID);
                    // The version is stored together with the id, so after an app update changes
                    // the version code, getRegistrationId treats the old id as absent and
                    // registers again.
                    prefs.putIntValue(getAppVersion(context), PROPERTY_APP_VERSION);
                } catch (IOException e) {
                    LogUtil.e(TAG, "registerInBackground", e);
                }
                // Also reached after an IOException, so the next getRegistrationId call starts a
                // new attempt.
                isRegistering = false;
            }
        }).start();
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            LogUtil.e(TAG, "getAppVersion", e);
            return 0;
        }
    }
}
