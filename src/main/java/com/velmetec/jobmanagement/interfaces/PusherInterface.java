package com.velmetec.jobmanagement.interfaces;

import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;

/**
 * One callback shared by all pusher actions, with the job id and the category passed alongside the
 * payload objects.
 */
public interface PusherInterface {
	void processPusher(int jobId, String category, JobEntry entry, int count, JobStatus jobStatus, JobTask jobTask);
	
}
