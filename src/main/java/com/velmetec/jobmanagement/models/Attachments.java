/*
 * Holds one attachment as parsed: category, file links and original_update. The fields have no
 * setters, so they stay null unless filled by reflection.
 */
package com.velmetec.jobmanagement.models;

public class Attachments {
    private String category;
    private File file;
    private String original_update;

    public String getCategory() {
        return category;
    }

    public File getFile() {
        return file;
    }

    public String getOriginalUpdate() {
        return original_update;
    }
}
