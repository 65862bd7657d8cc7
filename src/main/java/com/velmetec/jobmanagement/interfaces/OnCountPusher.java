package com.velmetec.jobmanagement.interfaces;

/**
 * Registered via GcmIntentService.updateCountNotify or InitPusher.updateCountNotify and invoked
 * after a notification is stored or a real-time read, unread or status event is handled.
 */
public interface OnCountPusher {
	void onPusherUpdateNotificationCount();
}
