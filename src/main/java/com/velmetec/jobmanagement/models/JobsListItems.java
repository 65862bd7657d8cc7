/*
 * The title is fixed by the constructor and only read afterwards, so an instance never changes.
 */
package com.velmetec.jobmanagement.models;

public class JobsListItems {
    private String title;

    public JobsListItems(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
