/*
 * Wraps one description text. With no setter, it is only filled reflectively under the name
 * description_text.
 */
package com.velmetec.jobmanagement.models;

public class JobDescription {
    private String description_text;

    public String getDescriptionText() {
        return description_text;
    }
}
