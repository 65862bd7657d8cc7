package com.velmetec.jobmanagement.interfaces;

/**
 * Registered via GcmIntentService.updateCountNotify and invoked after each posted notification is
 * stored.
 */
public interface OnCountPusher {
	void onPusherUpdateNotificationCount();
}
