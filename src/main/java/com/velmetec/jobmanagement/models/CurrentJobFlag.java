/*
 * Plain holder for four boolean flags and one level string, each read and written through a paired
 * accessor; the booleans default to false and the level stays null until it is set.
 */
package com.velmetec.jobmanagement.models;

public class CurrentJobFlag {
    private boolean flag;
    private boolean follow;
    private boolean on_dashboard;
    private String level;
    private boolean is_member;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isOnDashboard() {
        return on_dashboard;
    }

    public void setOnDashboard(boolean onDashboard) {
        on_dashboard = onDashboard;
    }

    public boolean isMember() {
        return is_member;
    }

    /**
     * The setter is named setIsMember while the getter is isMember, so code that pairs accessors
     * by name must use these exact names.
     */
    public void setIsMember(boolean isMember) {
        is_member = isMember;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
