package com.velmetec.jobmanagement.interfaces;

import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.NewRealTimeNotifyLog;

/**
 * Delivers a new entry together with its action name and log record.
 */
public interface OnNotificationRealTimeUpdate {
    void onNotificationUpdateComplete(JobEntry newNotify, String actionName, NewRealTimeNotifyLog notifyLog);
}
