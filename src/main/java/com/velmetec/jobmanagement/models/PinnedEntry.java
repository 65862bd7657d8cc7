/*
 * Ties a pinned JobEntry to its job. job_id is a string while job_entry_id is a nullable Integer,
 * and pinned_at stays an unparsed string.
 */
package com.velmetec.jobmanagement.models;

public class PinnedEntry {
    private String job_id;
    private Integer job_entry_id;
    private String pinned_at;
    private JobEntry job_entry;

    public String getJobId() {
        return job_id;
    }

    public Integer getJobEntryId() {
        return job_entry_id;
    }

    public String getPinnedAt() {
        return pinned_at;
    }

    public JobEntry getJobEntry() {
        return job_entry;
    }
}
