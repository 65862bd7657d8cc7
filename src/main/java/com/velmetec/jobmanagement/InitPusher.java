package com.velmetec.jobmanagement;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.interfaces.OnClickAlertDialogListener;
import com.velmetec.jobmanagement.interfaces.OnCountPusher;
import com.velmetec.jobmanagement.interfaces.OnNotificationRealTimeUpdate;
import com.velmetec.jobmanagement.interfaces.OnReceiveJournal;
import com.velmetec.jobmanagement.interfaces.PusherInterface;
import com.velmetec.jobmanagement.interfaces.UpdateJobListener;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.JobJournal;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;
import com.velmetec.jobmanagement.models.NewRealTimeNotifyLog;
import com.velmetec.jobmanagement.models.UserInfos;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.LogUtil;
import com.velmetec.jobmanagement.utils.Prefs;
import com.velmetec.jobmanagement.utils.Utilities;
import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitPusher implements ConnectionEventListener {

    public static final String ADD_JOB = "add_new_job";
    private static final String CHANGE_LEVEL = "update_level_user";
    private static final String ENTRY_NORMAL = "post_entry_normal";
    private static final String ENTRY_URGENT = "post_entry_urgent";
    public static final String JOURNAL_SHARE = "job_journal_share";
    public static final String JOURNAL_SHARE_ACCEPT = "job_journal_share_accept";
    public static final String JOURNAL_SHARE_DECLINE = "job_journal_share_decline";
    private static final String MENTION = "mention";

    public InitPusher(Activity aActivity) {
        this.aActivity = aActivity;
        HttpAuthorizer authorizer = new HttpAuthorizer(PUSHER_URL);
        options = new PusherOptions().setEncrypted(aActivity.getResources().getBoolean(R.bool.PUSHER_ENCRYPTED)).setAuthorizer(authorizer)
                .setHost(aActivity.getString(R.string.PUSHER_HOST)).setWsPort(aActivity.getResources().getInteger(R.integer.PUSHER_WS_PORT));
        notificationManager = (NotificationManager) this.aActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        pusherInitiate();
    }

    public void updatePusherInterface(PusherInterface mPusherInterface) {
        this.mPusherInterface = mPusherInterface;
    }

    public PusherInterface getPusherInterface() {
        return mPusherInterface;
    }

    public void updateRealTimeAddJob(UpdateJobListener updateListener) {
        updateJobListener = updateListener;
    }

    /**
     * Real Time update when Received new Notification
     *
     * @param mUpdateRealTimeNotify
     */
    public void updateRealTimeNotification(OnNotificationRealTimeUpdate mUpdateRealTimeNotify) {
        onNotificationRealTimeUpdate = mUpdateRealTimeNotify;
    }

    public void destroyRealTimeNotification() {
        if (onNotificationRealTimeUpdate != null) {
            onNotificationRealTimeUpdate = null;
        }
    }

    /**
     * Real Time Update Number count pusher
     *
     * @param mPusher
     */
    public void updateCountNotify(OnCountPusher mPusher) {
        mOnCountPusher = mPusher;
    }

    public OnCountPusher getCountNotify() {
        return mOnCountPusher;
    }

    /**
     * False when no user was logged in at the start, so that no pusher was kept
     */
    public boolean checkPusherInitiated() {
        return mPusher != null;
    }

    private PusherInterface mPusherInterface;

    private final String PUSHER_CHANNEL_NAME = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_CHANNEL_NAME);
    private final String PUSHER_KEY = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_KEY);

    private final String PUSHER_EVENT_NAME_NOTIFICATIONS = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_EVENT_NAME);
    private final String PUSHER_EVENT_NAME_ADD_UNREAD_JOURNAL = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_EVENT_NAME_1);
    private final String PUSHER_EVENT_NAME_REMOVE_READ_JOURNAL = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_EVENT_NAME_2);
    private final String PUSHER_EVENT_NAME_CHANGE_JOB_STATUS_TASK = EagleEyeApplication.context.getString(R.string.PUSHER_EVENT_NAME_CHANGE_JOB_STATUS_TASK);
    private final String PUSHER_EVENT_ADD_JOB_WALL = "add_job_wall_in_real_time_data_";
    private static final String PUSHER_URL = EagleEyeApplication.context.getResources().getString(R.string.PUSHER_URL);

    private PusherOptions options;
    private Activity aActivity;
    private Pusher mPusher;
    private UpdateJobListener updateJobListener;
    private boolean isPusherConnected = false;
    private boolean isDisconnectAsked = false;
    private NotificationManager notificationManager;
    private String previousNotifyType = "";
    private OnCountPusher mOnCountPusher;
    private final String USER_REMINDER = "set_reminder";
    private OnNotificationRealTimeUpdate onNotificationRealTimeUpdate;
    private final String TAG = "InitPusher";


    public void pusherInitiate() {
        if (mPusher != null) {
            mPusher.disconnect();
        }
        mPusher = new Pusher(PUSHER_KEY, options);
        mPusher.unsubscribe(PUSHER_CHANNEL_NAME);
        mPusher.getConnection().unbind(ConnectionState.ALL, this);
        Channel channel = mPusher.subscribe(PUSHER_CHANNEL_NAME);
        setChannelEvent(channel);
        // with no user logged in, setChannelEvent has dropped the pusher and opened the login screen
        if (mPusher != null) {
            mPusher.getConnection().bind(ConnectionState.ALL, this);
            connectPusher();
        }
    }

    void setChannelEvent(Channel channel) {
        if (EagleEyeApplication.sUserLogin != null && EagleEyeApplication.sUserLogin.getId() != null) {
            //subscribe
            channel.bind(PUSHER_EVENT_NAME_NOTIFICATIONS + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    LogUtil.d(TAG, "Post", data);
                    if (!TextUtils.isEmpty(data)) {
                        PushNotification pushNotification = new PushNotification(data);
                        pushNotification.execute();
                    }
                }
            });
            channel.bind("new_image_for_notification_" + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    NewImageNotifyRealTime newImageNotifyRealTime = new NewImageNotifyRealTime(data);
                    newImageNotifyRealTime.execute();
                }
            });
            channel.bind("notification_real_time_" + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    LogUtil.d(TAG, "new notify", data);
                    NewNotifyRealTime mNotifyRealTime = new NewNotifyRealTime(data);
                    mNotifyRealTime.execute();
                }
            });
            channel.bind(PUSHER_EVENT_NAME_ADD_UNREAD_JOURNAL + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    setReadAsyncTask(data);
                }
            });
            channel.bind(PUSHER_EVENT_NAME_REMOVE_READ_JOURNAL + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    setReadAsyncTask(data);
                }
            });
            channel.bind(PUSHER_EVENT_NAME_CHANGE_JOB_STATUS_TASK, new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    setReadAsyncTask(data);
                }
            });
            channel.bind("update_job_wall_for_owner_event_" + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    Log.e("new requirement", data);
                    receivedSelfPost(data);
                }
            });
            channel.bind(PUSHER_EVENT_ADD_JOB_WALL + EagleEyeApplication.sUserLogin.getId(), new SubscriptionEventListener() {

                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    Log.e("new add job wall", data);
                    handleAddJobWall(data);
                }
            });
        } else {
            if (mPusher != null) {
                mPusher = null;
            }
            Intent i = new Intent(aActivity, LoginActivity.class);
            aActivity.startActivity(i);
        }
    }

    private void handleAddJobWall(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String strJobWallItem = object.getString("job_wall_item");
            JobInfos jobInfos = WebServiceController.parseByModel(strJobWallItem, JobInfos.class);
            if (jobInfos != null && updateJobListener != null) {
                updateJobListener.updateJobWall(jobInfos);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "handleAddJobWall", e);
        }
    }

    private void receivedSelfPost(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String jEntry = jsonObject.getString("entry");
            JobEntry entry = WebServiceController.parseByModel(jEntry, JobEntry.class);
            if (entry != null) {
                UserInfos infos = new UserInfos();
                infos.setName(EagleEyeApplication.sUserLogin.getName());
                entry.setUser(infos);
                clearNotification(entry.getJobId());
                clearUnreadMessage(entry.getJobId());
                if (mPusherInterface != null) {
                    mPusherInterface.processPusher(entry.getJobId(), "unread_messages", entry, 0, null, null);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "receivedSelfPost(1)", e);
        } catch (Exception e) {
            Log.e(TAG, "receivedSelfPost(2)", e);
        }
    }

    private class NewNotifyRealTime extends AsyncTask<String, String, JobEntry> {

        String sJsonString;

        private NewNotifyRealTime(String jsonString) {
            this.sJsonString = jsonString;
        }

        @Override
        protected JobEntry doInBackground(String... params) {
            JobEntry entry = new JobEntry();
            try {
                JSONObject jsonObject = new JSONObject(sJsonString);
                JSONObject items = (JSONObject) jsonObject.get("new_notification_message");
                entry = WebServiceController.parseByModel(items.toString(), JobEntry.class);
                if (entry != null && entry.getJob() != null) {
                    LogUtil.d(TAG, "notification job ID", entry.getJob().getId());
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "NewNotifyRealTime", e);
            }
            if (onNotificationRealTimeUpdate != null) {
                onNotificationRealTimeUpdate.onNotificationUpdateComplete(entry, "Type", null);
            }
            return null;
        }
    }

    private class ReadNotification extends AsyncTask<String, String, String> {

        private final String FINISH = "ReadNotification";

        private String sEventData;

        public ReadNotification(String data) {
            sEventData = data;
        }

        @Override
        protected String doInBackground(String... params) {
            JobEntry notifyItem = new JobEntry();
            JobTask jobTask = null;
            JobStatus jobStatus = null;
            int unRead = -1;
            String CATEGORY = getCategoryNotifyType(sEventData);
            if (!TextUtils.isEmpty(CATEGORY)) {
                try {
                    JSONObject jsonObject = new JSONObject(sEventData);
                    JSONObject items = (JSONObject) jsonObject.get(CATEGORY);

                    int jobId = Utilities.parseInt(items.get("job_id").toString());
                    switch (CATEGORY) {
                        case "mark_complete_status":
                            jobStatus = WebServiceController.parseByModel(items.toString(), JobStatus.class);
                            break;
                        case "mark_complete_task":
                            jobTask = WebServiceController.parseByModel(items.toString(), JobTask.class);
                            break;
                        case "unread_messages":
                            unRead = Utilities.parseInt(items.get(CATEGORY).toString());
                            notifyItem = WebServiceController.parseByModel(items.get("entries_job").toString(), JobEntry.class);
                            break;
                        case "read_messages":
                            clearNotification(jobId);
                            clearUnreadMessage(jobId);
                            unRead = 0;
                            break;
                        default:
                            break;
                    }
                    if (mPusherInterface != null) {
                        mPusherInterface.processPusher(jobId, CATEGORY, notifyItem, unRead, jobStatus, jobTask);
                    }
                    if (mOnCountPusher != null) {
                        mOnCountPusher.onPusherUpdateNotificationCount();
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "ReadNotification", e);
                }
            }
            return FINISH;
        }
    }

    private void setReadAsyncTask(String data) {
        ReadNotification mNotifyRealTime = new ReadNotification(data);
        mNotifyRealTime.execute();
    }

    public void setChannelEntry(String id, OnReceiveJournal mJournal) {
        if (mPusher == null) {
            return;
        }
        mPusher.unsubscribe("eagle_eye_journals");
        Channel channel = mPusher.subscribe("eagle_eye_journals");
        final String EVENT_ID_PUSHER = "new_journal_event_" + id;
        channel.bind(EVENT_ID_PUSHER, new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject journalObject = (JSONObject) jsonObject.get("new_journal_entry");
                    Iterator iterator = journalObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONArray jsonArray = journalObject.getJSONArray(key);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JobJournalItems journalItems = WebServiceController.parseByModel(jsonArray.get(index).toString(), JobJournalItems.class);
                            if (journalItems != null) {
                                mJournal.OnReceivedJournal(journalItems);
                            }
                        }

                    }
                    LogUtil.d(TAG, "tag", data);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "setChannelEntry", e);
                }
            }
        });
    }

    public void unChannelEntry() {
        if (mPusher != null) {
            mPusher.unsubscribe("eagle_eye_journals");
        }
    }

    private class PushNotification extends AsyncTask<String, String, String> {

        private final String FINISH = "PushNotification";
        private String sEventData;

        private PushNotification(String data) {
            this.sEventData = data;
        }

        @Override
        protected String doInBackground(String... params) {
            processNotificationEvent(sEventData);
            return FINISH;
        }

    }

    private class NewImageNotifyRealTime extends AsyncTask<String, String, NewRealTimeNotifyLog> {

        String sJsonString;

        private NewImageNotifyRealTime(String jsonString) {
            this.sJsonString = jsonString;
        }

        @Override
        protected NewRealTimeNotifyLog doInBackground(String... params) {
            NewRealTimeNotifyLog newItem;
            try {
                JSONObject jsonObject = new JSONObject(sJsonString);
                JSONObject items = (JSONObject) jsonObject.get("new_image_uploaded");
                if (items != null) {
                    newItem = WebServiceController.parseByModel(items.toString(), NewRealTimeNotifyLog.class);
                    if (onNotificationRealTimeUpdate != null) {
                        onNotificationRealTimeUpdate.onNotificationUpdateComplete(null, "", newItem);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "NewImageNotifyRealTime", e);
            }
            return null;
        }
    }

    private void processNotificationEvent(String data) {
        JSONObject items = null;
        String CATEGORY = getNotificationType(data);
        if (!"".equals(CATEGORY)) {
            String msg = data.replace("\\", "");//remove special Character
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(data);
                items = (JSONObject) jObject.get(CATEGORY);

            } catch (JSONException e) {
                LogUtil.e(TAG, "processNotificationEvent", e);
            }
            if (items != null) {
                JobEntry filterJobEntry = WebServiceController.parseByModel(items.toString(), JobEntry.class);
                if (filterJobEntry != null) {
                    pushNotification(filterJobEntry, msg, CATEGORY);
                }
            }
        } else if (data.contains(CHANGE_LEVEL)) {
            aActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utilities.onCreateSystemAlertDialog(aActivity.getApplicationContext(), "Notification", "Your level has been changed!", aActivity.getResources().getString(R.string.ok_title), aActivity.getResources().getString(R.string.empty), new OnClickAlertDialogListener() {

                        @Override
                        public void onOKClick() {
                            Utilities.handleNetworkErrors(aActivity);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                }
            });
        }

    }
    private void pushNotification(JobEntry notifyItem, String msgPusher, String mType) {
        LogUtil.d(TAG, "Pusher " + mType, msgPusher);
        NotificationCompat.Builder mBuilder = createNotification(notifyItem, mType);
        setSystemSoundNotification(mBuilder, mType);
        if (ADD_JOB.equals(mType)) {
            removeOldAddJob(notifyItem);
        }
        int notifyID = getNotificationID(notifyItem, mType);
        notifyItem.setUnFollowNotifyID(notifyID);
        notifyItem.setType(mType);
        saveAndRealTimeNotifyCount(notifyItem, mType);
        setRealTimeNotificationLog(mType, notifyItem);
        if (ADD_JOB.equals(previousNotifyType)) {
            try {
                Thread.sleep(200);
                Log.e(TAG, "notifyID_previousNotifyType " + notifyID + " " + mType);
                notificationManager.notify(notifyID, mBuilder.build());
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "pushNotification", e);
            }
        } else {
            Log.e(TAG, "notifyID " + notifyID + " " + mType);
            notificationManager.notify(notifyID, mBuilder.build());
        }
        previousNotifyType = mType;
    }

    private NotificationCompat.Builder createNotification(JobEntry notifyItem, String mType) {
        String sContentText;
        if (notifyItem.getText() != null && notifyItem.getText().length() > 40) {
            sContentText = notifyItem.getText().substring(0, 40) + "...";
        } else {
            sContentText = notifyItem.getText();
        }
        String unreadNotify = "";
        if (notifyItem.getUnreadMessages() > 0 && notifyItem.isFollowed()) {
            unreadNotify = "+" + notifyItem.getUnreadMessages();
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(aActivity.getApplicationContext()).setContentTitle("Eagle Eye    " + unreadNotify)
                .setSmallIcon(R.drawable.icon_eagle_notification)
                .setContentInfo(notifyItem.getUserName())
                .setContentText(sContentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyItem.getText()).setSummaryText(notifyItem.getName()))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setAutoCancel(false);

        PendingIntent contentIntent = createPendingIntent(notifyItem);
        mBuilder.setContentIntent(contentIntent);
        if (mType.equals(ENTRY_URGENT)) {
            mBuilder.setSubText("Urgent");
        }
        return mBuilder;
    }

    private void saveAndRealTimeNotifyCount(JobEntry notifyItem, String mType) {
        Gson gson = new Gson();
        String sText = gson.toJson(notifyItem);
        if (!isShareJournal(mType) && !ENTRY_NORMAL.equals(mType)) {
            Utilities.storeUnreadMessage(aActivity, sText);
        }
        Utilities.storeUnreadNotification(aActivity, sText);
        if (mOnCountPusher != null) {
            mOnCountPusher.onPusherUpdateNotificationCount();
        }
    }

    public static boolean isShareJournal(String mType) {
        return mType.equals(JOURNAL_SHARE) || mType.equals(JOURNAL_SHARE_ACCEPT) || mType.equals(JOURNAL_SHARE_DECLINE);
    }

    private void removeOldAddJob(JobEntry currentItem) {
        //Check and remove message
        Set<String> unReadSet = Prefs.getInstance(aActivity).getStringSetUnReadMessage(null);
        if (unReadSet != null) {
            unReadSet = new HashSet<>(unReadSet);
            Gson gson = new Gson();
            Iterator<String> iterator = unReadSet.iterator();
            while (iterator.hasNext()) {
                JobEntry item = gson.fromJson(iterator.next(), JobEntry.class);
                if (item != null && currentItem.getJobId().equals(item.getJobId())) {
                    if (Utilities.cmpTimeMilSeconds(currentItem.getCreatedAt(), item.getCreatedAt()) > 1000) {
                        iterator.remove();
                    }
                }
            }
            if (unReadSet.isEmpty()) {
                Prefs.getInstance(aActivity).removeUnReadMessage();
            } else {
                Prefs.getInstance(aActivity).putStringSetUnReadMessage(unReadSet);
            }
        }

        //Check and remove notification
        NotificationManager notificationManager = (NotificationManager) aActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> notifySet = Prefs.getInstance(aActivity).getStringSetNotification(null);
        if (notifySet != null) {
            notifySet = new HashSet<>(notifySet);
            Gson gson = new Gson();
            Iterator<String> iterator = notifySet.iterator();
            while (iterator.hasNext()) {
                JobEntry item = gson.fromJson(iterator.next(), JobEntry.class);
                int newJobID = 0;
                if (item != null && item.getJobId() != null) {
                    newJobID = item.getJobId();
                }
                if (newJobID == 0 && item != null && item.getJob() != null) {
                    newJobID = Utilities.parseInt(item.getJob().getId());
                }
                if (item != null && newJobID == currentItem.getJobId()) {
                    if (Utilities.cmpTimeMilSeconds(currentItem.getCreatedAt(), item.getCreatedAt()) > 1000) {
                        notificationManager.cancel(newJobID);
                        if (item.getUnFollowNotifyID() >= 2147482000) {
                            notificationManager.cancel(item.getUnFollowNotifyID());
                        }
                        iterator.remove();
                    }
                }
            }
            if (notifySet.isEmpty()) {
                notificationManager.cancelAll();
                Prefs.getInstance(aActivity).removeNotification();
            } else {
                Prefs.getInstance(aActivity).putStringSetNotification(notifySet);
            }
        } else {
            notificationManager.cancelAll();
        }
    }

    private int getNotificationID(JobEntry notifyItem, String mType) {
        //Logic for notification of follow and unfollow
        return notifyItem.isFollowed() && (mType.equals(MENTION) || mType.equals(ENTRY_URGENT) || mType.equals(ENTRY_NORMAL))
                ? notifyItem.getJobId() : Utilities.getMaxIndex(aActivity);
    }

    private PendingIntent createPendingIntent(JobEntry notifyItem) {
        // one request code per job, so a notification of another job leaves this one's extras alone
        int requestID = notifyItem.getJobId() == null ? 0 : notifyItem.getJobId();
        Intent intent = new Intent(aActivity, JobJournalActivity.class);
        String jobId = String.valueOf(notifyItem.getJobId());
        intent.putExtra("idRemove", jobId);
        intent.putExtra("jobName", notifyItem.getName() == null ? "" : notifyItem.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(aActivity.getApplicationContext(), requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Passes the notification to the real time notification listener
     *
     * @param mType
     * @param notifyItem
     */
    private void setRealTimeNotificationLog(String mType, JobEntry notifyItem) {
        if (onNotificationRealTimeUpdate != null &&
                (mType.equals(ADD_JOB) ||
                        mType.equals(JOURNAL_SHARE) ||
                        mType.equals(USER_REMINDER) ||
                        mType.equals(JOURNAL_SHARE_ACCEPT) ||
                        mType.equals(JOURNAL_SHARE_DECLINE))) {
            setDataRealTime(mType, notifyItem);
            onNotificationRealTimeUpdate.onNotificationUpdateComplete(notifyItem, mType, null);
        }
    }

    private int checkPriority(String type) {
        int priority = 0;
        switch (type) {
            case MENTION:
                priority = 1;
                break;
            case ENTRY_URGENT:
                priority = 2;
                break;
            case USER_REMINDER:
                priority = 3;
                break;
            case JOURNAL_SHARE:
                priority = 4;
                break;
            case JOURNAL_SHARE_ACCEPT:
                priority = 4;
                break;
            case JOURNAL_SHARE_DECLINE:
                priority = 4;
                break;
        }
        return priority;
    }

    /**
     * Set data to display
     *
     * @param mType
     * @param notifyItem
     */
    private void setDataRealTime(String mType, JobEntry notifyItem) {
        notifyItem.setUnread(true);
        if (mType.equals(ADD_JOB)) {
            notifyItem.setText("Added job to " + EagleEyeApplication.sUserLogin.getName());
        }
        if (mType.equals(JOURNAL_SHARE)) {
            notifyItem.setUnread(false);
            notifyItem.setText("Journal sharing request received");
        }
        if (mType.equals(JOURNAL_SHARE_ACCEPT)) {
            notifyItem.setUnread(false);
            notifyItem.setText("Journal sharing request accepted");
        }
        if (mType.equals(JOURNAL_SHARE_DECLINE)) {
            notifyItem.setUnread(false);
            notifyItem.setText("Journal sharing request declined");
        }
        UserInfos userInfos = new UserInfos();
        userInfos.setName(notifyItem.getUserName());
        notifyItem.setUser(userInfos);
        JobJournal job = new JobJournal();
        job.setId(String.valueOf(notifyItem.getJobId()));
        job.setBaseJobId(notifyItem.getJobBaseId());
        job.setName(notifyItem.getName());
        notifyItem.setJob(job);
        notifyItem.setPriority(checkPriority(mType));
    }

    public boolean checkPusherConnected() {
        return isPusherConnected;
    }

    public void connectPusher() {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            isDisconnectAsked = false;
            mPusher.connect();
        } catch (NullPointerException ex) {
            LogUtil.e(TAG, "connectPusher", ex);
        }
    }

    public void disconnectPusher() {
        isDisconnectAsked = true;
        if (mPusher != null) {
            mPusher.disconnect();
        }
    }

    @Override
    public void onConnectionStateChange(ConnectionStateChange change) {
        ConnectionState newState = change.getCurrentState();
        StringBuilder sb = new StringBuilder();
        sb.append("State change: ").append(newState.name());
        if (newState == ConnectionState.CONNECTED) {
            isPusherConnected = true;
            sb.append(" (").append(options.isEncrypted() ?
                    "SSL" : "Non SSL").append(")");
        } else {
            isPusherConnected = false;
        }
        if (newState == ConnectionState.DISCONNECTED && !isDisconnectAsked) {
            if (NetworkRegister.checkNetWorkInThread(aActivity)) {
                if (mPusher != null) {
                    connectPusher();
                }
            }
        }
        LogUtil.d(TAG, "onConnectionStateChange", sb.toString());
    }

    /**
     * Unsubscribes from the main channel, stops listening to the connection, closes it and
     * releases the pusher
     */
    public void onDestroy() {
        if (mPusher != null) {
            mPusher.unsubscribe(PUSHER_CHANNEL_NAME);
            mPusher.getConnection().unbind(ConnectionState.ALL, this);
            mPusher.disconnect();
            mPusher = null;
        }
    }

    @Override
    public void onError(String eventName, String eventData, Exception e) {
        if (aActivity != null && aActivity instanceof Activity) {
            aActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EagleEyeApplication.context, eventData, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private String getCategoryNotifyType(String data) {
        String CATEGORY = "";
        if (data.contains("unread_messages")) {
            CATEGORY = "unread_messages";
        }
        if (TextUtils.isEmpty(CATEGORY)) {
            if (data.contains("read_messages")) {
                CATEGORY = "read_messages";
            } else if (data.contains("mark_complete_status")) {
                CATEGORY = "mark_complete_status";
            } else if (data.contains("mark_complete_task")) {
                CATEGORY = "mark_complete_task";
            }
        }
        return CATEGORY;
    }

    private void clearNotification(int jobID) {
        NotificationManager notificationManager = (NotificationManager) aActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> stringSet = Prefs.getInstance(aActivity).getStringSetNotification(null);
        if (stringSet != null) {
            stringSet = new HashSet<>(stringSet);
            Gson gson = new Gson();
            Iterator<String> iterator = stringSet.iterator();
            while (iterator.hasNext()) {
                JobEntry item = gson.fromJson(iterator.next(), JobEntry.class);
                int newJobID = 0;
                if (item != null && item.getJobId() != null) {
                    newJobID = item.getJobId();
                }
                if (newJobID == 0 && item != null && item.getJob() != null) {
                    newJobID = Utilities.parseInt(item.getJob().getId());
                }
                if (newJobID == (jobID)) {
                    notificationManager.cancel(newJobID);
                    if (item != null && item.getUnFollowNotifyID() >= 2147482000) {
                        notificationManager.cancel(item.getUnFollowNotifyID());
                    }
                    iterator.remove();
                }
            }
            if (stringSet.size() == 0) {
                notificationManager.cancelAll();
                Prefs.getInstance(aActivity).removeNotification();
            } else {
                Prefs.getInstance(aActivity).putStringSetNotification(stringSet);
            }
        } else {
            notificationManager.cancelAll();
        }
    }

    private void clearUnreadMessage(int jobID) {
        Set<String> stringSet = Prefs.getInstance(aActivity).getStringSetUnReadMessage(null);
        if (stringSet != null) {
            stringSet = new HashSet<>(stringSet);
            Gson gson = new Gson();
            Iterator<String> iterator = stringSet.iterator();
            while (iterator.hasNext()) {
                JobEntry item = gson.fromJson(iterator.next(), JobEntry.class);
                int newJobID = 0;
                if (item != null && item.getJobId() != null) {
                    newJobID = item.getJobId();
                }
                if (newJobID == 0 && item != null && item.getJob() != null) {
                    newJobID = Utilities.parseInt(item.getJob().getId());
                }
                if (newJobID == (jobID)) {
                    iterator.remove();
                }
            }
            if (stringSet.isEmpty()) {
                Prefs.getInstance(aActivity).removeUnReadMessage();
            } else {
                Prefs.getInstance(aActivity).putStringSetUnReadMessage(stringSet);
            }
        }
    }

    private String getNotificationType(String data) {
        String CATEGORY = "";
        if (data.contains(MENTION)) {
            CATEGORY = MENTION;
        } else if (data.contains(ENTRY_URGENT)) {
            CATEGORY = ENTRY_URGENT;
        } else if (data.contains(ENTRY_NORMAL)) {
            CATEGORY = ENTRY_NORMAL;
        } else if (data.contains(ADD_JOB)) {
            CATEGORY = ADD_JOB;
        } else if (data.contains(JOURNAL_SHARE)) {
            CATEGORY = JOURNAL_SHARE;
        } else if (data.contains(USER_REMINDER)) {
            CATEGORY = USER_REMINDER;
        }
        if (data.contains(JOURNAL_SHARE_ACCEPT)) {
            CATEGORY = JOURNAL_SHARE_ACCEPT;
        }
        if (data.contains(JOURNAL_SHARE_DECLINE)) {
            CATEGORY = JOURNAL_SHARE_DECLINE;
        }
        return CATEGORY;
    }

    private void setSystemSoundNotification(NotificationCompat.Builder mBuilder, String mType) {
        AudioManager audioManager = (AudioManager) aActivity.getSystemService(Context.AUDIO_SERVICE);
        String pathURL = "";
        switch (audioManager.getRingerMode()) {
            default:
                pathURL = getUrlOfNotification(mType);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (mType.equals(ENTRY_URGENT)) {
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                if (mType.equals(ENTRY_URGENT)) {
                    pathURL = "android.resource://" + aActivity.getPackageName() + "/" + R.raw.urgent;
                }
                break;
        }
        if (!"".equals(pathURL)) {
            mBuilder.setSound(Uri.parse(pathURL), AudioManager.STREAM_SYSTEM);
        }
    }

    private String getUrlOfNotification(String mType) {
        String pathURL;
        switch (mType) {
            case ENTRY_URGENT:
                pathURL = "android.resource://" + aActivity.getPackageName() + "/" + R.raw.urgent;
                break;
            case ADD_JOB:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "getUrlOfNotification", e);
                }
                pathURL = "android.resource://" + aActivity.getPackageName() + "/" + R.raw.add;
                break;
            default:
                pathURL = "android.resource://" + aActivity.getPackageName() + "/" + R.raw.job;
                break;
        }
        return pathURL;
    }
}
