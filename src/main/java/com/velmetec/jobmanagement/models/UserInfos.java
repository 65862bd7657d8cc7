/*
 * Holds a user's display name, filled by parsing or set directly.
 */
package com.velmetec.jobmanagement.models;

public class UserInfos {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
