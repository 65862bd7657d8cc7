/*
 * Drives the job journal screen end to end against a local test server, and checks each user
 * action both in the views and through the server's REST answers. Static helpers find views by the
 * text they show and act on them as a user would: tap, pick, pull and type. waitFor advances the
 * main looper's clock until a condition holds, because loads, posts and animations finish
 * asynchronously. api, session, post, entries, entry and member call the server directly with a
 * user's id and token, to seed data before a screen opens and to verify what it sent. The helpers
 * are static so that PhotoJobsTest can reuse them.
 */
package com.velmetec.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.WebServiceController;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.models.JobDocsItem;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.models.Member;
import com.velmetec.jobmanagement.utils.CustomComparator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A job's journal: read, post, members, documents, and opening it from a notification (J18-J22, J25-J29, J38). */
@RunWith(RobolectricTestRunner.class)
public class JournalJobsTest extends ServerTest {

    /**
     * A condition that may throw, so lambdas given to waitFor can call api and other helpers that
     * declare Exception.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the main looper run, with its clock moving, until the check holds (at most 20 s). */
    static void waitFor(Check check) throws Exception {
        // 400 rounds of 50 ms of looper time give the 20 s bound. idleFor only moves the simulated
        // clock, so the 10 ms real sleep lets network and database threads make progress between
        // rounds. A check that never holds ends in the assertion below rather than hanging the
        // test.
        for (int i = 0; i < 400 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(check.ok());
    }

    /** The text view under root that shows this text (trimmed, any case), or null. */
    static TextView find(View root, String text) {
        // Depth-first and pre-order: a matching view is returned before its children are searched,
        // so the first match in layout order wins. The text is trimmed and compared without case,
        // so "choose" matches " Choose".
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equalsIgnoreCase(text)) {
            return (TextView) root;
        }
        // instanceof is rechecked in the loop condition, so a leaf view runs no rounds and falls
        // through to null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((android.view.ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view that listens for clicks gets it. */
    static void tap(Activity a, String text) {
        // The text must be on screen; if it is not, find returns null and the walk below fails at
        // once.
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs from the label to the first ancestor with a click listener, as a touch on a label
        // inside a row or a button layout reaches its container. Some view up the chain must
        // listen, or the walk runs past the top of the hierarchy.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The row of a list that shows this text. */
    static View row(View list, String text) {
        View v = find(list, text);
        // Stops at the list's direct child, which is the only view getPositionForView accepts for
        // this row.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Picks the row of the list that shows this text. */
    static void pick(AbsListView list, String text) {
        View r = row(list, text);
        // The position comes from the row view and counts header views, so performItemClick
        // receives the same position and id that a real tap would send.
        int p = list.getPositionForView(r);
        list.performItemClick(r, p, list.getItemIdAtPosition(p));
    }

    /** Presses OK on the latest dialog (the app's confirm dialogs keep it on the negative button). */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, such as the dismissal and any reload, before the test
        // reads the screen again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the message of the most recent alert dialog, or null when none has been shown in
     * this test. The latest dialog is returned even after it has closed, so callers read it right
     * after the action that shows it.
     */
    static String dialogMessage() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Opens the journal from the wall's row of the job, and waits for its entries. */
    static JobJournalActivity open(Activity wall, String job) throws Exception {
        tap(wall, job);
        // settle's result is cast, so the tap must have opened the journal and not some other
        // screen.
        JobJournalActivity j = (JobJournalActivity) AppRun.settle(wall);
        // Entries load asynchronously; waiting for at least one keeps callers from reading an
        // empty list.
        waitFor(() -> !shown(j).isEmpty());
        return j;
    }

    /** The texts of the entries the journal lists. */
    static List<String> shown(Activity j) {
        // The pull-to-refresh wrapper holds the real ListView. Only JobJournalItems are collected,
        // so items of any other kind in the adapter are skipped. The adapter is checked for null
        // on every round, so before it is set the result is simply empty.
        ListView lv = ((PullToRefreshListView) j.findViewById(R.id.test_client_lvClient)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof JobJournalItems) {
                out.add(((JobJournalItems) lv.getAdapter().getItem(i)).getText().trim());
            }
        }
        return out;
    }

    /** Pulls the journal's list down (true) or up, as the pull-to-refresh list reports it. */
    static void pull(Activity j, boolean down) {
        PullToRefreshListView lv = (PullToRefreshListView) j.findViewById(R.id.test_client_lvClient);
        // Reads the library's private listener field and calls its callback directly, skipping the
        // drag gesture. The journal must have registered a two-way listener, or l is null.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(lv, "mOnRefreshListener2");
        if (down) {
            l.onPullDownToRefresh(lv);
        } else {
            l.onPullUpToRefresh(lv);
        }
    }

    /** Opens the post panel and waits until it has slid in. */
    static EditText openPost(JobJournalActivity j) throws Exception {
        j.findViewById(R.id.test_client_linDoc_btnPost).performClick();
        // The detail button turns disabled while the post panel is in, and the test takes that as
        // the sign that the slide-in has ended.
        waitFor(() -> !j.findViewById(R.id.test_client_linDoc_btnDetail).isEnabled());
        return (EditText) j.getPostCommentView().findViewById(R.id.test_client_relPost_editComment);
    }

    /** Types into the field one character at a time, as a keyboard does. */
    static void type(EditText e, String text) {
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires the text watchers once per keystroke; the
            // mention search reacts to each change and would not see a single setText the same
            // way.
            e.getText().append(c);
        }
    }

    /** The session {id, token} of the user logged in on the device. */
    static String[] me() {
        // Reads the app's static logged-in user, so it works only after a login has set it.
        return new String[]{String.valueOf(EagleEyeApplication.sUserLogin.getId()), EagleEyeApplication.sUserLogin.getToken()};
    }

    /** Calls the server's REST side as the user of the session; returns its answer. */
    static JsonObject api(String method, String path, String[] session, String body) throws Exception {
        // With no session the query part is empty, as the login call needs. Otherwise id and token
        // are added with "&" when the path already has a query, for example "?page=1" becomes
        // "?page=1&userid=…&token=…", and with "?" when it has none.
        String q = session == null ? "" : (path.contains("?") ? "&" : "?") + "userid=" + session[0] + "&token=" + session[1];
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api" + path + q).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. Codes of 400 and above read the error stream, so a
        // refused call still returns its JSON body instead of throwing. Either way the body must
        // be a JSON object.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Logs in through the REST side and returns {id, token} as strings, the same shape me()
     * returns. Email and password are pasted into the JSON as they are, so they must hold no quote
     * characters.
     */
    static String[] session(String email, String password) throws Exception {
        JsonObject u = api("POST", "/users/login", null, "{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}")
                .getAsJsonObject("user");
        return new String[]{u.get("id").getAsString(), u.get("token").getAsString()};
    }

    /**
     * Creates an entry on the job as the session's user, always at priority "1". The text is
     * pasted into the JSON unescaped.
     */
    static JsonObject post(String[] session, String job, String text) throws Exception {
        return api("POST", "/job_entries/journal-sharing", session, "{\"jobEntry\":{\"job_id\":\"" + job + "\",\"text\":\"" + text + "\",\"priority\":\"1\"}}");
    }

    /** The job's entries on the server (system events too), newest first. */
    static List<JsonObject> entries(String[] session, String job) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        // Fetches up to 100 entries from page 1; log=true includes system events. The answer
        // groups entries under one key per day, and the loop flattens them in the key order Gson
        // keeps, which is the order the server sent.
        JsonObject days = api("GET", "/jobs/" + job + "/job_entries?page=1&entry_per_page=100&log=true", session, null).getAsJsonObject("listJobEntries");
        for (Map.Entry<String, JsonElement> day : days.entrySet()) {
            day.getValue().getAsJsonArray().forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /**
     * Exact text match. With duplicate texts the first in the server's order wins; null if there
     * is none.
     */
    static JsonObject entry(String[] session, String job, String text) throws Exception {
        for (JsonObject e : entries(session, job)) {
            if (e.get("text").getAsString().equals(text)) {
                return e;
            }
        }
        return null;
    }

    /** The user's membership of the job on the server. */
    static JsonObject member(String job, long user) throws Exception {
        // Always queries as the device's logged-in user, whatever user is being looked up. The id
        // is compared as a long, because the JSON carries it as a number.
        for (JsonElement m : api("GET", "/jobs/members/" + job + "?member_active=false", me(), null).getAsJsonArray("listMember")) {
            if (m.getAsJsonObject().get("user_id").getAsLong() == user) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }


    @Test
    public void readsPagesShowsSystemEventsAndFlagsAndUnfollowsTheJob() throws Exception {
        // Ten new entries by a second user fill job 1's first page of 10. The job's three older
        // entries then make up page 2.
        String[] bob = session("bob@example.com", "bob123");
        for (int i = 1; i <= 10; i++) {
            post(bob, "1", "Update " + i);
        }
        JobJournalActivity j = open(loginAnn(), "Miller Residence Re-roof");
        assertEquals("MILLER RESIDENCE RE-ROOF", ((TextView) j.findViewById(R.id.test_client_btnTitle)).getText().toString());
        // Only the first page is shown: 10 of the job's 13 entries.
        assertEquals(10, shown(j).size());
        // the date header over the list hides the first row's own one: opaque, centred across the width
        View dateBar = j.findViewById(R.id.test_client_relDate);
        TextView date = (TextView) dateBar.findViewById(R.id.test_client_relDate_tvDate);
        assertEquals(0xFF, Color.alpha(((ColorDrawable) dateBar.getBackground()).getColor()));
        assertEquals(dateBar.getWidth(), date.getWidth());
        assertEquals(Gravity.CENTER, date.getGravity());
        // Pulling up loads page 2, adding the three older entries for 13 in all.
        pull(j, false);
        waitFor(() -> shown(j).size() == 13);
        ListView menu = (ListView) j.findViewById(R.id.lvMenu);
        j.findViewById(R.id.test_client_btnMenu).performClick();
        // The menu button is enabled again only when the drop-down has finished animating, so
        // items are picked only after that.
        waitFor(() -> j.findViewById(R.id.test_client_btnMenu).isEnabled());
        // Checking system events reloads from page 1, which is why the count drops back to 10. The
        // menu's animation must also have ended before the next pull.
        pick(menu, "System events");
        waitFor(() -> shown(j).size() == 10 && j.findViewById(R.id.linMenu).getAnimation() == null);
        pull(j, false); // page 2 again, with the events
        // With events included, page 2 brings four rows, and the status event is the last of the
        // 14.
        waitFor(() -> shown(j).size() == 14);
        assertEquals("Status \"Estimate\" completed by Ann Admin", shown(j).get(13));
        pull(j, true); // a reload keeps the events item checked
        waitFor(() -> shown(j).size() == 10);
        j.findViewById(R.id.test_client_btnMenu).performClick();
        waitFor(() -> j.findViewById(R.id.test_client_btnMenu).isEnabled());
        // After a pull-down reload the events item must still show its check mark.
        assertEquals(View.VISIBLE, row(menu, "System events").findViewById(R.id.testClient_menuDropdown_item_btnDropdown).getVisibility());

        // Flag starts off and Follow starts on, so one pick on each turns flag on and follow off.
        // The server then records both for user 1 on job 1.
        pick(menu, "Flag job");
        waitFor(() -> row(menu, "Flag job").findViewById(R.id.testClient_menuDropdown_item_btnDropdown).getVisibility() == View.VISIBLE);
        pick(menu, "Follow job");
        waitFor(() -> row(menu, "Follow job").findViewById(R.id.testClient_menuDropdown_item_btnDropdown).getVisibility() != View.VISIBLE);
        assertTrue(member("1", 1).get("flagged").getAsBoolean());
        assertFalse(member("1", 1).get("followed").getAsBoolean());
    }

    @Test
    public void aJournalReCreatedInANewProcessOpensTheJobOfItsWallRow() throws Exception {
        // Keeps the exact intent that opened job 2's journal from its wall row, to replay it
        // later.
        Intent intent = open(loginAnn(), "Harbor Plaza Office").getIntent();
        String level = EagleEyeApplication.sLevelOnJob;
        // Clearing the static session and job fields imitates a process that was killed and
        // restarted.
        EagleEyeApplication.sUserLogin = null; // what a new process has lost; the user stays saved
        EagleEyeApplication.jobId = EagleEyeApplication.jobName = EagleEyeApplication.organizationID = EagleEyeApplication.sLevelOnJob = null;
        // Only the saved intent is given, so the journal must recover the job's id, name and level
        // from it and from the saved user, then load its entries.
        JobJournalActivity j = (JobJournalActivity) AppRun.open(intent);
        // The restored level must equal the level the first run had set.
        waitFor(() -> shown(j).contains("Client wants a walkthrough on Thursday.") && level.equals(EagleEyeApplication.sLevelOnJob));
        assertEquals("Harbor Plaza Office", ((TextView) j.findViewById(R.id.test_client_btnTitle)).getText().toString());
        assertEquals("2", EagleEyeApplication.jobId);
    }

    @Test
    public void postsAMentionUrgentlyToTwoJobsAndKeepsAPostWithoutNetworkOnce() throws Exception {
        JobJournalActivity j = open(loginAnn(), "Miller Residence Re-roof");
        EditText text = openPost(j);
        // Sending with no text shows the empty-post dialog and posts nothing.
        j.getPostCommentView().findViewById(R.id.test_client_relPost_btnSend).performClick();
        assertEquals(j.getString(R.string.post_message_empty), dialogMessage());

        // A partial name after "@" opens the mention popup with exactly one matching member.
        type(text, "Permit approved @bo");
        PopupWindow mentions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView names = (ListView) mentions.getContentView().findViewById(R.id.jobjournal_mention_list);
        assertTrue(mentions.isShowing());
        assertEquals(1, names.getAdapter().getCount());
        TextView bob = (TextView) names.getAdapter().getView(0, null, names).findViewById(R.id.jobjournal_mention_list_item);
        assertEquals("Bob Manager (bob)", bob.getText().toString());
        // Picking the match replaces the partial name with the member's username and adds a space,
        // ready for more typing.
        bob.performClick();
        assertEquals("Permit approved @bob ", text.getText().toString());
        // Marks the post urgent; the server later shows priority 2, where post() always sends 1.
        j.getPostCommentView().findViewById(R.id.test_client_relPost_tvUrgent).performClick();
        // Opens the share combobox. Its list of other jobs loads asynchronously, hence the wait
        // before picking.
        j.getPostCommentView().findViewById(R.id.combobox_relshow).performClick();
        ListView shares = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jobjournal_mention_list);
        waitFor(() -> find(shares, "Partner Builders-PB-2001-Oak Street Duplex") != null);
        pick(shares, "Partner Builders-PB-2001-Oak Street Duplex");
        assertEquals("1 checked", ((TextView) j.getPostCommentView().findViewById(R.id.combobox_tvbody)).getText().toString());
        j.getPostCommentView().findViewById(R.id.test_client_relPost_btnSend).performClick();
        DatabaseHelper db = DatabaseHelper.getInstance(j);
        // The post goes through the local pending-post table, so "sent" means shown in the list
        // and that table empty.
        waitFor(() -> shown(j).contains("Permit approved @bob") && db.getAllPendingPost().isEmpty());
        String[] bobs = session("bob@example.com", "bob123");
        // The urgent post on job 1 has priority 2, and its shared copy on job 3, read as the
        // mentioned user, carries a share id.
        assertEquals(2, entry(me(), "1", "Permit approved @bob").get("priority").getAsInt());
        assertTrue(entry(bobs, "3", "Permit approved @bob").has("job_journal_share_id"));
        // The mention produced a notification of type "mention" for the mentioned user, checked as
        // the first one the server lists.
        assertEquals("mention", api("GET", "/users/send_notifications", bobs, null).getAsJsonArray("list_notification")
                .get(0).getAsJsonObject().get("type_notification").getAsString());

        // without network the post is kept once, however often the user retries (U32)
        ConnectivityManager cm = (ConnectivityManager) j.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network makes the app's connectivity check report offline for the
        // rest of the test, until it is restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The panel closes after the first post; waiting for that also lets the earlier send
        // finish before the offline part starts.
        waitFor(() -> j.getPostCommentView().getParent() == null);
        // a member without a username is found, listed and mentioned by name
        UserLogin dana = new UserLogin();
        dana.setName("Dana Partner");
        // Added straight to the screen's member list, so the mention search must also match a
        // member that has no username, by name.
        j.getGroupMembers().add(dana);
        EditText gutters = openPost(j);
        type(gutters, "Gutters delivered @Da");
        ListView danas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jobjournal_mention_list);
        assertEquals(1, danas.getAdapter().getCount());
        danas.getAdapter().getView(0, null, danas).findViewById(R.id.jobjournal_mention_list_item).performClick();
        assertEquals("Gutters delivered @Dana Partner ", gutters.getText().toString());
        // back asks each time before the text is lost; cancel keeps it
        for (int i = 0; i < 2; i++) {
            j.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(j.getString(R.string.lost_data_in_post), dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        j.getPostCommentView().findViewById(R.id.test_client_relPost_btnSend).performClick();
        // Sending offline shows the network-unavailable dialog instead of posting.
        assertEquals(j.getString(R.string.network_unavailable), dialogMessage());
        ok();
        // Accepting the dialog keeps the post locally exactly once.
        assertEquals(1, db.getAllPendingPost().size());
        shadowOf(cm).setActiveNetworkInfo(online);
        // A second OK, with the network back, lets the kept post go out.
        ok();
        waitFor(() -> db.getAllPendingPost().isEmpty() && entry(me(), "1", "Gutters delivered @Dana Partner") != null);
        // Exactly one copy reaches the server, however many times the post was retried.
        assertEquals(1, entries(me(), "1").stream().filter(e -> e.get("text").getAsString().equals("Gutters delivered @Dana Partner")).count());
    }

    @Test
    public void listsAddsAndRemovesMembersAndSetsTheirWallAndFollowFlags() throws Exception {
        JobJournalActivity j = open(loginAnn(), "Harbor Plaza Office");
        j.findViewById(R.id.test_client_linDoc_btnMember).performClick();
        // The add-member button is enabled only when the member panel is ready, so it serves as
        // the wait condition.
        waitFor(() -> j.getMemberView() != null && j.getMemberView().getBtnAddMember().isEnabled());
        ListView members = (ListView) j.getMemberView().findViewById(R.id.ejob_members_lv);
        View bob = row(members, "Bob Manager");
        // Job 2 starts with two members.
        assertEquals(2, members.getAdapter().getCount());
        // Following a member not yet on the job wall is refused with a toast. Once the wall flag
        // is set and confirmed, the same tap succeeds.
        bob.findViewById(R.id.ejob_members_item_rel_follow).performClick();
        assertEquals(j.getString(R.string.follow_job_fail), ShadowToast.getTextOfLatestToast());
        bob.findViewById(R.id.ejob_members_item_rel_onjobwal).performClick();
        ok();
        waitFor(() -> bob.findViewById(R.id.ejob_members_item_img_onjobwal).getVisibility() == View.VISIBLE);
        bob.findViewById(R.id.ejob_members_item_rel_follow).performClick();
        ok();
        waitFor(() -> bob.findViewById(R.id.ejob_members_item_img_follow).getVisibility() == View.VISIBLE);
        // Both flags for user 2 on job 2 are confirmed on the server, not just in the views.
        assertTrue(member("2", 2).get("on_dashboard").getAsBoolean() && member("2", 2).get("followed").getAsBoolean());

        j.getMemberView().getBtnAddMember().performClick();
        waitFor(() -> j.getAddMemberView() != null && j.getAddMemberView().getBtnReturnJobMember().isEnabled());
        ListView others = (ListView) j.getAddMemberView().findViewById(R.id.ajob_members_lv);
        EditText search = (EditText) j.getAddMemberView().findViewById(R.id.ajob_members_edSearch);
        // "zz" matches no candidate, so the list empties at once without a server round.
        type(search, "zz");
        assertEquals(0, others.getAdapter().getCount());
        search.setText("");
        // Upper-case "CAR" still finds the one candidate, so the search ignores case.
        type(search, "CAR");
        waitFor(() -> others.getAdapter().getCount() == 1 && find(others, "Carl Crew") != null);
        row(others, "Carl Crew").findViewById(R.id.ajob_members_item_btn).performClick();
        // An added user leaves the candidate list, and the success dialog follows.
        waitFor(() -> others.getAdapter().getCount() == 0);
        assertEquals(j.getString(R.string.update_job_member_successfully), dialogMessage());
        // User 3 is now an active member of job 2 on the server.
        assertTrue(member("2", 3).get("is_active").getAsBoolean());

        j.getAddMemberView().getBtnReturnJobMember().performClick();
        waitFor(() -> find(j.getMemberView(), "Carl Crew") != null && j.getMemberView().getBtnAddMember().isEnabled());
        // Removing a member asks for confirmation first; ok() accepts it.
        row(j.getMemberView().findViewById(R.id.ejob_members_lv), "Carl Crew").findViewById(R.id.ejob_members_item_remove).performClick();
        ok();
        waitFor(() -> find(j.getMemberView(), "Carl Crew") == null);
        // A removed member keeps its membership record and turns inactive, which member() can
        // still read because it lists inactive members too.
        assertFalse(member("2", 3).get("is_active").getAsBoolean());
    }

    @Test
    public void entriesDocumentsMembersAndUsersWithEqualKeysSortAsEqual() {
        // CustomComparator must return 0 for equal keys, whatever the kind of object: entries and
        // documents with the same created and updated times, and members or users whose names
        // differ only in case.
        CustomComparator order = new CustomComparator();
        String at = "{\"created_at\":\"2024-05-01T09:00:00Z\",\"updated_at\":\"2024-05-02T15:30:00Z\"}";
        // Both sides are parsed from the same JSON, so their time fields are equal.
        assertEquals(0, order.compare(WebServiceController.parseByModel(at, JobJournalItems.class), WebServiceController.parseByModel(at, JobJournalItems.class)));
        assertEquals(0, order.compare(WebServiceController.parseByModel(at, JobDocsItem.class), WebServiceController.parseByModel(at, JobDocsItem.class)));
        UserLogin bob = new UserLogin(), bob2 = new UserLogin();
        bob.setName("Bob Manager");
        bob2.setName("bob manager");
        Member a = new Member(), b = new Member();
        a.setUser(bob);
        b.setUser(bob2);
        // Members are compared through their users' names, ignoring case.
        assertEquals(0, order.compare(a, b));
        assertEquals(0, order.compare(bob, bob2));
    }

    @Test
    public void downloadsADocumentOnceThereIsStorageAndOpensIt() throws Exception {
        JobJournalActivity j = open(loginAnn(), "Miller Residence Re-roof");
        j.findViewById(R.id.test_client_linDoc_btnDoc).performClick();
        waitFor(() -> j.getDocumentView() != null && find(j.getDocumentView(), "Scope of work attached.") != null);
        ListView docs = (ListView) j.getDocumentView().findViewById(R.id.job_docs_lv);
        JobDocsItem doc = (JobDocsItem) docs.getItemAtPosition(docs.getPositionForView(row(docs, "Scope of work attached.")));
        // The regex removes everything from the first "?" to the end, so the document URL reaches
        // the download with no query part.
        doc.getFile().setUrl(doc.getFile().getUrl().replaceFirst("\\?.*", "")); // a document URL with no query part
        pick(docs, "Scope of work attached.");
        // Storage starts unmounted, so picking a document shows the SD-card dialog instead of
        // downloading.
        assertEquals(j.getString(R.string.sdcard_not_found), dialogMessage());

        // with storage the download goes ahead (U30); the system writes the file and says so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick(docs, "Scope of work attached.");
        DownloadManager dm = (DownloadManager) j.getSystemService(DownloadManager.class);
        // The shadow DownloadManager only records requests. The test fetches the first request's
        // URI itself and writes the file to the destination the app chose.
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(shadowOf(dm).getRequest(0));
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, Paths.get(download.getDestination().getPath()));
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and sending the completion broadcast lets the app react
        // to the finished download. The activity it opens must be the document viewer, showing the
        // file's text.
        j.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Activity viewer = AppRun.settle(j);
        assertEquals(ViewDocumentActivity.class, viewer.getClass());
        assertEquals("Scope of work - Miller Residence\n1. Tear off existing shingles.\n2. Replace damaged decking.\n"
                + "3. Install underlayment and 32 squares of asphalt shingles.\n",
                ((TextView) viewer.findViewById(R.id.view_document_tvText)).getText().toString());
        // The static downloading flag is cleared once the viewer opens, so a new download is not
        // blocked.
        assertFalse(EagleEyeApplication.isDownloadingDocument);
    }

    @Test
    public void opensTheJobOfAPinnedEntryOrANotificationWithItsOwnIdOrganisationAndLevel() throws Exception {
        Activity wall = login("bob@example.com", "bob123");
        // Ten notes on job 3 fill a page of 10, and pulling up later brings one older entry for
        // 11.
        for (int i = 1; i <= 10; i++) {
            post(me(), "3", "Note " + i);
        }
        // Pins an entry on job 3 through the REST side, so that the pinned-posts screen lists it.
        api("PUT", "/jobs/3/job_entries/106/pinned?is_pinned=true", me(), null);
        Activity pinned = AppRun.click(wall, R.id.jobwall_btnMenu);
        tap(pinned, "Pinned Posts");
        pinned = AppRun.settle(pinned);
        tap(pinned, "Framing is done, roof trusses arrive next week.");
        JobJournalActivity j = (JobJournalActivity) AppRun.settle(pinned);
        // The journal is reached from the pinned entry, so job 3's entries and its three members
        // must load, with a level of "1".
        waitFor(() -> shown(j).size() == 10 && j.getGroupMembers().size() == 3);
        assertEquals("Dana Partner", j.getGroupMembers().get(2).getName());
        assertEquals("1", EagleEyeApplication.sLevelOnJob);
        pull(j, false);
        waitFor(() -> shown(j).size() == 11);

        // a notification of job 1, built as InitPusher and GcmIntentService build it, while this journal is open
        Intent notification = new Intent(j, JobJournalActivity.class).putExtra("idRemove", "1").putExtra("jobName", "")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // The system delivers a single-top intent between pause and resume, so the test follows
        // the same order.
        device.callActivityOnPause(j);
        device.callActivityOnNewIntent(j, notification);
        device.callActivityOnResume(j);
        // The same screen switches to job 1: title from the server, three entries, four members,
        // level "2", and no entries of job 3 left over.
        waitFor(() -> "Miller Residence Re-roof".equals(((TextView) j.findViewById(R.id.test_client_btnTitle)).getText().toString())
                && shown(j).size() == 3 && j.getGroupMembers().size() == 4);
        assertFalse(shown(j).contains("Framing is done, roof trusses arrive next week."));
        assertEquals("1", EagleEyeApplication.jobId);
        assertEquals("2", EagleEyeApplication.sLevelOnJob);
        assertEquals("Ann Admin", j.getGroupMembers().get(1).getName());
        // A post by another session on job 1 reaches this screen only through the real-time
        // channel.
        post(session("ann@example.com", "ann123"), "1", "Ladder is on site");
        // the entry comes on the real-time channel's thread; the list the screen shows changes, and is told so, on the main one
        ListView lv = ((PullToRefreshListView) j.findViewById(R.id.test_client_lvClient)).getRefreshableView();
        // Waits in real time without idling the looper, so any change made on the channel's thread
        // is not yet reflected by a layout pass.
        for (int i = 0; i < 100 && !shown(j).contains("Ladder is on site"); i++) {
            Thread.sleep(20);
        }
        // ListView's count is updated only when the adapter is notified on the main thread. Equal
        // counts show that the data did not change under the list from the other thread.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        waitFor(() -> shown(j).contains("Ladder is on site"));
        // setSelection takes flat positions, so the header count is added to the entry's index.
        lv.setSelection(lv.getHeaderViewsCount() + shown(j).indexOf("Permit is still pending at the city office!")); // scrolled to it
        shadowOf(Looper.getMainLooper()).idle();
        View pin = row(j.findViewById(R.id.test_client_lvClient), "Permit is still pending at the city office!").findViewById(R.id.testClient_item_btnPin);
        pin.performClick();
        // The tracker's recorded hits are read from the end; the pin's event must be last and
        // carry the action "true".
        List<Map<String, String>> hits = EagleEyeApplication.getTracker(EagleEyeApplication.TrackerName.GLOBAL_TRACKER).getHits();
        waitFor(() -> hits.get(hits.size() - 1).containsValue(j.getString(R.string.LABEL_PIN_POST)));
        assertEquals("true", hits.get(hits.size() - 1).get("action"));
        // Entry 102 now appears in user 2's own list of pinned entries.
        assertTrue(api("GET", "/users/2/job_entries", me(), null).toString().contains("\"job_entry_id\":102"));
    }
}
