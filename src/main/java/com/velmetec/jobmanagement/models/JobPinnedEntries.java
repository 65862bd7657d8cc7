/*
 * Wraps a list of PinnedEntry objects; the setter keeps the caller's list reference, and the
 * getter returns it, null until set.
 */
package com.velmetec.jobmanagement.models;

import java.util.List;

public class JobPinnedEntries {

    private List<PinnedEntry> listPinnedEntries;

    public List<PinnedEntry> getListPinnedEntries() {
        return listPinnedEntries;
    }

    public void setListPinnedEntries(List<PinnedEntry> listPinnedEntries) {
        this.listPinnedEntries = listPinnedEntries;
    }
}
