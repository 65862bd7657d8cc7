/*
 * Wraps one url, read only. It is null until parsing fills the field.
 */
package com.velmetec.jobmanagement.models;

public class FileThumbLink {
    private String url;

    public String getUrl() {
        return url;
    }
}
