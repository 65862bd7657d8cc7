/*
 * One job document: its comment, its creation and update times kept as unparsed strings, the file
 * to download and the JobEntry it belongs to. All fields are read-only here.
 */
package com.velmetec.jobmanagement.models;

public class JobDocsItem {
    private String comment;
    private String created_at;
    private String updated_at;
    private FileToDownloadDocument file;
    private JobEntry job_entry;

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public FileToDownloadDocument getFile() {
        return file;
    }

    public JobEntry getJobEntry() {
        return job_entry;
    }
}
