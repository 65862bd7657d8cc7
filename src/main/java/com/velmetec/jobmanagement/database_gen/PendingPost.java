/*
 * Data holder for one row of the PENDING_POST table that can also act on the database itself once
 * a DAO session is attached. PendingPostDao calls __setDaoSession when it loads or stores the
 * object. After that, delete, update and refresh go through the session's PendingPostDao, and
 * getPendingImageList loads the post's images from PendingImageDao by postID. A second image list,
 * imageList, is kept only in memory and has no column.
 */
package com.velmetec.jobmanagement.database_gen;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "PENDING_POST".
 */
public class PendingPost {

    /**
     * Null until inserted; PendingPostDao then sets it to the generated row id, and it must be
     * non-null before images can be loaded.
     */
    private Long postID;
    private String postText;
    private String listUser;
    private String postPriority;
    private String jobId;
    private String userId;
    private String organizationId;
    private String requestKey;
    private String groupKey;
    private Boolean isSend;
    private String entryID;
    private Boolean isDB;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PendingPostDao myDao;

    /**
     * Relation cache filled by getPendingImageList from PENDING_IMAGE rows; it is separate from
     * imageList, which the DAO never reads or writes.
     */
    private List<PendingImage> PendingImageList;
    private List<PendingImage> imageList;

    public PendingPost() {
    }

    public PendingPost(Long postID) {
        this.postID = postID;
    }

    public PendingPost(Long postID, String postText, String listUser, String postPriority, String jobId, String userId, String organizationId, String requestKey, String groupKey, Boolean isSend, String entryID, Boolean isDB) {
        this.postID = postID;
        this.postText = postText;
        this.listUser = listUser;
        this.postPriority = postPriority;
        this.jobId = jobId;
        this.userId = userId;
        this.organizationId = organizationId;
        this.requestKey = requestKey;
        this.groupKey = groupKey;
        this.isSend = isSend;
        this.entryID = entryID;
        this.isDB = isDB;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // myDao follows the session: passing null detaches the entity, after which delete, update
        // and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPendingPostDao() : null;
    }

    public Long getPostID() {
        return postID;
    }

    public void setPostID(Long postID) {
        this.postID = postID;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public String getListUser() {
        return listUser;
    }

    public void setListUser(String listUser) {
        this.listUser = listUser;
    }

    public String getPostPriority() {
        return postPriority;
    }

    public void setPostPriority(String postPriority) {
        this.postPriority = postPriority;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public Boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(Boolean isSend) {
        this.isSend = isSend;
    }

    public String getEntryID() {
        return entryID;
    }

    public void setEntryID(String entryID) {
        this.entryID = entryID;
    }

    public Boolean getIsDB() {
        return isDB;
    }

    public void setIsDB(Boolean isDB) {
        this.isDB = isDB;
    }

    /** To-many relationship, cleared and queried again on every access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PendingImage> getPendingImageList() {

        // The list returned by the previous call is the same object and is emptied in place here,
        // so every call ends up running the query again.
        if (PendingImageList != null) {
            PendingImageList.clear();
        }

        if (PendingImageList == null || PendingImageList.isEmpty()) {
            // Without a session there is no DAO to query; this is the case for objects built with
            // new and never inserted or loaded.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PendingImageDao targetDao = daoSession.getPendingImageDao();
            // this.postID is unboxed to long here, so a post with no id throws
            // NullPointerException. A post with postID 5, for example, gets every image whose
            // POST_ID is 5.
            ArrayList<PendingImage> pendingImageListNew = (ArrayList<PendingImage>) targetDao._queryPendingPost_PendingImageList(this.postID);
            // The check is repeated under the lock: if another thread already stored a non-empty
            // list, that list is kept and this query result is dropped.
            synchronized (this) {
                if (PendingImageList == null || PendingImageList.isEmpty()) {
                    PendingImageList = pendingImageListNew;
                }
            }
        }
        return PendingImageList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPendingImageList() {
        // Dropping the reference instead of clearing it leaves lists handed out earlier intact.
        PendingImageList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each active-entity method needs the DAO set by __setDaoSession and fails fast with
        // DaoException otherwise.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public List<PendingImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<PendingImage> imageList) {
        this.imageList = imageList;
    }

    /**
     * Creates the list on first use and appends every element of the argument, keeping duplicates;
     * a null argument makes addAll throw NullPointerException.
     */
    public void AddAllImageList(ArrayList<PendingImage> list) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.addAll(list);
    }
}
