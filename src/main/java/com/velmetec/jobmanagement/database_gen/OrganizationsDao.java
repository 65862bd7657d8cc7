/*
 * Maps Organizations objects to rows of ORGANIZATIONS and back for greenDAO. Properties fixes each
 * field's column index, and bindValues, readKey and readEntity all rely on it: statements bind at
 * index plus one, and cursors read at offset plus index. DaoMaster creates and drops the table,
 * and UserLogin reaches one user's rows through _queryUserLogin_Organizations.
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
 * DAO for table "ORGANIZATIONS".
*/
public class OrganizationsDao extends AbstractDao<Organizations, Long> {

    public static final String TABLENAME = "ORGANIZATIONS";

    /**
     * Properties of entity Organizations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the column index; Id maps to _id and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Level = new Property(1, String.class, "level", false, "LEVEL");
        public final static Property UserLoginId = new Property(2, Long.class, "userLoginId", false, "USER_LOGIN_ID");
    }

    private Query<Organizations> userLogin_OrganizationsQuery;

    public OrganizationsDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when none is
        // given.
        db.execSQL("CREATE TABLE " + constraint + "'ORGANIZATIONS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LEVEL' TEXT," + // 1: level
                "'USER_LOGIN_ID' INTEGER);"); // 2: userLoginId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORGANIZATIONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Organizations entity) {
        // Bindings are cleared first because the statement is reused; a null field stays unbound
        // and is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An entity without an id leaves _id NULL, so SQLite picks the row id, which
            // updateKeyAfterInsert then writes back.
            stmt.bindLong(1, id);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(2, level);
        }
 
        Long userLoginId = entity.getUserLoginId();
        if (userLoginId != null) {
            stmt.bindLong(3, userLoginId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and _id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Organizations readEntity(Cursor cursor, int offset) {
        Organizations entity = new Organizations(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // level
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // userLoginId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organizations entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserLoginId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Organizations entity, long rowId) {
        // The row id from SQLite becomes the entity's id, so a newly inserted object can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Organizations entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows existing rows to be updated from entities through their key.
        return true;
    }
    
    /** Internal query to resolve the "organizations" to-many relationship of UserLogin. */
    public List<Organizations> _queryUserLogin_Organizations(Long userLoginId) {
        synchronized (this) {
            // The query is built once, under the lock so that two threads cannot both build it;
            // eq(null) only reserves parameter 0.
            if (userLogin_OrganizationsQuery == null) {
                QueryBuilder<Organizations> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.UserLoginId.eq(null));
                userLogin_OrganizationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot affect
        // a list call on another thread.
        Query<Organizations> query = userLogin_OrganizationsQuery.forCurrentThread();
        query.setParameter(0, userLoginId);
        return query.list();
    }

}
