/*
 * Holds one user's account data, either loaded by UserLoginDao or filled in by Gson from a server
 * response. The organizations list has two sources. Gson sets it straight from the JSON, while a
 * stored user gets it from OrganizationsDao on the first getOrganizations call, which needs the
 * session set by __setDaoSession. The transient fields keep the DAO links out of Gson.
 */
package com.velmetec.jobmanagement.database_gen;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "USER_LOGIN". Also the Gson model of a user, so the fields are named as
 * the JSON keys.
 */
public class UserLogin {

    private Long id;
    private String name;
    private String username;
    private String email;
    private String password;
    private String token;
    private String mobile_phone;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserLoginDao myDao;

    /**
     * Not transient, so Gson fills it; null means it has not been resolved yet.
     */
    private List<Organizations> organizations;

    public UserLogin() {
    }

    public UserLogin(Long id, String name, String username, String email, String password, String token, String mobile_phone) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.email = email;
        this.password = password;
        this.token = token;
        this.mobile_phone = mobile_phone;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao.
        myDao = daoSession != null ? daoSession.getUserLoginDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Organizations> getOrganizations() {
        // A list parsed from JSON is returned as it is; only a stored user queries its rows.
        if (organizations == null) {
            // A user that was neither parsed with organizations nor attached to a session cannot
            // resolve the list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrganizationsDao targetDao = daoSession.getOrganizationsDao();
            // The query runs outside the lock, so two threads may both run it; only the first
            // result stored is kept.
            List<Organizations> organizationsNew = targetDao._queryUserLogin_Organizations(id);
            synchronized (this) {
                // Checked again under the lock, so a list another thread stored in the meantime is
                // kept.
                if (organizations == null) {
                    organizations = organizationsNew;
                }
            }
        }
        // Every later call returns this same list object.
        return organizations;
    }

}
