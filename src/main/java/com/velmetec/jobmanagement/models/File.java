/*
 * Read-only holder of one file's three links. Without setters its fields stay null unless
 * reflection fills them by these field names.
 */
package com.velmetec.jobmanagement.models;

/**
 * Attached file of a journal entry: full-size url plus medium and thumb links.
 */
public class File {
    private String url;
    private FileMediumLink medium;
    private FileThumbLink thumb;

    public String getUrl() {
        return url;
    }

    public FileMediumLink getMedium() {
        return medium;
    }

    public FileThumbLink getThumb() {
        return thumb;
    }
}
