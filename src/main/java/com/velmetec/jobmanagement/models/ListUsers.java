/*
 * Holds a list of UserLogin objects given at construction; with no no-argument constructor the
 * list must be supplied up front, though the setter can later replace it, null included.
 */
package com.velmetec.jobmanagement.models;

import com.velmetec.jobmanagement.database_gen.UserLogin;

import java.util.List;

public class ListUsers {

    private List<UserLogin> listUser;

    public ListUsers(List<UserLogin> listUser) {
        this.listUser = listUser;
    }

    public List<UserLogin> getListUser() {
        return listUser;
    }

    public void setListUser(List<UserLogin> listUser) {
        this.listUser = listUser;
    }
}
