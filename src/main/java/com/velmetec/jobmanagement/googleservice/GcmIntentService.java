package com.velmetec.jobmanagement.googleservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velmetec.jobmanagement.EagleEyeApplication;
import com.velmetec.jobmanagement.InitPusher;
import com.velmetec.jobmanagement.JobJournalActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnCountPusher;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Prefs;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.libwebservice.ResponseData;
import com.velmetec.libwebservice.ResponseDataInterface;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    public static final String TAG = "GcmIntentService";
    /**
     * Reassigned at the start of every onHandleIntent, before pushNotification or
     * ProcessNotification use it.
     */
    private NotificationManager mNotificationManager;
    /**
     * These strings are matched as substrings of the payload and also used as the JSON key holding
     * the entry.
     */
    private static final String JOURNAL_SHARE         = "job_journal_share";
    private static final String JOURNAL_SHARE_ACCEPT  = "job_journal_share_accept";
    private static final String JOURNAL_SHARE_DECLINE = "job_journal_share_decline";
    private static final String MENTION               = "mention";
    private static final String ENTRY_URGENT          = "post_entry_urgent";
    private static final String ENTRY_NORMAL          = "post_entry_normal";
    private static final String ADD_JOB               = "add_new_job";
    private static final String USER_REMINDER         = "set_reminder";

    private static OnCountPusher mOnCountPusher;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Empty extras clear all shown notifications and stored push data, then refetch counts and
        // the list. Clearing comes first so refetched entries are not added to stale ones.
        if (extras == null || extras.isEmpty()) {
            // cancel all shown notifications
            mNotificationManager.cancelAll();
            // remove all stored push info
            Prefs.getInstance(this).removeNotification();
            Prefs.getInstance(this).removeUnReadMessage();
            // call to count notification offline
            callToCountNotification();

            // call to update list notification offline
            callToUpdateNotification();
        } else {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // A missing "value" becomes "", which yields no category, so the message is
                // ignored.
                NotificationEvent(intent.hasExtra("value") ? extras.getString("value") : "");
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /*
    * push notification to notification Bar
    * postcondition: notification count increase
    */
    private void pushNotification(JobEntry notifyItem, String msgGCM, String mType) {
        String sContentText = "";
        // Text longer than 40 characters is cut for the collapsed view. For example, 55 characters
        // become the first 40 plus "...". The big-text style still shows the full text.
        if (notifyItem.getText() != null && notifyItem.getText().length() > 40) {
            sContentText = notifyItem.getText().substring(0, 40) + "...";
        } else if (notifyItem.getText() != null) {
            sContentText = notifyItem.getText();
        }

        // Override unreadMessage
        String unreadNotify = "";
        // Only followed jobs with unread messages get a suffix. For example, 3 unread gives the
        // title "Eagle Eye    +3".
        if (notifyItem.getUnreadMessages() > 0 && notifyItem.isFollowed()) {
            unreadNotify = "+" + notifyItem.getUnreadMessages();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).setContentTitle("Eagle Eye"
                + "    " + unreadNotify).setSmallIcon(R.drawable.icon_eagle_notification).setContentInfo(notifyItem.getUserName()).setContentText(sContentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyItem.getText()).setSummaryText(notifyItem.getName())).setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(false);

        // check job is urgent to show subText
        if (mType.equals(ENTRY_URGENT)) {
            mBuilder.setSubText("Urgent");
        }

        // set ring tone depending on the ringer mode
        setSystemSoundNotification(mBuilder, mType);

        // one request code per job, so each job's pending intent keeps that job's extras
        int requestID = notifyItem.getJobId() == null ? 0 : notifyItem.getJobId();
        Intent intent = new Intent(getApplicationContext(), JobJournalActivity.class);
        String jobId = String.valueOf(notifyItem.getJobId());
        intent.putExtra("idRemove", jobId);
        intent.putExtra("jobName", notifyItem.getName() == null ? "" : notifyItem.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The job's request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of other
        // jobs' pending intents, even when several are made in the same millisecond.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        // Post Condition: NotificationManager has new data
        int notifyID = getNotificationID(notifyItem, mType);
        // Reusing an ID replaces the existing notification instead of adding one.
        mNotificationManager.notify(notifyID, mBuilder.build());
        // update unfollow notify ID
        notifyItem.setUnFollowNotifyID(notifyID);
        // save data to preferences
        storeUnreadNotification(notifyItem);

        // update notification counter again
        if (mOnCountPusher != null) {
            mOnCountPusher.onPusherUpdateNotificationCount();
        }
    }

    /**
     * For a followed job, mention and entry messages use the job id, so each new message replaces
     * that job's notification. All other cases take a fresh index from Utilities.
     */
    private int getNotificationID(JobEntry notifyItem, String mType) {
        int nID;
        // if current user has followed the job, all messages will be displayed on one notification
        if (notifyItem.isFollowed() && (mType.equals(MENTION) || mType.equals(ENTRY_URGENT) || mType.equals(ENTRY_NORMAL))) {
            nID = notifyItem.getJobId().intValue();
        } else {
            nID = Utilities.getMaxIndex(getApplicationContext());
        }

        return nID;
    }

    private void storeUnreadNotification(JobEntry notifyItem) {
        // save data to preferences
        Gson gson = new Gson();
        JobJournal jobJournal = notifyItem.getJob();
        // A null job is replaced by one holding only the job id, so the stored JSON always has a
        // job with an id.
        if (jobJournal == null) {
            // to force Clone object
            jobJournal = new JobJournal();
            jobJournal.setId(notifyItem.getJobId() + "");
            notifyItem.setJob(jobJournal);
        }
        String nText = gson.toJson(notifyItem);
        // store one notification into list
        Utilities.storeUnreadNotification(getApplicationContext(), nText);
    }

    /**
     * This is a static listener, so it outlives service instances until it is replaced. Null stops
     * the count callbacks.
     */
    public static void updateCountNotify(OnCountPusher onCountPusher) {
        mOnCountPusher = onCountPusher;
    }

    /**
     * Picks the category, then parses the object stored under that key into a JobEntry. An empty
     * category or a JSON error leaves jsonObject null, and nothing is shown.
     */
    private void NotificationEvent(String eventData) {
        String CATEGORY = getNotifyCategory(eventData);
        if (!"".equals(CATEGORY)) {
            // The copy with backslashes removed is only for logging and passing on. Parsing uses
            // the unmodified eventData.
            String msg = eventData.replace("\\", "");
            LogUtil.i(TAG, "NotificationEvent", msg);
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(eventData);
                jsonObject = (JSONObject) jsonObject.get(CATEGORY);
            } catch (JSONException e) {
                jsonObject = null;
                e.printStackTrace();
            }

            if (jsonObject != null) {
                JobEntry jobEntry = WebServiceController.parseByModel(jsonObject.toString(), JobEntry.class);
                // notify only when the pusher is not connected
                if (jobEntry != null && (EagleEyeApplication.mPusher == null || !EagleEyeApplication.mPusher.checkPusherConnected())) {
                    // the bell counts the unread set, which InitPusher fills for the same types
                    if (!InitPusher.isShareJournal(CATEGORY) && !ENTRY_NORMAL.equals(CATEGORY)) {
                        Utilities.storeUnreadMessage(getApplicationContext(), new Gson().toJson(jobEntry));
                    }
                    pushNotification(jobEntry, msg, CATEGORY);
                }
            }
        }
    }

    /**
     * Later checks override earlier ones, so the order matters. For example,
     * "job_journal_share_accept" also contains "job_journal_share", so the accept and decline
     * checks must come after the share check. No match returns "".
     */
    private String getNotifyCategory(String eventData) {
        String CATEGORY = "";

        if (eventData.contains(MENTION)) {
            CATEGORY = MENTION;
        }

        if (eventData.contains(ENTRY_URGENT)) {
            CATEGORY = ENTRY_URGENT;
        }

        if (eventData.contains(ENTRY_NORMAL)) {
            CATEGORY = ENTRY_NORMAL;
        }

        if (eventData.contains(ADD_JOB)) {
            CATEGORY = ADD_JOB;
        }

        if (eventData.contains(JOURNAL_SHARE)) {
            CATEGORY = JOURNAL_SHARE;
        }

        if (eventData.contains(JOURNAL_SHARE_ACCEPT)) {
            CATEGORY = JOURNAL_SHARE_ACCEPT;
        }

        if (eventData.contains(JOURNAL_SHARE_DECLINE)) {
            CATEGORY = JOURNAL_SHARE_DECLINE;
        }

        if (eventData.contains(USER_REMINDER)) {
            CATEGORY = USER_REMINDER;
        }

        return CATEGORY;
    }

    private void setSystemSoundNotification(NotificationCompat.Builder mBuilder, String mType) {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);

        // In silent mode only vibration is set. In any other mode the sound depends on the
        // category: urgent, add-job, or the personal default.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;
            default:
                String audioPath;
                switch (mType) {
                    case ENTRY_URGENT:
                        audioPath = "android.resource://" + getPackageName() + "/" + R.raw.profile_urgent_notification;
                        break;
                    case ADD_JOB:
                        audioPath = "android.resource://" + getPackageName() + "/" + R.raw.profile_high_notfication;
                        break;
                    default:
                        audioPath = "android.resource://" + getPackageName() + "/" + R.raw.personal_notification;
                        break;
                }
                // The sound plays on the system stream, not the notification stream.
                mBuilder.setSound(Uri.parse(audioPath), AudioManager.STREAM_SYSTEM);
                break;
        }
    }

    private void callToUpdateNotification() {
        // Without a network the fetch is skipped and nothing is retried here.
        if (NetworkRegister.checkNetWorkInThread(this)) {
            WebServiceController.callNotificationOffline(hashCode(), EagleEyeApplication.sUserLogin.getId().toString(), EagleEyeApplication.sUserLogin.getToken(), new ResponseDataInterface() {
                @Override
                public void processResponseData(ResponseData responseData) {
                    if (responseData != null) {
                        if (WebServiceController.checkResponse(responseData.getStatusCode())) {
                            // The offline list is processed off the callback thread by
                            // ProcessNotification.
                            ProcessNotification notification = new ProcessNotification(responseData);
                            notification.execute();
                        }
                    }
                }
            });
        }
    }

    private void callToCountNotification() {
        if (NetworkRegister.checkNetWorkInThread(this)) {
            WebServiceController.callToCountNotification(hashCode(), EagleEyeApplication.sUserLogin.getId().toString(), EagleEyeApplication.sUserLogin.getToken(), new ResponseDataInterface() {
                @Override
                public void processResponseData(ResponseData responseData) {
                    if (WebServiceController.checkResponse(responseData.getStatusCode())) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(responseData.getData());
                            JSONArray jobIds = jsonObject.getJSONArray("listJobId");
                            // Each job id is stored as its own unread entry, with its list index
                            // as the notify ID.
                            for (int i = 0; i < jobIds.length(); i++) {
                                JobEntry jobEntry = new JobEntry();
                                jobEntry.setJobId(Utilities.parseInt(jobIds.getString(i)));
                                jobEntry.setUnFollowNotifyID(i);
                                //store one notification into list
                                String nText = gson.toJson(jobEntry);
                                Utilities.storeUnreadMessage(getApplicationContext(), nText);
                            }
                        } catch (Exception ex) {
                            LogUtil.e(TAG, "callToCountNotification", ex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts a notification for every offline entry. It relies on the parsed list matching
     * list_notification in size and order, since index i reads both.
     */
    private class ProcessNotification extends AsyncTask<String, String, String> {
        private ResponseData responseData;

        private ProcessNotification(ResponseData responseData) {
            this.responseData = responseData;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(responseData.getData());
                JSONArray list_notification = jsonObject.getJSONArray("list_notification");
                // getJSONArray throws when the key is absent. The catch below then logs the
                // exception and nothing is posted.
                if (list_notification != null && list_notification.length() > 0) {
                    // convert to JobEntry
                    ArrayList<JobEntry> list = WebServiceController.parseListNotificationOffline(list_notification);
                    // process push notification
                    for (int i = 0; i < list.size(); i++) {
                        pushNotification(list.get(i), list_notification.get(i).toString(), list.get(i).getTypeNotification());
                    }
                }
            } catch (Exception ex) {
                LogUtil.e("SplashActivity", "getPusherAfterLogin", ex);
            }

            return null;
        }
    }
}
