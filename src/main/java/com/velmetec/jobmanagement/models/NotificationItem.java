/*
 * Holds one notification as shown to a user: who caused it, which job it concerns, its text,
 * timing, priority, follow state, unread count, attachments and an optional embedded JobJournal.
 * Every accessor reads or replaces one field. The job id, custom job id and client name here are
 * kept apart from those inside the embedded job, and nothing keeps them in step.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class NotificationItem {

    /**
     * job_id is a nullable Integer, while user_id, priority, unread_messages and unFollowNotifyID
     * are primitive ints that read 0 when unset, so only job_id can show that it was never given.
     */
    private Integer job_id;
    /**
     * The accessors for user_name are spelled getUsername and setUsername, not named after the
     * field.
     */
    private String user_name;
    private int user_id;
    private String request_key;
    private String group_key;
    private String created_at;
    private String updated_at;
    private String text;
    private String custom_job_id;
    private int priority;
    private boolean followed;
    private int unread_messages;
    /**
     * job is a full JobJournal held by reference; getCustomJobId and getClientName here return
     * their own fields and never consult its getBaseJobId or getClientName.
     */
    private JobJournal job;
    private String client_name;
    private String type_notification;
    /**
     * attachments is stored and returned by reference and stays null until setAttachments is
     * called, so callers iterating it must handle null.
     */
    private List<FileAttachment> attachments;
    private int unFollowNotifyID;
    private String name;

    public Integer getJobId() {
        return job_id;
    }

    public void setJobId(Integer jobId) {
        this.job_id = jobId;
    }

    public String getUsername() {
        return user_name;
    }

    public void setUsername(String username) {
        this.user_name = username;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int userId) {
        this.user_id = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCustomJobId() {
        return custom_job_id;
    }

    public void setCustomJobId(String customJobId) {
        this.custom_job_id = customJobId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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

    public String getRequestKey() {
        return request_key;
    }

    public void setRequestKey(String requestKey) {
        this.request_key = requestKey;
    }

    public String getGroupKey() {
        return group_key;
    }

    public void setGroupKey(String groupKey) {
        this.group_key = groupKey;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getUnreadMessages() {
        return unread_messages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unread_messages = unreadMessages;
    }


    public JobJournal getJob() {
        return job;
    }

    public void setJob(JobJournal job) {
        this.job = job;
    }

    public String getClientName() {
        return client_name;
    }

    public void setClientName(String clientName) {
        client_name = clientName;
    }

    public List<FileAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<FileAttachment> attachments) {
        this.attachments = attachments;
    }

    public String getTypeNotification() {
        return type_notification;
    }

    /**
     * The parameter keeps the field's snake_case name, so the assignment needs this. to reach the
     * field.
     */
    public void setTypeNotification(String type_notification) {
        this.type_notification = type_notification;
    }

    public int getUnFollowNotifyID() {
        return unFollowNotifyID;
    }

    public void setUnFollowNotifyID(int unFollowNotifyID) {
        this.unFollowNotifyID = unFollowNotifyID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
