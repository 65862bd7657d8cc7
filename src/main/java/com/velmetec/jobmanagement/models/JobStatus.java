/*
 * Carries one status step of a job: its label, owning job id, ordinal and sequence number,
 * completion data and the name of the next status. Each accessor reads or writes one field
 * directly, with no checks or conversions.
 */
package com.velmetec.jobmanagement.models;

public class JobStatus {
    private String id;
    private String status;
    private String job_id;
    private String completion_date;
    /**
     * ordinal is a string while sequenceNumber is an int, and the two are independent; sorting by
     * ordinal as text puts "10" before "9".
     */
    private String ordinal;
    private String created_at;
    private String message;
    private String mark;
    /**
     * sequenceNumber is the only camelCase field here and reads 0 when never set.
     */
    private int sequenceNumber;
    private String job_status_id;
    private String next_status;
    /**
     * is_complete and completed_job are separate flags, both false by default; setComplete touches
     * only is_complete and setCompletedJob only completed_job.
     */
    private boolean is_complete;
    private boolean completed_job;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobId() {
        return job_id;
    }

    public void setJobId(String jobId) {
        this.job_id = jobId;
    }

    public String getCompletionDate() {
        return completion_date;
    }

    public void setCompletionDate(String completionDate) {
        this.completion_date = completionDate;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * The getter is named getCreated_at while its setter is setCreatedAt, so code looking up the
     * pair by one naming pattern finds only one of them.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isComplete() {
        return is_complete;
    }

    public void setComplete(boolean complete) {
        is_complete = complete;
    }

    public String getNextStatus() {
        return next_status;
    }

    public void setNextStatus(String nextStatus) {
        this.next_status = nextStatus;
    }

    public boolean isCompletedJob() {
        return completed_job;
    }

    public void setCompletedJob(boolean completedJob) {
        this.completed_job = completedJob;
    }

    public String getJobStatusId() {
        return job_status_id;
    }

    public void setJobStatusId(String jobStatusId) {
        this.job_status_id = jobStatusId;
    }
}
