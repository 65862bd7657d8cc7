/*
 * Pairs a category with the FileToDownloadDocument it labels. Both fields are only read here.
 */
package com.velmetec.jobmanagement.models;

public class FileAttachment {
    private String category;
    private FileToDownloadDocument file;

    public String getCategory() {
        return category;
    }

    public FileToDownloadDocument getFile() {
        return file;
    }
}
