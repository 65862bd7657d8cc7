package com.velmetec.jobmanagement.interfaces;

import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;

/**
 * One callback shared by all pusher actions, with actionType passed alongside the payload objects.
 */
public interface PusherInterface {
	void processPusher(int actionType, String message, JobEntry entry, int count, JobStatus jobStatus, JobTask jobTask);
	
}
