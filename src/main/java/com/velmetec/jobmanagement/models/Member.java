/*
 * Records one user's membership on a job: the job id, the linked UserLogin, timestamps and
 * per-user flags for flagged, followed and dashboard display. Each accessor reads or writes one
 * field with no checks.
 */
package com.velmetec.jobmanagement.models;

import com.velmetec.jobmanagement.database_gen.UserLogin;

public class Member {

    /**
     * id and job_id are primitive longs, so an unset value reads as 0 rather than null, and a
     * caller cannot tell an unset id from a real 0.
     */
    private long id;
    private long job_id;
    private boolean flagged;
    private String created_at;
    private String updated_at;
    private boolean on_dashboard;
    /**
     * activate_on is a raw string with no parsing, like created_at and updated_at.
     */
    private String activate_on;
    private UserLogin user;
    private boolean followed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return job_id;
    }

    public void setJobId(long jobId) {
        this.job_id = jobId;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updated_at = updatedAt;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isOnDashBoard() {
        return on_dashboard;
    }

    public void setOnDashBoard(boolean onDashBoard) {
        this.on_dashboard = onDashBoard;
    }

    public String getActivateOn() {
        return activate_on;
    }

    public void setActivateOn(String activateOn) {
        this.activate_on = activateOn;
    }

    public UserLogin getUser() {
        return user;
    }

    public void setUser(UserLogin user) {
        this.user = user;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
