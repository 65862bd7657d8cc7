/*
 * Plain data holder for one organization membership: a level tied to a user login row. The boxed
 * Long and String fields let OrganizationsDao map NULL columns, and the full constructor takes its
 * arguments in column order.
 */
package com.velmetec.jobmanagement.database_gen;

/**
 * Entity mapped to table "ORGANIZATIONS". Also the Gson model of one entry of a user's
 * "organizations"; userLoginId is not in the JSON and links the row to USER_LOGIN.
 */
public class Organizations {

    private Long id;
    private String level;
    /**
     * Null for an organization parsed from JSON until it is set.
     */
    private Long userLoginId;

    public Organizations() {
    }

    public Organizations(Long id, String level, Long userLoginId) {
        this.id = id;
        this.level = level;
        this.userLoginId = userLoginId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Long getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(Long userLoginId) {
        this.userLoginId = userLoginId;
    }

}
