/*
 * Maps PendingPost objects to the twelve columns of the PENDING_POST table for the greenDAO base
 * class. It creates and drops the table, binds fields to statement parameters on save, builds or
 * refills objects from cursor columns on load, and writes the generated key back after insert.
 * Unlike the image DAO, it keeps the session it was built with and hands it to each entity it
 * attaches. That is what lets a PendingPost delete, update or refresh itself and load its images.
 */
package com.velmetec.jobmanagement.database_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PENDING_POST".
*/
public class PendingPostDao extends AbstractDao<PendingPost, Long> {

    public static final String TABLENAME = "PENDING_POST";

    /**
     * Properties of entity PendingPost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is the cursor offset of the column and n + 1 its statement parameter, so
         * PostID is offset 0 and parameter 1 while IsDB is offset 11 and parameter 12; the order
         * must match createTable.
         */
        public final static Property PostID = new Property(0, Long.class, "postID", true, "POST_ID");
        public final static Property PostText = new Property(1, String.class, "postText", false, "POST_TEXT");
        public final static Property ListUser = new Property(2, String.class, "listUser", false, "LIST_USER");
        public final static Property PostPriority = new Property(3, String.class, "postPriority", false, "POST_PRIORITY");
        public final static Property JobId = new Property(4, String.class, "jobId", false, "JOB_ID");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property OrganizationId = new Property(6, String.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property RequestKey = new Property(7, String.class, "requestKey", false, "REQUEST_KEY");
        public final static Property GroupKey = new Property(8, String.class, "groupKey", false, "GROUP_KEY");
        public final static Property IsSend = new Property(9, Boolean.class, "isSend", false, "IS_SEND");
        public final static Property EntryID = new Property(10, String.class, "entryID", false, "ENTRY_ID");
        public final static Property IsDB = new Property(11, Boolean.class, "isDB", false, "IS_DB");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached entities get no session.
     */
    private DaoSession daoSession;


    public PendingPostDao(DaoConfig config) {
        super(config);
    }
    
    public PendingPostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_SEND and IS_DB are INTEGER columns holding 1 or 0 because SQLite has no boolean type.
        // No column other than the key has a constraint, so every other field may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PENDING_POST' (" +
                "'POST_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: postID
                "'POST_TEXT' TEXT," + // 1: postText
                "'LIST_USER' TEXT," + // 2: listUser
                "'POST_PRIORITY' TEXT," + // 3: postPriority
                "'JOB_ID' TEXT," + // 4: jobId
                "'USER_ID' TEXT," + // 5: userId
                "'ORGANIZATION_ID' TEXT," + // 6: organizationId
                "'REQUEST_KEY' TEXT," + // 7: requestKey
                "'GROUP_KEY' TEXT," + // 8: groupKey
                "'IS_SEND' INTEGER," + // 9: isSend
                "'ENTRY_ID' TEXT," + // 10: entryID
                "'IS_DB' INTEGER);"); // 11: isDB
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PENDING_POST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PendingPost entity) {
        // Clearing first means a null field leaves its parameter NULL rather than carrying over
        // the value bound for the previous entity, and a null postID lets AUTOINCREMENT pick the
        // key.
        stmt.clearBindings();
 
        Long postID = entity.getPostID();
        if (postID != null) {
            stmt.bindLong(1, postID);
        }
 
        String postText = entity.getPostText();
        if (postText != null) {
            stmt.bindString(2, postText);
        }
 
        String listUser = entity.getListUser();
        if (listUser != null) {
            stmt.bindString(3, listUser);
        }
 
        String postPriority = entity.getPostPriority();
        if (postPriority != null) {
            stmt.bindString(4, postPriority);
        }
 
        String jobId = entity.getJobId();
        if (jobId != null) {
            stmt.bindString(5, jobId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(7, organizationId);
        }
 
        String requestKey = entity.getRequestKey();
        if (requestKey != null) {
            stmt.bindString(8, requestKey);
        }
 
        String groupKey = entity.getGroupKey();
        if (groupKey != null) {
            stmt.bindString(9, groupKey);
        }
 
        Boolean isSend = entity.getIsSend();
        if (isSend != null) {
            // true becomes 1 and false 0, while null leaves IS_SEND NULL, so all three states
            // survive a round trip.
            stmt.bindLong(10, isSend ? 1L: 0L);
        }
 
        String entryID = entity.getEntryID();
        if (entryID != null) {
            stmt.bindString(11, entryID);
        }
 
        Boolean isDB = entity.getIsDB();
        if (isDB != null) {
            // Same three-state mapping as isSend, for the last parameter, 12.
            stmt.bindLong(12, isDB ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(PendingPost entity) {
        // Runs on entities this DAO loads or stores, giving each the session needed by
        // getPendingImageList, delete, update and refresh.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PendingPost readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset + i into constructor parameter i, so a cursor holding
        // other columns before these passes their count as offset. NULL becomes null and nonzero
        // integers become true.
        PendingPost entity = new PendingPost(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // postID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // postText
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // listUser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // postPriority
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jobId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // organizationId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // requestKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupKey
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isSend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // entryID
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // isDB
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PendingPost entity, int offset) {
        // Overwrites every field of an existing object in place, with the same offsets and null
        // handling as the constructor form above.
        entity.setPostID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setListUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPostPriority(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJobId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrganizationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRequestKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsSend(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setEntryID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsDB(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PendingPost entity, long rowId) {
        // The row id SQLite assigned is copied into the entity; for example, inserting a post with
        // null postID that gets row id 3 leaves postID set to 3.
        entity.setPostID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PendingPost entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPostID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh on these entities.
        return true;
    }

}
