/*
 * Holds a list of FilterStatus objects; the setter keeps the caller's list reference, and the
 * getter returns it, null until set.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class ListFilterStatuses {

    private List<FilterStatus> listJobStatuses;

    public List<FilterStatus> getListJobStatuses() {
        return listJobStatuses;
    }

    public void setListJobStatuses(List<FilterStatus> listJobStatuses) {
        this.listJobStatuses = listJobStatuses;
    }
}
