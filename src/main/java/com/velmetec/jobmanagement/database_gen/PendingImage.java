/*
 * Plain data holder for one row of the PENDING_IMAGE table, read and written by PendingImageDao
 * through these accessors and the full constructor, whose argument order matches the table's
 * columns.
 */
package com.velmetec.jobmanagement.database_gen;

/**
 * Entity mapped to table "PENDING_IMAGE".
 */
public class PendingImage {

    /**
     * Null until the row is inserted; the DAO then writes the generated row id here.
     */
    private Long imageId;
    private String imageUrl;
    private String imageSource;
    private Boolean isSend;
    private String dateCreate;
    /**
     * Primitive, so it defaults to 0 when never set and is always written to the NOT NULL POST_ID
     * column; PendingPost loads its images by matching this value.
     */
    private long postID;

    public PendingImage() {
    }

    public PendingImage(Long imageId) {
        this.imageId = imageId;
    }

    public PendingImage(Long imageId, String imageUrl, String imageSource, Boolean isSend, String dateCreate, long postID) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
        this.imageSource = imageSource;
        this.isSend = isSend;
        this.dateCreate = dateCreate;
        this.postID = postID;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public Boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(Boolean isSend) {
        this.isSend = isSend;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public long getPostID() {
        return postID;
    }

    public void setPostID(long postID) {
        this.postID = postID;
    }

}
