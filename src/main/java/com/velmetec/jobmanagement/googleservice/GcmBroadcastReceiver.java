/*
 * Redirects the received intent itself, extras included, to GcmIntentService, so the service reads
 * the message exactly as it arrived.
 */
package com.velmetec.jobmanagement.googleservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to GcmIntentService, holding a wake lock until the service
 * calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
        // RESULT_OK reports to the sender of the ordered broadcast that the message was taken.
        setResultCode(Activity.RESULT_OK);
    }
}
