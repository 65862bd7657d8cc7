/*
 * Builds and posts a system notification for a JobEntry, and creating an instance posts it at
 * once. createNotify sets a title with the unread count, shortened text, expandable full text and
 * vibration, then attaches a PendingIntent from createPendingIntent. That intent opens
 * JobJournalActivity for followed jobs and NotificationActivity for others, passing the job id and
 * name as extras.
 */
package com.velmetec.jobmanagement.controllers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velmetec.jobmanagement.JobJournalActivity;
import com.velmetec.jobmanagement.NotificationActivity;
import com.velmetec.jobmanagement.R;
import com.velmetec.jobmanagement.models.JobEntry;

public class PushNotification extends NotificationCompat {

    Context mContext;
    JobEntry jobEntry;

    private PushNotification(JobEntry jobEntry, Context context) {
        this.jobEntry = jobEntry;
        this.mContext = context;
        createNotify(context, jobEntry);
    }

    public void createNotify(Context context, JobEntry jobNotified) {
        String sContentText;
        // Text over 40 characters is cut to its first 40 plus "...", so a 50-character message
        // shows 43 characters while the big-text style still shows all of it.
        if (jobNotified.getText().length() > 40) {
            sContentText = jobNotified.getText().substring(0, 40) + "...";
        } else {
            sContentText = jobNotified.getText();
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("Eagle Eye" + "    " + jobNotified.getUnreadMessages())
                .setSmallIcon(R.drawable.icon_eagle_notification)
                .setContentInfo(jobNotified.getUserName())
                .setContentText(sContentText)
                .setStyle((new NotificationCompat.BigTextStyle()).bigText(jobNotified.getText()).setSummaryText(jobNotified.getName()))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(false);

        PendingIntent contentIntent = createPendingIntent(context, jobNotified);
        // The job id is used as the notification id, so a new notification for the same job
        // replaces the earlier one.
        mBuilder.setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(jobNotified.getJobId(), mBuilder.build());
    }

    private PendingIntent createPendingIntent(Context context, JobEntry notifyItem) {
        // A request code from the current time keeps each PendingIntent distinct; Math.abs turns a
        // negative truncated int positive.
        int requestID = Math.abs((int) System.currentTimeMillis());

        Intent intent;
        if (notifyItem.isFollowed()) {
            intent = new Intent(context, JobJournalActivity.class);

        } else {
            intent = new Intent(context, NotificationActivity.class);

        }
        String jobID = String.valueOf(notifyItem.getJobId());

        // The job id travels as a String under "idRemove", not as a number.
        intent.putExtra("idRemove", jobID);
        String jobName = notifyItem.getName();
        jobName = jobName == null ? "" : jobName;
        intent.putExtra("jobName", jobName);

        // SINGLE_TOP reuses the activity if it is already on top, delivering this intent to that
        // instance instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so only this one's
        // extras stay valid.
        return PendingIntent.getActivity(
                context.getApplicationContext(), requestID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
