/*
 * Builds one database session that holds a DAO and a per-session identity cache for each of four
 * entity tables. The constructor copies each shared DAO configuration, gives the copy an identity
 * scope of the requested type, builds the DAO on it and registers it under its entity class.
 * clear() later empties those same caches, and the getters hand out the DAOs.
 */
package com.velmetec.jobmanagement.database_gen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig organizationsDaoConfig;
    private final DaoConfig userLoginDaoConfig;
    private final DaoConfig pendingPostDaoConfig;
    private final DaoConfig pendingImageDaoConfig;

    private final OrganizationsDao organizationsDao;
    private final UserLoginDao userLoginDao;
    private final PendingPostDao pendingPostDao;
    private final PendingImageDao pendingImageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes, or get returns null and
        // clone throws. Cloning keeps this session's identity scope apart from other sessions
        // built from the same map.
        organizationsDaoConfig = daoConfigMap.get(OrganizationsDao.class).clone();
        organizationsDaoConfig.initIdentityScope(type);

        userLoginDaoConfig = daoConfigMap.get(UserLoginDao.class).clone();
        userLoginDaoConfig.initIdentityScope(type);

        pendingPostDaoConfig = daoConfigMap.get(PendingPostDao.class).clone();
        pendingPostDaoConfig.initIdentityScope(type);

        pendingImageDaoConfig = daoConfigMap.get(PendingImageDao.class).clone();
        pendingImageDaoConfig.initIdentityScope(type);

        // Configs are set up first because each DAO is built on its config and keeps a reference
        // to this session.
        organizationsDao = new OrganizationsDao(organizationsDaoConfig, this);
        userLoginDao = new UserLoginDao(userLoginDaoConfig, this);
        pendingPostDao = new PendingPostDao(pendingPostDaoConfig, this);
        pendingImageDao = new PendingImageDao(pendingImageDaoConfig, this);

        registerDao(Organizations.class, organizationsDao);
        registerDao(UserLogin.class, userLoginDao);
        registerDao(PendingPost.class, pendingPostDao);
        registerDao(PendingImage.class, pendingImageDao);
    }
    
    /**
     * Empties the cached entities of all four tables, so later loads build objects from fresh rows
     * instead of returning ones already in the cache.
     */
    public void clear() {
        organizationsDaoConfig.getIdentityScope().clear();
        userLoginDaoConfig.getIdentityScope().clear();
        pendingPostDaoConfig.getIdentityScope().clear();
        pendingImageDaoConfig.getIdentityScope().clear();
    }

    public OrganizationsDao getOrganizationsDao() {
        return organizationsDao;
    }

    public UserLoginDao getUserLoginDao() {
        return userLoginDao;
    }

    public PendingPostDao getPendingPostDao() {
        return pendingPostDao;
    }

    public PendingImageDao getPendingImageDao() {
        return pendingImageDao;
    }

}
