/*
 * Wraps a single list of JobDocsItem; the getter returns the stored list itself, which is null
 * until set.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class JobDocs {
    private List<JobDocsItem> listDocument;

    public List<JobDocsItem> getListDocument() {
        return listDocument;
    }

    public void setListDocument(List<JobDocsItem> listDocument) {
        this.listDocument = listDocument;
    }
}
