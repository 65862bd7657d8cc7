package com.velmetec.jobmanagement.interfaces;

import com.velmetec.jobmanagement.models.JobJournalItems;

/**
 * Single callback that hands over the received journal items.
 */
public interface OnReceiveJournal {
    void OnReceivedJournal(JobJournalItems items);
}
