/*
 * Created empty and filled through setters, so every field is null until its setter runs. Only
 * user id and token can be read back.
 */
package com.velmetec.jobmanagement.models;

/**
 * Login data handed from FragmentDetail to its tabs.
 */
public class TransferToFragmentItem {
    private String userId;
    private String token;
    private String jobId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
