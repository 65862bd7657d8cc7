/*
 * Maps UserLogin entities to rows of the USER_LOGIN SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, and readKey and the two readEntity methods read the same columns back from a cursor,
 * starting at a given offset. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity, and attachEntity gives attached entities this DAO's session. The column order in
 * createTable, Properties, bindValues and readEntity must stay the same, because each of them
 * addresses columns by position.
 */
package com.velmetec.jobmanagement.database_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_LOGIN".
*/
public class UserLoginDao extends AbstractDao<UserLogin, Long> {

    public static final String TABLENAME = "USER_LOGIN";

    /**
     * Properties of entity UserLogin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, which readEntity adds to the cursor offset
         * and bindValues raises by one. true marks the primary key, stored in the _id column
         * rather than under the property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property Mobile_phone = new Property(6, String.class, "mobile_phone", false, "MOBILE_PHONE");
    }

    /**
     * Handed to every attached entity. It stays null when the one-argument constructor is used, so
     * entities then receive a null session.
     */
    private DaoSession daoSession;


    public UserLoginDao(DaoConfig config) {
        super(config);
    }
    
    public UserLoginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // 'USER_LOGIN'", so a second call leaves the existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_LOGIN' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'USERNAME' TEXT," + // 2: username
                "'EMAIL' TEXT," + // 3: email
                "'PASSWORD' TEXT," + // 4: password
                "'TOKEN' TEXT," + // 5: token
                "'MOBILE_PHONE' TEXT);"); // 6: mobile_phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_LOGIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserLogin entity) {
        // The statement is reused for many entities and null fields skip their bind. Without
        // clearing, a null field would keep the value bound for the previous entity; cleared
        // parameters bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1, so each one is the property ordinal plus one. A
            // null id leaves _id NULL, and SQLite then assigns the row id itself because the
            // column is INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
 
        String mobile_phone = entity.getMobile_phone();
        if (mobile_phone != null) {
            stmt.bindString(7, mobile_phone);
        }
    }

    @Override
    protected void attachEntity(UserLogin entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, so every entity this DAO loads or
        // stores gets the session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's part of the row. A NULL column gives null
        // rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserLogin readEntity(Cursor cursor, int offset) {
        // Example: with offset 3, meaning three columns of other data come before this table's
        // columns in the row, id is read from column 3 and mobile_phone from column 9.
        UserLogin entity = new UserLogin(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // mobile_phone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLogin entity, int offset) {
        // Refills an existing entity instead of creating one. Every field is overwritten, and a
        // NULL column clears the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile_phone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserLogin entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id is the key itself, so the entity
        // receives the key of its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserLogin entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class update existing rows of this table in place.
        return true;
    }
    
}
