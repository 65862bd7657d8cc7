/*
 * Wraps one url. It has no setter, so it stays null unless parsing fills it.
 */
package com.velmetec.jobmanagement.models;

public class FileMediumLink {
    private String url;

    public String getUrl() {
        return url;
    }
}
