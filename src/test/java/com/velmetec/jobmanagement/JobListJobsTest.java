/*
 * Drives the job screens end to end under Robolectric against the test server. Each test seeds or
 * edits the server's in-memory JSON, through reflection or API calls, then logs in and clicks,
 * types and swipes through the wall, All Jobs, the filter, the menu, the notification log and
 * pinned posts, waiting until the lists hold the expected items. The private helpers read job
 * names and rows out of the pull-to-refresh lists and build touch gestures from raw motion events.
 * They also hand a finished screen's result to its opener by hand, so every step that closes a
 * screen needs back() before the opener can see the change.
 */
package com.velmetec.jobmanagement;

import static com.velmetec.jobmanagement.JournalJobsTest.api;
import static com.velmetec.jobmanagement.JournalJobsTest.dialogMessage;
import static com.velmetec.jobmanagement.JournalJobsTest.member;
import static com.velmetec.jobmanagement.JournalJobsTest.me;
import static com.velmetec.jobmanagement.JournalJobsTest.pick;
import static com.velmetec.jobmanagement.JournalJobsTest.post;
import static com.velmetec.jobmanagement.JournalJobsTest.row;
import static com.velmetec.jobmanagement.JournalJobsTest.session;
import static com.velmetec.jobmanagement.JournalJobsTest.shown;
import static com.velmetec.jobmanagement.JournalJobsTest.tap;
import static com.velmetec.jobmanagement.JournalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pusher.client.Pusher;
import com.velmetec.jobmanagement.adapters.JobPinnedAdapter;
import com.velmetec.jobmanagement.customeviews.EditTextSearch;
import com.velmetec.jobmanagement.models.FilterStatus;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.PinnedEntry;
import com.velmetec.jobmanagement.utils.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The job wall, all jobs, their filters, the menu, the notification log and pinned posts (J6-J17). */
@RunWith(RobolectricTestRunner.class)
public class JobListJobsTest extends ServerTest {

