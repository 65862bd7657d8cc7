/*
 * Mutable record of one job entry, combining who posted it and when, its text and attachments,
 * read and follow state, notification fields and job identifiers. The job is reachable both as a
 * nested JobJournal and as the numeric job_id, and nothing keeps the two in step. Primitive int
 * and boolean fields default to 0 and false, while the Integer ids and all object fields start as
 * null.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class JobEntry {
    /**
     * Primitive int, so an unset user id reads as 0 rather than null; the user field holds the
     * separate UserInfos object.
     */
    private int user_id;
    private String type;
    private int priority;
    /**
     * Timestamps are kept as raw strings; no parsing or format check happens here.
     */
    private String created_at;
    private String updated_at;
    private String request_key;
    private String group_key;
    private JobJournal job;
    private UserInfos user;
    /**
     * Integer, unlike user_id, so a missing job id stays null; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer job_id;
    private Integer id;
    private String text;
    private List<FileAttachment> attachments;
    /**
     * Exposed through isUnread and setUnread rather than accessor names that match the field.
     */
    private boolean is_unread;
    private String client_name;
    private boolean followed;
    private int unread_messages;
    private String type_notification;
    /**
     * Plain int with no link to the followed flag in this class; it stays 0 until set.
     */
    private int unFollowNotifyID;
    private String user_name;
    private String name;
    private String custom_job_id;
    private String job_journal_share_id;
    private String warranty_link;

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int userId) {
        this.user_id = userId;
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

    public JobJournal getJob() {
        return job;
    }

    public void setJob(JobJournal job) {
        this.job = job;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserInfos getUser() {
        return user;
    }

    public void setUser(UserInfos user) {
        this.user = user;
    }

    public List<FileAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<FileAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Alias for custom_job_id: both getJobBaseId and getCustomJobId read the same field, so there
     * is no separate base id.
     */
    public String getJobBaseId() {
        return getCustomJobId();
    }

    /**
     * Writes through setCustomJobId, so it overwrites any value set there, and the reverse also
     * holds.
     */
    public void setJobBaseId(String baseJobId) {
        this.setCustomJobId(baseJobId);
    }

    public String getClientName() {
        return client_name;
    }

    public void setClientName(String clientName) {
        this.client_name = clientName;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Not derived from is_unread; the count and the flag are set independently.
     */
    public int getUnreadMessages() {
        return unread_messages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unread_messages = unreadMessages;
    }

    public Integer getJobId() {
        return job_id;
    }

    public void setJobId(Integer jobId) {
        this.job_id = jobId;
    }

    public String getTypeNotification() {
        return type_notification;
    }

    public void setTypeNotification(String typeNotification) {
        this.type_notification = typeNotification;
    }

    public int getUnFollowNotifyID() {
        return unFollowNotifyID;
    }

    public void setUnFollowNotifyID(int unFollowNotifyID) {
        this.unFollowNotifyID = unFollowNotifyID;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomJobId() {
        return custom_job_id;
    }

    public void setCustomJobId(String customJobId) {
        this.custom_job_id = customJobId;
    }

    public boolean isUnread() {
        return is_unread;
    }

    public void setUnread(boolean unread) {
        is_unread = unread;
    }

    public String getJobJournalShareId() {
        return job_journal_share_id;
    }

    public void setJobJournalShareId(String jobJournalShareId) {
        this.job_journal_share_id = jobJournalShareId;
    }

    public String getWarrantyLink() {
        return warranty_link;
    }

    public void setWarrantyLink(String warrantyLink) {
        this.warranty_link = warrantyLink;
    }

    /**
     * The type here is a String, unlike the int type field in JobInfos.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
