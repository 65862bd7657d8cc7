/*
 * Carries the job id, entry id and attachment string for one notification. Both ids are boxed
 * Integers, so they read as null until set, and unboxing them before then throws a
 * NullPointerException.
 */
package com.velmetec.jobmanagement.models;

public class NewRealTimeNotifyLog {

    private Integer job_id;
    private Integer entry_id;
    private String attachment;

    public Integer getJobId() {
        return job_id;
    }

    public void setJobId(Integer jobId) {
        this.job_id = jobId;
    }

    public Integer getEntryId() {
        return entry_id;
    }

    public void setEntryId(Integer entryId) {
        this.entry_id = entryId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

}