    @Test
    public void theWallPagesRefreshesSearchesAndShowsEachJobsBadges() throws Exception {
        // Ten copies plus job 4, added next, join the two jobs the user's wall already holds,
        // making 13, so the first page of 10 leaves 3 for a pull up.
        copyJob1(10);
        String[] ann = session("ann@example.com", "ann123");
        // Job 4 joins the wall flagged, and its row below shows the flag and status views.
        api("PUT", "/jobs/walls/add_job/4", ann, null);
        api("PUT", "/jobs/set_flag/4?flag=true", ann, null);
        // One priority-2 post from the other session on job 1 gives its row the unread count "1"
        // and the red background asserted below.
        api("POST", "/job_entries/journal-sharing", session("bob@example.com", "bob123"),
                "{\"jobEntry\":{\"job_id\":\"1\",\"text\":\"Roof leaks\",\"priority\":\"2\"}}");
        Activity wall = loginAnn();
        assertEquals(10, jobs(wall).size());
        View miller = rowOf(wall, "Miller Residence Re-roof");
        assertEquals("1", text(miller, R.id.jobwall_item_tvMessage));
        assertEquals(wall.getResources().getColor(R.color.RedLight_Transparent), ((ColorDrawable) miller.getBackground()).getColor());
        assertEquals("CONTRACT", text(miller, R.id.jobwall_item_tvStatusDif));
        assertEquals("Bob Manager", text(miller, R.id.jobwall_item_tvName));
        // On job 1's row the flag is only invisible, keeping its space, while the status view is
        // gone.
        assertEquals(Arrays.asList(View.INVISIBLE, View.GONE), shows(miller, R.id.jobwall_item_imvflag, R.id.jobwall_item_tvStatus));
        View pine = rowOf(wall, "Pine Avenue Garage");
        assertEquals("COMPLETED", text(pine, R.id.jobwall_item_tvStatusDif));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE),
                shows(pine, R.id.jobwall_item_imvflag, R.id.jobwall_item_tvStatus, R.id.jobwall_rel_message));

        // Pulling up appends the 3 remaining wall jobs (10 to 13), and pulling down then reloads
        // only the first page of 10.
        pull(wall, false);
        waitFor(() -> jobs(wall).size() == 13);
        pull(wall, true);
        waitFor(() -> jobs(wall).size() == 10);
        // the search button empties the wall at once; the list scrolls before the results come (36)
        ((EditText) wall.findViewById(R.id.editSearch)).setText("harbor");
        wall.findViewById(R.id.btnSearch).performClick();
        drag(list(wall));
        waitFor(() -> jobs(wall).equals(Arrays.asList("Harbor Plaza Office")));
        // Searching by the keyboard's Search key must give the same single match as the button
        // did.
        search(wall, "harbor");
        waitFor(() -> jobs(wall).equals(Arrays.asList("Harbor Plaza Office")));
        // A search with no match leaves the list empty and shows the empty label, and the delete
        // button clears the search and restores the first page.
        search(wall, "no such job");
        waitFor(() -> jobs(wall).isEmpty() && wall.findViewById(R.id.jobwall_tvEmpty).getVisibility() == View.VISIBLE);
        wall.findViewById(R.id.rel_btn_delete).performClick();
        waitFor(() -> jobs(wall).size() == 10);
    }

    @Test
    public void theWallAndAllJobsFilterByStatusPageByPage() throws Exception {
        copyJob1(10);
        Activity wall = loginAnn();
        Activity filter = AppRun.click(wall, R.id.jobwall_btnFilter);
        assertEquals("Job Wall", text(filter.getWindow().getDecorView(), R.id.btn_back));
        assertEquals(Arrays.asList("Contract", "Lead", "All"), statuses(filter));
        assertEquals(View.VISIBLE, row(filter.findViewById(R.id.lvFilter), "All").findViewById(R.id.img_check).getVisibility());
        // Picking Contract on the wall drops the Harbor job but still fills a page of 10, and a
        // pull up adds one more, so 11 Contract jobs are on the wall.
        tap(filter, "Contract");
        back(filter, wall);
        waitFor(() -> jobs(wall).size() == 10 && !jobs(wall).contains("Harbor Plaza Office"));
        pull(wall, false);
        waitFor(() -> jobs(wall).size() == 11);

        Activity all = allJobs(wall);
        // Opening All Jobs has reset the shared status filter to "All", so the wall's Contract
        // pick does not carry over.
        assertEquals("All", EagleEyeApplication.sFilterJobWallStatus);
        assertEquals("All Jobs", text(all.getWindow().getDecorView(), R.id.jobwall_btnTitle));
        waitFor(() -> jobs(all).size() == 10);
        pull(all, false);
        // All Jobs spans the 13 jobs in pages as well, 10 and then 3.
        waitFor(() -> jobs(all).size() == 13);
        search(all, "copy");
        // "copy" matches the ten copies, and Copy 0 leads because its day, 20 − 0, is the latest
        // among them.
        waitFor(() -> jobs(all).size() == 10 && jobs(all).get(0).equals("Copy 0"));
        filter = AppRun.click(all, R.id.jobwall_btnFilter);
        // Unlike the wall's filter, the All Jobs filter also offers Completed.
        assertEquals(Arrays.asList("Completed", "Contract", "Lead", "All"), statuses(filter));
        tap(filter, "Contract");
        back(filter, all);
        waitFor(() -> jobs(all).size() == 10 && jobs(all).get(0).equals("Miller Residence Re-roof"));
        pull(all, false);
        waitFor(() -> jobs(all).size() == 11);
        // without network a pull up on the filtered list closes its footer again (24)
        ConnectivityManager cm = all.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network info makes the app find no connection for this pull.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(all, false);
        assertEquals(all.getString(R.string.network_unavailable), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(((PullToRefreshListView) all.findViewById(R.id.jobwall_lvJob)).isRefreshing());
        // The saved network info is put back so that later loads succeed.
        shadowOf(cm).setActiveNetworkInfo(online);

        // the menu resets the all-jobs filter too (U17); the title button restarts the app (U9)
        Activity again = allJobs(all);
        // The Harbor job appearing again proves the Contract filter was dropped.
        waitFor(() -> jobs(again).contains("Harbor Plaza Office"));
        assertEquals(JobWallActivity.class, AppRun.click(again, R.id.jobwall_btnTitle).getClass());
    }

    @Test
    public void aRowShowsItsMapCopiesItsNameLeavesOrJoinsTheWallAndOpensItsJournal() throws Exception {
        Activity wall = loginAnn();
        View miller = rowOf(wall, "Miller Residence Re-roof");
        miller.findViewById(R.id.jobwall_item_btnLocation).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent carries the job's address as a query, with spaces turned into plus signs.
        assertEquals("geo:0,0?q=12+Elm+Street,+Springfield,+IL", map.getDataString());
        miller.performLongClick();
        popup().getContentView().findViewById(R.id.btnCopy).performClick();
        assertFalse(popup().isShowing());
        assertEquals("Miller Residence Re-roof", ((ClipboardManager) wall.getSystemService(ClipboardManager.class)).getText().toString());
        rowOf(wall, "Harbor Plaza Office").performLongClick();
        // Delete in the long-press popup takes job 2 off the wall on the server, leaving only job
        // 1 listed.
        popup().getContentView().findViewById(R.id.btnDelete).performClick();
        waitFor(() -> !popup().isShowing() && jobs(wall).equals(Arrays.asList("Miller Residence Re-roof")));
        assertFalse(member("2", 1).get("on_dashboard").getAsBoolean());

        rowOf(wall, "Miller Residence Re-roof").performClick();
        JobJournalActivity journal = (JobJournalActivity) AppRun.settle(wall);
        assertEquals("1", EagleEyeApplication.jobId);
        // Toggling "On job wall" from job 1's journal takes it off the wall, so after leaving it
        // the wall is empty.
        toggleWall(journal);
        assertFalse(member("1", 1).get("on_dashboard").getAsBoolean());
        back(leave(journal), wall);
        assertTrue(jobs(wall).isEmpty());

        Activity all = allJobs(wall);
        // All Jobs still lists all 3 jobs, whether or not they are on the wall.
        waitFor(() -> jobs(all).size() == 3);
        // Position 1 is the first job, after the single leading adapter item that is not a job.
        list(all).performItemClick(rowOf(all, "Miller Residence Re-roof"), 1, 0);
        journal = (JobJournalActivity) AppRun.settle(all);
        assertEquals("1", EagleEyeApplication.jobId);
        toggleWall(journal);
        // The same toggle from All Jobs puts job 1 back on the wall, on the server and in the
        // list's item.
        assertTrue(member("1", 1).get("on_dashboard").getAsBoolean());
        back(leave(journal), all);
        assertTrue(job(all, "Miller Residence Re-roof").isOnDashBoard());
    }

    @Test
    public void theMenuCountsAndTheNotificationLogHandsReadJobsBackToTheWall() throws Exception {
        String[] bob = session("bob@example.com", "bob123");
        // Ten posts on job 1 before login give it 10 unread messages, checked later, and fill the
        // log's first page.
        for (int i = 1; i <= 10; i++) {
            post(bob, "1", "Update " + i);
        }
        Activity wall = loginAnn();
        // Waits until the push client, reached through the wrapper's private field, has subscribed
        // to the channel, so the post below arrives as a live event.
        waitFor(() -> {
            Pusher p = ReflectionHelpers.getField(EagleEyeApplication.mPusher, "mPusher");
            return p.getChannel("eagle_eye") != null && p.getChannel("eagle_eye").isSubscribed();
        });
        api("POST", "/job_entries/journal-sharing", bob, "{\"jobEntry\":{\"job_id\":\"2\",\"text\":\"Walkthrough moved\",\"priority\":\"2\"}}");
        waitFor(() -> "1".equals(text(wall.getWindow().getDecorView(), R.id.menu_item_notify_number)) && job(wall, "Harbor Plaza Office").getUnreadMessage() == 1);
        // that notification carries a photo and an attachment without its file (29)
        JsonArray notes = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "notes");
        JsonObject note = null;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).getAsJsonObject().get("user_id").getAsLong() == 1) {
                note = notes.get(i).getAsJsonObject();
            }
        }
        String photo = "http://127.0.0.1:18080/files/roof.jpg?size=";
        note.getAsJsonObject("item").add("attachments", JsonParser.parseString("[{\"id\":1,\"category\":\"image\",\"file\":{\"url\":\""
                + photo + "original\",\"thumb\":{\"url\":\"" + photo + "thumb\"}}},{\"id\":2,\"category\":\"image\"}]"));

        Activity menu = AppRun.click(wall, R.id.jobwall_btnMenu);
        ListView sections = (ListView) menu.findViewById(R.id.menu_lvSettings);
        assertEquals("Ann Admin", text(menu.getWindow().getDecorView(), R.id.menu_tvTitle));
        // The menu lists five sections, and two of them carry counters.
        assertEquals(5, sections.getAdapter().getCount());
        assertEquals("1", text(row(sections, "Notification Log"), R.id.menu_item_notify_number));
        assertEquals("1", text(row(sections, "Pinned Posts"), R.id.menu_item_pinned_posts_number));
        tap(menu, "Notification Log");
        Activity log = AppRun.settle(menu);
        waitFor(() -> notifications(log).size() == 10);
        shownRow(list(log), 1).findViewById(R.id.notification_item_iv).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the first attachment's original URL and null for the one without a
        // file, in attachment order.
        assertEquals(Arrays.asList(photo + "original", null), Arrays.asList(Constants.IMAGES));
        pull(log, false);
        // A pull up adds the eleventh note, past the first page.
        waitFor(() -> notifications(log).size() == 11);
        // Reading job 2's note hands it back to the wall with 0 unread, while job 1 keeps its 10.
        readFirst(log, "Harbor Plaza Office", "2");
        back(log, menu);
        back(AppRun.click(menu, R.id.menu_btnBack), wall);
        assertEquals(0, job(wall, "Harbor Plaza Office").getUnreadMessage());
        assertEquals(10, job(wall, "Miller Residence Re-roof").getUnreadMessage());

        // The wall's bell opens the same log directly, and its back leads straight to the wall.
        Activity bell = AppRun.click(wall, R.id.jobwall_btnNotify);
        waitFor(() -> notifications(bell).size() == 10);
        readFirst(bell, "Miller Residence Re-roof", "1");
        back(bell, wall);
        assertEquals(0, job(wall, "Miller Residence Re-roof").getUnreadMessage());
    }

    @Test
    public void pinnedPostsOpenTheirJournalAndArePinnedAndUnpinned() throws Exception {
        Activity menu = AppRun.click(loginAnn(), R.id.jobwall_btnMenu);
        tap(menu, "Pinned Posts");
        Activity pinned = AppRun.settle(menu);
        ListView list = (ListView) pinned.findViewById(R.id.job_pinned_lv);
        // The adapter is set only once the pinned list loads, so both the null check and the count
        // are needed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        row(list, "Crew scheduled for Monday, @bob please confirm the permit.").performClick();
        JobJournalActivity journal = (JobJournalActivity) AppRun.settle(pinned);
        assertEquals("1", EagleEyeApplication.jobId);
        waitFor(() -> shown(journal).size() == 3);
        ListView entries = ((PullToRefreshListView) journal.findViewById(R.id.test_client_lvClient)).getRefreshableView();
        // Pinning a second entry from the journal raises the server's pin count to 2.
        row(entries, "Permit is still pending at the city office!").findViewById(R.id.testClient_item_btnPin).performClick();
        waitFor(() -> pins() == 2);

        menu = AppRun.click(pinned, R.id.job_pinned_btnMenu);
        tap(menu, "Pinned Posts");
        Activity again = AppRun.settle(menu);
        ListView both = (ListView) again.findViewById(R.id.job_pinned_lv);
        waitFor(() -> both.getAdapter() != null && both.getAdapter().getCount() == 2);
        // The title icon of a pinned row asks before unpinning, and on this dialog the negative
        // button confirms, since the count then drops to 1 on screen and on the server.
        row(both, "Crew scheduled for Monday, @bob please confirm the permit.").findViewById(R.id.job_pinned_item_iv_title).performClick();
        assertEquals(again.getString(R.string.question_unpin), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> both.getAdapter().getCount() == 1 && pins() == 1);

        // an entry whose job is missing shows no job name, and a tap on it opens nothing (12)
        ((PinnedEntry) both.getAdapter().getItem(0)).getJobEntry().setJob(null);
        ((JobPinnedAdapter) both.getAdapter()).notifyDataSetChanged();
        // Idling lets the list rebind its rows before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(both.getChildAt(0), R.id.job_pinned_item_rightTit));
        both.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theSearchFieldTakesItsTextSizeFromTheLayout() {
        // At xhdpi the density is 2, so 20sp becomes 40 px at the default font scale of 1.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.searchTextSize, "20sp").build();
        EditTextSearch search = new EditTextSearch(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(40f, ((EditText) search.findViewById(R.id.editSearch)).getTextSize(), 0.01f);
    }

    @Test
    public void withoutNetworkTheWallOffersToRetryAndOpensNoFilter() throws Exception {
        Activity wall = loginAnn();
        ConnectivityManager cm = wall.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        wall.findViewById(R.id.jobwall_btnFilter).performClick();
        assertEquals(wall.getString(R.string.network_unavailable), dialogMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        search(wall, "harbor");
        assertEquals(wall.getString(R.string.network_unavailable), dialogMessage());
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> jobs(wall).equals(Arrays.asList("Harbor Plaza Office")));
    }

    /** Adds n copies of job 1 (Ann on their wall), older than the other jobs, to the server's jobs. */
    private void copyJob1(int n) {
        // The array is the server's own, read by reflection, so the copies appear in every later
        // response.
        JsonArray jobs = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "jobs");
        for (int i = 0; i < n; i++) {
            // deepCopy keeps each copy apart from job 1's object, so the id and name set next
            // leave job 1 unchanged.
            JsonObject job = jobs.get(0).getAsJsonObject().deepCopy();
            job.addProperty("id", 200 + i);
            job.addProperty("name", "Copy " + i);
            // The day is 20 − i: with n = 10, Copy 0 gets day 20 and Copy 9 gets day 11, so the
            // copies sort from Copy 0 down. n must stay below 20 for the day to stay valid.
            job.addProperty("updated_at", String.format("2024-01-%02dT10:00:00Z", 20 - i));
            jobs.add(job);
        }
    }

    /** The number of entries Ann has pinned, on the server. */
    private static int pins() throws Exception {
        // Counts the pinned entries the server returns for user 1 under the session from me().
        return api("GET", "/users/1/job_entries", me(), null).getAsJsonArray("listPinnedEntries").size();
    }

    private static ListView list(Activity a) {
        // The notification screen keeps its list under its own id, and every other screen passed
        // here uses the job wall's id.
        int id = a instanceof NotificationActivity ? R.id.notification_lv : R.id.jobwall_lvJob;
        // The items live in the inner ListView's adapter, not in the pull-to-refresh wrapper.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The names of the jobs a job list shows. */
    private static List<String> jobs(Activity a) {
        List<String> out = new ArrayList<>();
        // The loop returns an empty list while no adapter is set, and it skips items that are not
        // jobs, such as the leading one.
        for (int i = 0; list(a).getAdapter() != null && i < list(a).getAdapter().getCount(); i++) {
            if (list(a).getAdapter().getItem(i) instanceof JobInfos) {
                out.add(((JobInfos) list(a).getAdapter().getItem(i)).getName());
            }
        }
        return out;
    }

    private static JobInfos job(Activity a, String name) {
        // indexOf gives the job's place among names only, and the +1 maps it to the adapter
        // position past the one leading item.
        return (JobInfos) list(a).getAdapter().getItem(jobs(a).indexOf(name) + 1);
    }

    /** The row of the job's list that shows the job, scrolled to the top of the list. */
    private static View rowOf(Activity a, String name) {
        return shownRow(list(a), jobs(a).indexOf(name) + 1);
    }

    private static View shownRow(ListView lv, int position) {
        // Selecting the position scrolls it to the top, and idling lets layout create the row as a
        // child view.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are counted from the first visible position, so with position 5 and first
        // visible 3 the row is child 2.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static List<JobEntry> notifications(Activity log) {
        List<JobEntry> out = new ArrayList<>();
        for (int i = 0; list(log).getAdapter() != null && i < list(log).getAdapter().getCount(); i++) {
            // Null items are skipped, so with one leading item, entry k here sits at adapter
            // position k + 1.
            if (list(log).getAdapter().getItem(i) != null) {
                out.add((JobEntry) list(log).getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** Opens the newest notification of the job, which starts its journal, then leaves the log by its back button. */
    private static void readFirst(Activity log, String job, String jobId) {
        // Starts at 1 because adapter position 0 holds no notification, and it throws once the
        // entries run out without a match.
        int position = 1;
        while (!job.equals(notifications(log).get(position - 1).getJob().getName())) {
            position++;
        }
        // The started intent is checked instead of settling into the journal, and the log's own
        // back button then finishes it.
        list(log).performItemClick(shownRow(list(log), position), position, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JobJournalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(jobId, EagleEyeApplication.jobId);
        log.findViewById(R.id.topbar_btnBack).performClick();
    }

    private static List<String> statuses(Activity filter) {
        List<String> out = new ArrayList<>();
        ListView lv = (ListView) filter.findViewById(R.id.lvFilter);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((FilterStatus) lv.getAdapter().getItem(i)).getStatus());
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Integer> shows(View row, int... ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            out.add(row.findViewById(id).getVisibility());
        }
        return out;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the words in the search field and presses the keyboard's Search key. */
    private static void search(Activity a, String words) {
        EditText field = (EditText) a.findViewById(R.id.editSearch);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Pulls the list down from its top (true) or up from its end, with a finger. */
    private static void pull(Activity a, boolean down) throws Exception {
        // The refreshable ListView sits two levels inside the PullToRefreshListView, hence the two
        // getParent calls.
        PullToRefreshListView p = (PullToRefreshListView) list(a).getParent().getParent();
        // Waiting out any earlier refresh lets the assertion at the end judge this pull alone.
        waitFor(() -> !p.isRefreshing());
        // A pull down starts with the top row selected, and a pull up selects count − 2 so that
        // the list rests at its end.
        list(a).setSelection(down ? 0 : list(a).getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Finger offsets per event: for a pull down, y runs from the centre to 300 px below it,
        // and the lift happens at the same spot as the last move. A pull up mirrors this above the
        // centre.
        int[] by = {0, 20, 100, 300, 300};
        for (int i = 0; i < by.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == by.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and are spaced 10 ms apart, so the whole gesture spans
            // 40 ms.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, p.getWidth() / 2f, p.getHeight() / 2f + (down ? by[i] : -by[i]), 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
        // The gesture must have started a refresh, or the pull distance was not enough.
        assertTrue(p.isRefreshing());
    }

    /** Drags a finger up the middle of the list, as a user scrolls it. */
    private static void drag(ListView lv) {
        long t = SystemClock.uptimeMillis();
        int[] by = {0, 50, 150, 300, 300};
        for (int i = 0; i < by.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == by.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Starts at 80% of the list's height and moves the finger up to 300 px higher, so the
            // content scrolls as a user's drag would scroll it.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, lv.getWidth() / 2f, lv.getHeight() * 0.8f - by[i], 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Opens All Jobs from the screen's menu button. */
    private static Activity allJobs(Activity from) {
        Activity menu = AppRun.click(from, R.id.jobwall_btnMenu);
        tap(menu, "All Jobs");
        return AppRun.settle(menu);
    }

    /** Picks "On job wall" in the journal's menu and waits for the menu to close. */
    private static void toggleWall(JobJournalActivity journal) throws Exception {
        // The menu is opened only once the journal shows entries, and the pick waits until the
        // menu button is enabled again.
        waitFor(() -> !shown(journal).isEmpty());
        journal.findViewById(R.id.test_client_btnMenu).performClick();
        waitFor(() -> journal.findViewById(R.id.test_client_btnMenu).isEnabled());
        pick((ListView) journal.findViewById(R.id.lvMenu), journal.getString(R.string.system_entry_on_job_wall));
        // A cleared animation on linMenu means the menu has finished closing before the caller
        // moves on.
        waitFor(() -> journal.findViewById(R.id.linMenu).getAnimation() == null);
    }

    /** Presses back in the journal until it closes. */
    private static Activity leave(JobJournalActivity journal) throws Exception {
        // Each poll that finds the journal still open sends one back key, and the wait ends once
        // it is finishing, whether a press consumed the key or not.
        waitFor(() -> journal.isFinishing() || !journal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) && journal.isFinishing());
        return journal;
    }

    /** Hands the result of a finished screen to the screen that opened it, as the system does. */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The result code and intent are the ones the finished screen recorded for itself.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void aSearchWithAnAmpersandFindsJustTheJobsNamedSo() throws Exception {
        // Both names share "Smith" and "Barn", so only a search that keeps the whole phrase,
        // ampersand included, returns exactly one.
        JsonArray all = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "jobs");
        for (String name : new String[]{"Smith & Sons Barn", "Smith Farm Barn"}) {
            JsonObject job = all.get(0).getAsJsonObject().deepCopy();
            // The id comes from the array's size as it grows, so with 5 jobs the two get 305 and
            // 306.
            job.addProperty("id", 300 + all.size());
            job.addProperty("name", name);
            all.add(job);
        }
        Activity wall = loginAnn();
        search(wall, "smith & sons");
        waitFor(() -> jobs(wall).equals(Arrays.asList("Smith & Sons Barn")));
        wall.findViewById(R.id.rel_btn_delete).performClick();
        // Clearing the search brings the Farm barn back. As a copy of job 1 it is a Contract job,
        // so it stays under the filter while the Harbor job goes.
        waitFor(() -> jobs(wall).contains("Smith Farm Barn"));
        Activity filter = AppRun.click(wall, R.id.jobwall_btnFilter);
        tap(filter, "Contract");
        back(filter, wall);
        waitFor(() -> jobs(wall).contains("Smith Farm Barn") && !jobs(wall).contains("Harbor Plaza Office"));
        search(wall, "smith & sons");
        waitFor(() -> jobs(wall).equals(Arrays.asList("Smith & Sons Barn")));
        Activity allJobs = allJobs(wall);
        // All Jobs gets its own search field and must treat the ampersand the same way.
        search(allJobs, "smith & sons");
        waitFor(() -> jobs(allJobs).equals(Arrays.asList("Smith & Sons Barn")));
    }
}
