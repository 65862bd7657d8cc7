/*
 * The no-argument constructor leaves title null and show false until the setters run. The other
 * constructor fills both at once.
 */
package com.velmetec.jobmanagement.models;

/**
 * Row of the journal menu: its title and whether it is shown.
 */
public class MenuItems {
    private String title;
    private boolean show;

    public MenuItems() {
    }

    public MenuItems(String title, boolean show) {
        this.title = title;
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
