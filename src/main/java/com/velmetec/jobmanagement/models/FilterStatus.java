/*
 * Wraps one status string. Nothing here sets it, so it is null unless filled reflectively.
 */
package com.velmetec.jobmanagement.models;

public class FilterStatus {
    private String status;

    public String getStatus() {
        return status;
    }
}
