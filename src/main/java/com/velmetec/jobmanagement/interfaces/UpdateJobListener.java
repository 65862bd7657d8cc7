package com.velmetec.jobmanagement.interfaces;

import com.velmetec.jobmanagement.models.JobInfos;

/**
 * Called with job info to update the job wall.
 */
public interface UpdateJobListener {
    void updateJobWall(JobInfos jobInfos);
}
