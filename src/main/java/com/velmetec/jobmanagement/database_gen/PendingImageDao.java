/*
 * Maps PendingImage objects to rows of the PENDING_IMAGE table for the greenDAO base class. It
 * creates and drops the table, binds an object's fields to statement parameters when saving,
 * rebuilds or refills objects from cursor columns when loading, and writes the generated key back
 * after insert. It also serves the image list of a PendingPost, looking rows up by post id through
 * a query that is built once and reused.
 */
package com.velmetec.jobmanagement.database_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "PENDING_IMAGE".
*/
public class PendingImageDao extends AbstractDao<PendingImage, Long> {

    public static final String TABLENAME = "PENDING_IMAGE";

    /**
     * Properties of entity PendingImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position in the cursor and must match the CREATE
         * TABLE column order; the fourth argument marks ImageId as the primary key.
         */
        public final static Property ImageId = new Property(0, Long.class, "imageId", true, "IMAGE_ID");
        public final static Property ImageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageSource = new Property(2, String.class, "imageSource", false, "IMAGE_SOURCE");
        public final static Property IsSend = new Property(3, Boolean.class, "isSend", false, "IS_SEND");
        public final static Property DateCreate = new Property(4, String.class, "dateCreate", false, "DATE_CREATE");
        public final static Property PostID = new Property(5, long.class, "postID", false, "POST_ID");
    }

    /**
     * Built lazily on first use under a lock on the DAO, then shared; each thread gets its own
     * copy through forCurrentThread.
     */
    private Query<PendingImage> pendingPost_PendingImageListQuery;

    public PendingImageDao(DaoConfig config) {
        super(config);
    }
    
    public PendingImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'PENDING_IMAGE'
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PENDING_IMAGE' (" +
                "'IMAGE_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: imageId
                "'IMAGE_URL' TEXT," + // 1: imageUrl
                "'IMAGE_SOURCE' TEXT," + // 2: imageSource
                "'IS_SEND' INTEGER," + // 3: isSend
                "'DATE_CREATE' TEXT," + // 4: dateCreate
                "'POST_ID' INTEGER NOT NULL );"); // 5: postID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PENDING_IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PendingImage entity) {
        // Statement parameters are 1-based while property ordinals are 0-based, so ordinal 3
        // (IsSend) goes to parameter 4. Any field left unbound after clearBindings is stored as
        // NULL, which lets a null imageId take an AUTOINCREMENT value.
        stmt.clearBindings();
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(1, imageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(2, imageUrl);
        }
 
        String imageSource = entity.getImageSource();
        if (imageSource != null) {
            stmt.bindString(3, imageSource);
        }
 
        Boolean isSend = entity.getIsSend();
        if (isSend != null) {
            // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(4, isSend ? 1L: 0L);
        }
 
        String dateCreate = entity.getDateCreate();
        if (dateCreate != null) {
            stmt.bindString(5, dateCreate);
        }
        // Bound without a null check because postID is a primitive and the column is NOT NULL.
        stmt.bindLong(6, entity.getPostID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PendingImage readEntity(Cursor cursor, int offset) {
        // The column at offset + i holds property i, so when the cursor begins with other columns,
        // offset skips them. NULL columns become null fields, except POST_ID, which is read as a
        // plain long.
        PendingImage entity = new PendingImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // imageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageSource
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isSend
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateCreate
            cursor.getLong(offset + 5) // postID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PendingImage entity, int offset) {
        // Refills an existing object in place, keeping the same instance, with the same mapping as
        // the constructor form above.
        entity.setImageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsSend(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDateCreate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPostID(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PendingImage entity, long rowId) {
        // For example, inserting an image whose imageId is null and getting row id 12 back sets
        // imageId to 12 on the same object.
        entity.setImageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PendingImage entity) {
        if(entity != null) {
            return entity.getImageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "pendingImageList" to-many relationship of PendingPost. */
    public List<PendingImage> _queryPendingPost_PendingImageList(long postID) {
        // The null check is done under the lock so two threads cannot both build the query on
        // first use.
        synchronized (this) {
            if (pendingPost_PendingImageListQuery == null) {
                QueryBuilder<PendingImage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PostID.eq(null));
                queryBuilder.orderRaw("DATE_CREATE DESC");
                pendingPost_PendingImageListQuery = queryBuilder.build();
            }
        }
        Query<PendingImage> query = pendingPost_PendingImageListQuery.forCurrentThread();
        query.setParameter(0, postID);
        return query.list();
    }

}
