/*
 * Holds one journal entry with its author, priority, grouping keys, pin state, user and
 * attachments. Only text, priority, user id, the two keys, pin state and attachments have setters;
 * id, the timestamps, warranty_link and user come only from parsed data.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

/**
 * One journal entry. Serialized and parsed again as JobEntry, so the keys they share are spelled
 * the same.
 */
public class JobJournalItems {
    /**
     * Kept as a string even though it is an id, and it has no setter, so a locally built entry has
     * a null id.
     */
    private String id;
    private String user_id;
    private String text;
    private String priority;
    private String created_at;
    private String updated_at;
    private String request_key;
    private String group_key;
    /**
     * A primitive, so an entry without this key reads 0. The Boolean pin_post, by contrast, stays
     * null when its key is absent.
     */
    private int warranty_link;
    private Boolean pin_post;
    private UserInfos user;
    /**
     * Null rather than empty when the parsed entry has no attachments and setAttachments has not
     * run, so a caller must check before iterating.
     */
    private List<Attachments> attachments;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getUpdatedAt() {
        return updated_at;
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

    public int getWarrantyLink() {
        return warranty_link;
    }

    public Boolean getPinPost() {
        return pin_post;
    }

    public void setPinPost(Boolean pinPost) {
        this.pin_post = pinPost;
    }

    public UserInfos getUser() {
        return user;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }
}
