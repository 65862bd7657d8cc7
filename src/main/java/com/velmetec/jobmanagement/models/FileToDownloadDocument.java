/*
 * Holds a download url together with medium and thumb link objects; the url can be given through
 * the one-argument constructor or through setUrl.
 */
package com.velmetec.jobmanagement.models;

public class FileToDownloadDocument {
    private String url;
    private FileMediumLink medium ;
    private FileThumbLink thumb ;

    public FileMediumLink getMedium() {
        return medium;
    }

    public void setMedium(FileMediumLink medium) {
        this.medium = medium;
    }

    public FileThumbLink getThumb() {
        return thumb;
    }

    public void setThumb(FileThumbLink thumb) {
        this.thumb = thumb;
    }

    public FileToDownloadDocument(String url) {
        this.url = url;
    }

    /**
     * Leaves url, medium and thumb all null.
     */
    public FileToDownloadDocument(){}
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



}
