/*
 * Sorts model objects of one kind at a time. Journal items, documents and pinned entries go newest
 * first by a timestamp parsed as yyyy-MM-dd'T'HH:mm:ss, while members and user logins go A to Z by
 * name, ignoring case. Journal and document items use updatedAt when set and fall back to
 * createdAt for each item separately. A pair of different or unlisted classes compares as 0, so a
 * stable sort leaves such pairs in their current order.
 */
package com.velmetec.jobmanagement.utils;

import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.models.JobDocsItem;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.models.Member;
import com.velmetec.jobmanagement.models.PinnedEntry;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Typed on Object so one instance can sort a list of any of the supported model classes.
 */
public class CustomComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        Date createA = null, createB = null;
        // Built per call, so no formatter state is shared between compare calls. Times are read in
        // the device's default time zone.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // Exact class equality is used, so a subclass of these models matches no branch and
            // ends at the final return.
            if (o1.getClass().equals(JobJournalItems.class) && o2.getClass().equals(JobJournalItems.class)) {
                JobJournalItems journalA = (JobJournalItems) o1;
                JobJournalItems journalB = (JobJournalItems) o2;
                if (journalA.getUpdatedAt() != null && journalB.getUpdatedAt() != null) {
                    createA = formatDate.parse(journalA.getUpdatedAt());
                    createB = formatDate.parse(journalB.getUpdatedAt());
                    // Arguments are reversed for newest first: A updated 10:00 and B updated 09:00
                    // gives B.compareTo(A) < 0, so A sorts ahead.
                    return createB.compareTo(createA);  //descending by updatedAt
                } else if (journalA.getUpdatedAt() == null && journalB.getUpdatedAt() != null) {
                    createA = formatDate.parse(journalA.getCreatedAt());
                    createB = formatDate.parse(journalB.getUpdatedAt());
                    return createB.compareTo(createA);
                } else if (journalA.getUpdatedAt() != null) {
                    createA = formatDate.parse(journalA.getUpdatedAt());
                    createB = formatDate.parse(journalB.getCreatedAt());
                    return createB.compareTo(createA);
                } else {
                    createA = formatDate.parse(journalA.getCreatedAt());
                    createB = formatDate.parse(journalB.getCreatedAt());
                }
            } else if (o1.getClass().equals(PinnedEntry.class) && o2.getClass().equals(PinnedEntry.class)) {
                PinnedEntry pinnedA = (PinnedEntry) o1;
                PinnedEntry pinnedB = (PinnedEntry) o2;
                // Pinned entries have a single timestamp, so there is no fallback here.
                createA = formatDate.parse(pinnedA.getPinnedAt());
                createB = formatDate.parse(pinnedB.getPinnedAt());
            } else if (o1.getClass().equals(JobDocsItem.class) && o2.getClass().equals(JobDocsItem.class)) {
                JobDocsItem jobDocsA = (JobDocsItem) o1;
                JobDocsItem jobDocsB = (JobDocsItem) o2;
                if (jobDocsA.getUpdatedAt() != null && jobDocsB.getUpdatedAt() != null) {
                    createA = formatDate.parse(jobDocsA.getUpdatedAt());
                    createB = formatDate.parse(jobDocsB.getUpdatedAt());
                    return createB.compareTo(createA); //descending by updatedAt
                } else if (jobDocsA.getUpdatedAt() == null && jobDocsB.getUpdatedAt() != null) {
                    createA = formatDate.parse(jobDocsA.getCreatedAt());
                    createB = formatDate.parse(jobDocsB.getUpdatedAt());
                    return createB.compareTo(createA);
                } else if (jobDocsA.getUpdatedAt() != null) {
                    createA = formatDate.parse(jobDocsA.getUpdatedAt());
                    createB = formatDate.parse(jobDocsB.getCreatedAt());
                    return createB.compareTo(createA);
                } else {
                    createA = formatDate.parse(jobDocsA.getCreatedAt());
                    createB = formatDate.parse(jobDocsB.getCreatedAt());
                }
            } else if (o1.getClass().equals(Member.class) && o2.getClass().equals(Member.class)) {
                final Member memberA = (Member) o1;
                final Member memberB = (Member) o2;
                // If either member has no user, nothing is returned here; both dates are still
                // null, so the final return gives 0.
                if (memberA.getUser() != null && memberB.getUser() != null) {
                    // Case-insensitive name order: "alice" against "Bob" is negative, so alice
                    // comes first.
                    return memberA.getUser().getName().compareToIgnoreCase(memberB.getUser().getName());
                }
            } else if (o1.getClass().equals(UserLogin.class) && o2.getClass().equals(UserLogin.class)) {
                final UserLogin first = (UserLogin) o1;
                final UserLogin second = (UserLogin) o2;
                // User logins are ordered by name alone, with no date fallback.
                return first.getName().compareToIgnoreCase(second.getName());
            }
        } catch (Exception e) {
            // Parse and null errors are swallowed, and LogUtil.e prints nothing. The final return
            // then uses whatever was parsed before the failure: createB null gives 0, and createA
            // null gives 1.
            LogUtil.e("CustomComparator", "compare", e);
        }
        //descending by createdAt
        return (createB != null) ? ((createA != null) ? createB.compareTo(createA) : 1) : 0;
    }
}
