/*
 * Runs the app under Robolectric against a StubServer and drives it as users would. Other users
 * act through direct HTTP calls to the server's API; real-time events reach the app's Pusher
 * channels; GCM intents are handed to GcmIntentService by hand. Each test advances with await,
 * which idles the main looper until a condition on screens, notifications, preferences or the
 * database holds. newProcess clears static state that a single JVM would otherwise carry from one
 * test into the next.
 */
package com.velmetec.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pusher.client.Pusher;
import com.pusher.client.connection.ConnectionState;
import com.sun.net.httpserver.HttpServer;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.controllers.UploadBackGround;
import com.velmetec.jobmanagement.database_gen.PendingImage;
import com.velmetec.jobmanagement.database_gen.PendingPost;
import com.velmetec.jobmanagement.googleservice.GcmIntentService;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.JobJournalItems;
import com.velmetec.jobmanagement.networkregister.NetworkRegister;
import com.velmetec.jobmanagement.utils.Prefs;
import com.velmetec.jobmanagement.utils.Utilities;
import com.velmetec.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Real-time updates, push notifications, the offline queue and network changes (J36, J37, J39, J40). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTest {

    /** As a new process has it: no preferences or network receiver kept from an earlier test's application. */
    @Before
    public void newProcess() {
        // Static fields outlive the Application Robolectric creates for each test, so this one is
        // reset by reflection.
        ReflectionHelpers.setStaticField(Prefs.class, "staticPrefs", null);
        // With networkReceiver null, the next registerReceiver registers a new receiver on this
        // test's application instead of skipping registration.
        ReflectionHelpers.setStaticField(NetworkRegister.class, "networkReceiver", null);
    }

    @Test
    public void realTimeEventsUpdateTheWallAndTheBell() throws Exception {
        Activity wall = loginAnn();
        // Waiting for the subscription first matters, since events the server sends before the
        // channel is subscribed never reach the app.
        awaitChannel("eagle_eye");
        // Logs a second user in through the API; the returned query part makes later calls act as
        // that user.
        String bob = as("bob@example.com", "bob123");
        post(bob, "1", "Crane on site at 7", "2", "[]");
        // The first post is urgent (priority "2"); the second is normal but mentions the logged-in
        // user. Both must raise notifications.
        post(bob, "2", "@ann please call the client", "1", "[\"ann\"]");
        // Each job's row counts one unread entry, and the bell shows 2, one per job.
        await(() -> row(wall, "1").getUnreadMessage() == 1 && row(wall, "2").getUnreadMessage() == 1
                && shown().containsAll(List.of("Crane on site at 7", "@ann please call the client")) && "2".equals(bell(wall).getText().toString()));
        // Example: the call goes to /jobs/job-status/13?userid=..&token=..&completed=true, after
        // which job 1's row must show Install as its next status.
        call("PUT", "/jobs/job-status/13" + bob + "&completed=true", null);
        await(() -> "Install".equals(row(wall, "1").getNextStatus()));
        // Ann's own post (from another device) reads job 1: its notification and its part of the bell go, also on disk (U24)
        post("?userid=1&token=" + EagleEyeApplication.sUserLogin.getToken(), "1", "Crane booked", "1", "[]");
        // The user's own post marks job 1 read: its unread count drops to 0, its latest entry
        // changes, its earlier notification is removed and the bell goes from 2 to 1.
        await(() -> row(wall, "1").getUnreadMessage() == 0 && "Crane booked".equals(row(wall, "1").getJobEntry().getText())
                && !shown().contains("Crane on site at 7") && "1".equals(bell(wall).getText().toString()));
        // savedUnread reads the preferences file itself, so this checks that the lowered count was
        // written to disk and not only held in memory.
        assertEquals(1, savedUnread());
        // Bob puts Ann on job 4: the job joins her wall, with a notification
        call("PUT", "/jobs/update_members/4" + bob, "{\"listUser\":[{\"id\":1,\"is_active\":true,\"on_dashboard\":true,\"followed\":false}]}");
        // A position of 0 or more means job 4 now has a row on the wall; the bell rises from 1 to
        // 2.
        await(() -> at(wall, "4") >= 0 && shown().contains("Bob Manager added you to Pine Avenue Garage") && "2".equals(bell(wall).getText().toString()));
        // a notification with no text (a reminder) still shows (U39)
        JsonObject reminder = new JsonObject();
        // The event names a job and a user but carries no text.
        reminder.add("set_reminder", JsonParser.parseString("{\"job_id\":2,\"name\":\"Harbor Plaza Office\",\"user_name\":\"Bob Manager\"}"));
        // Triggers the event directly through the server's socket part on channel eagle_eye, event
        // notifications_1, without going through the API.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "ws"), "trigger", ClassParameter.from(String.class, "eagle_eye"),
                ClassParameter.from(String.class, "notifications_1"), ClassParameter.from(JsonObject.class, reminder));
        // shown() records a notification without big text as null, so contains(null) finds the
        // reminder; the bell goes from 2 to 3.
        await(() -> shown().contains(null) && "3".equals(bell(wall).getText().toString()));
        // a change of Ann's level makes her log in again
        server.setLevel(1, 1, "2");
        // The wait ends once the latest dialog carries the level-change message; earlier it may be
        // missing, which await treats as not yet.
        await(() -> "Your level has been changed!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Pressing the negative button must leave the wall for LoginActivity and finish the wall,
        // as the next two lines check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class, AppRun.settle(wall).getClass());
        assertTrue(wall.isFinishing());
    }

    @Test
    public void realTimeEventsUpdateTheAllJobsListAndTheOpenJournal() throws Exception {
        Activity wall = loginAnn();
        awaitChannel("eagle_eye");
        // click returns the settled screen, here the menu.
        Activity menu = AppRun.click(wall, R.id.jobwall_btnMenu);
        ListView items = (ListView) menu.findViewById(R.id.menu_lvSettings);
        // Builds row 0 of the settings list and clicks it; the assertion below shows it opens the
        // all-jobs list.
        items.getAdapter().getView(0, null, items).performClick();
        Activity all = AppRun.settle(menu);
        assertEquals(AllJobActivity.class, all.getClass());
        String bob = as("bob@example.com", "bob123");
        post(bob, "2", "Walkthrough moved to Friday", "1", "[]");
        // Changes job 2's status as the second user, so the all-jobs row must show Estimate as its
        // next status.
        call("PUT", "/jobs/job-status/31" + bob + "&completed=true", null);
        await(() -> row(all, "2").getUnreadMessage() == 1 && "Estimate".equals(row(all, "2").getNextStatus()));
        // opening the journal reads the job; a new entry appears in it while it is open
        ListView jobs = ((PullToRefreshListView) all.findViewById(R.id.jobwall_lvJob)).getRefreshableView();
        int at = at(all, "2");
        // The position also serves as the item id.
        jobs.performItemClick(jobs.getAdapter().getView(at, null, jobs), at, at);
        Activity journal = AppRun.settle(all);
        assertEquals(JobJournalActivity.class, journal.getClass());
        // Opening the journal marks job 2 read on the all-jobs list behind it.
        await(() -> row(all, "2").getUnreadMessage() == 0);
        // The open journal listens on its own channel, so the test waits for that subscription
        // before posting.
        awaitChannel("eagle_eye_journals");
        post(bob, "2", "Client confirmed Friday", "1", "[]");
        await(() -> {
            Adapter a = ((PullToRefreshListView) journal.findViewById(R.id.test_client_lvClient)).getRefreshableView().getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                // Items of other types in the adapter are skipped, and the text is trimmed so
                // surrounding whitespace does not matter.
                if (a.getItem(i) instanceof JobJournalItems && "Client confirmed Friday".equals(((JobJournalItems) a.getItem(i)).getText().trim())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The GCM service's clock stands still here, as when the offline list is posted within one millisecond. */
    @Test
    @Config(instrumentedPackages = "com.velmetec.jobmanagement.googleservice")
    public void pushNotificationsFillTheBellAtLoginAndWhileTheChannelIsDown() throws Exception {
        // With the clock held still, entries made in the same instant must still each count.
        Application app = RuntimeEnvironment.getApplication();
        String bob = as("bob@example.com", "bob123");
        // Both posts are made before the login, so they exist only on the server until the app
        // syncs.
        post(bob, "1", "Permit approved", "2", "[]");
        post(bob, "2", "@ann the walkthrough moved", "1", "[\"ann\"]");
        Activity wall = loginAnn();
        // the login sent the registration id GCMInit keeps
        JsonArray users = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "api"), "users");
        // The server's first user record must hold under "gcm" the same id GCMInit returns from
        // its preferences.
        assertEquals(EagleEyeApplication.gcMinit.getRegistrationId(app), users.get(0).getAsJsonObject().get("gcm").getAsString());
        // after the login the app syncs what came while Ann was away
        runGcmService(shadowOf(app).getNextStartedService());
        // Two unread entries, one per post, must reach both the bell store and the notification
        // shade.
        await(() -> Utilities.getListUnreadBell(app) == 2 && notifications().size() == 2);
        for (Notification n : notifications().getAllNotifications()) { // each opens its own job
            // Each notification's summary text must equal the jobName extra of the intent it
            // opens, so tapping a notification opens its own job.
            assertEquals(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString(), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("jobName"));
        }
        // the network goes: the receiver keeps the state that the menu reads
        network(false);
        // The flag only changes through the receiver, so false shows the broadcast reached it.
        assertFalse(NetworkRegister.isNetworkAvailable());
        AppRun.click(wall, R.id.jobwall_btnMenu);
        // While offline, opening the menu shows the network_unavailable dialog.
        assertEquals(app.getString(R.string.network_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // with the channel down, a GCM message raises a notification and the bell (U23)
        EagleEyeApplication.mPusher.disconnectPusher();
        // The wait ensures the message that follows cannot arrive over the real-time channel.
        await(() -> !EagleEyeApplication.mPusher.checkPusherConnected());
        // Sent as an ordered broadcast because GcmBroadcastReceiver sets a result code. The
        // "value" extra carries the urgent entry as JSON.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("value",
                "{\"post_entry_urgent\":{\"job_id\":2,\"name\":\"Harbor Plaza Office\",\"text\":\"Inspector at 9\",\"user_name\":\"Bob Manager\"}}"), null);
        // Delivers the broadcast; startWakefulService then records the service start that the next
        // line runs.
        shadowOf(Looper.getMainLooper()).idle();
        runGcmService(shadowOf(app).getNextStartedService());
        // The third notification and a bell of 3 must come from the GCM path alone.
        await(() -> notifications().size() == 3 && "3".equals(bell(wall).getText().toString()));
        assertEquals(3, savedUnread()); // and it reaches the disk (U24)
        network(true);
        // Turning the network on again must flip the flag back through the same receiver.
        assertTrue(NetworkRegister.isNetworkAvailable());
    }

    @Test
    public void theOfflineQueueIsSentWhenTheWallStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // A real JPEG in the cache directory, so the upload reads an actual image file from disk.
        File photo = new File(app.getCacheDir(), "roof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Three posts are queued: one with the image, one plain, and one for job 99, which the
        // server does not know.
        PendingPost withPhoto = pending(db, "1", "Roof photos");
        // The image is linked to its post through withPhoto.getPostID().
        db.insertPendingImage(new PendingImage(null, photo.getPath(), "1", true, "2024-05-03T10:00:00+00:00", withPhoto.getPostID()));
        pending(db, "1", "Gutters cleaned");
        pending(db, "99", "For a job that is gone");
        Activity wall = loginAnn();
        String bob = as("bob@example.com", "bob123");
        // The first run must empty the image table and leave two posts queued.
        await(() -> !UploadBackGround.isRunning && db.getAllImages().isEmpty() && db.getAllPendingPost().size() == 2);
        // Entries come grouped under day keys; only the first group is read.
        JsonObject days = call("GET", "/jobs/1/job_entries" + bob + "&page=1&entry_per_page=20&log=false", null).getAsJsonObject("listJobEntries");
        JsonArray today = days.getAsJsonArray(days.keySet().iterator().next());
        assertEquals(2, today.size());
        // The photo post must arrive with its single attachment.
        assertEquals("Roof photos", today.get(1).getAsJsonObject().get("text").getAsString());
        assertEquals(1, today.get(1).getAsJsonObject().getAsJsonArray("attachments").size());
        // the next start of the wall removes the sent post; the refused one stays queued
        AppRun.open(new Intent(app, JobWallActivity.class));
        await(() -> !UploadBackGround.isRunning && db.getAllPendingPost().size() == 1);
        // Only the post for the unknown job stays queued.
        assertEquals("For a job that is gone", db.getAllPendingPost().get(0).getPostText());
    }

    @Test
    public void theQueueTriesEveryPostWhileTheServerDefersThem() throws Exception {
        loginAnn();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 4; i++) {
            pending(db, "1", "Note " + i);
        }
        // Stops the stub server so that its port can be taken by a server that answers every
        // request the same way.
        server.stop();
        AtomicInteger asked = new AtomicInteger();
        // Uses the port the app already sends to, so the upload reaches this server.
        HttpServer deferring = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        deferring.createContext("/", ex -> {
            asked.incrementAndGet();
            // 202 with length -1 sends no body. The upload does not treat this as sent, so each
            // post stays queued.
            ex.sendResponseHeaders(202, -1);
            ex.close();
        });
        deferring.start();
        try {
            // Calling run() directly does the upload on the test thread, so both counts are final
            // when it returns.
            UploadBackGround.setDataOffLine(db.getAllPendingPost());
            new UploadBackGround().run();
        } finally {
            deferring.stop(0);
            // Restarted in finally so the stub server is back for later tests even when the upload
            // throws.
            server = StubServer.start();
        }
        // One request per post: all four posts are tried, none skipped.
        assertEquals(4, asked.get()); // the third failure no longer drops the fourth post (U33)
        assertEquals(4, db.getAllPendingPost().size());
    }

    @Test
    public void anEndedTokenLeavesNoChannelBoundToTheOldUser() throws Exception {
        Activity wall = loginAnn();
        awaitChannel("eagle_eye");
        // Keeps the old Pusher client so its connection can still be checked after the app drops
        // it.
        Pusher old = ReflectionHelpers.getField(EagleEyeApplication.mPusher, "mPusher");
        // Logs out through the API, ending the token on the server while the app still holds it.
        call("POST", "/users/logout?userid=1&type=android&token=" + EagleEyeApplication.sUserLogin.getToken(), null);
        // The next action on the wall meets the ended token and shows a dialog.
        AppRun.click(wall, R.id.btnSearch);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginSelectActivity.class, AppRun.settle(wall).getClass());
        // The app must have let go of its real-time client.
        assertNull(EagleEyeApplication.mPusher); // U22
        // The old connection must also close, not just lose its reference.
        await(() -> old.getConnection().getState() == ConnectionState.DISCONNECTED); // and its connection is closed
        // A new login creates a fresh client. A mention of the newly logged-in user must then
        // raise exactly one notification.
        login("bob@example.com", "bob123");
        awaitChannel("eagle_eye");
        post(as("carl@example.com", "carl123"), "2", "@bob the client called", "1", "[\"bob\"]");
        await(() -> notifications().size() == 1);
    }

    @Test
    public void anAskedDisconnectHoldsAndAWallShownWithoutAUserOpensTheLoginThatSubscribesAgain() throws Exception {
        Activity wall = loginAnn();
        awaitChannel("eagle_eye");
        Pusher p = ReflectionHelpers.getField(EagleEyeApplication.mPusher, "mPusher");
        // The disconnect is asked for while the network is on.
        EagleEyeApplication.mPusher.disconnectPusher(); // with the network on
        await(() -> p.getConnection().getState() == ConnectionState.DISCONNECTED);
        // The pause gives the client time to reconnect by itself, which must not happen.
        Thread.sleep(500);
        assertEquals(ConnectionState.DISCONNECTED, p.getConnection().getState());
        // an ended token logs Ann out; the wall, shown again, sends to the login screen
        Utilities.handleTokenExpired(wall);
        assertEquals(SplashActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        // Restart and start simulate the wall being shown again without a user; it must then start
        // LoginActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(wall);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(wall);
        Intent toLogin = shadowOf(wall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // logging in there subscribes Ann's channel again
        Activity login = AppRun.open(toLogin);
        ((EditText) login.findViewById(R.id.login_editUser)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_editPass)).setText("ann123");
        // Logging in there must subscribe the channel again.
        Activity again = AppRun.click(login, R.id.login_btnLogin);
        awaitChannel("eagle_eye");
        // a closed wall's bell no longer follows the count
        String bell = bell(again).getText().toString();
        // The new wall is destroyed before the post, so its bell must not change.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again);
        post(as("bob@example.com", "bob123"), "1", "Crane on site at 7", "2", "[]");
        await(() -> shown().contains("Crane on site at 7"));
        // One more idle lets any pending update of the bell run before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bell, bell(again).getText().toString());
    }

    @Test
    public void realTimeNotificationsWithoutAJobOrItsIdStillReachAnn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity wall = loginAnn();
        awaitChannel("eagle_eye");
        // a kept unread entry that names its job only inside "job"
        Utilities.storeUnreadMessage(app, "{\"job\":{\"id\":\"2\",\"name\":\"Harbor Plaza Office\"},\"text\":\"Walkthrough moved\"}");
        call("PUT", "/jobs/update_members/4" + as("bob@example.com", "bob123"), "{\"listUser\":[{\"id\":1,\"is_active\":true,\"on_dashboard\":true,\"followed\":false}]}");
        // The member event must still raise its notification with that entry kept.
        await(() -> shown().contains("Bob Manager added you to Pine Avenue Garage"));
        // the log takes a notification that carries no job object
        Activity log = AppRun.click(wall, R.id.jobwall_btnNotify);
        assertEquals(NotificationActivity.class, log.getClass());
        JsonObject note = new JsonObject();
        // The event carries job_id and user but no job object.
        note.add("new_notification_message", JsonParser.parseString("{\"id\":990,\"job_id\":2,\"text\":\"Call the client back\",\"user\":{\"name\":\"Bob Manager\"}}"));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(server, "ws"), "trigger", ClassParameter.from(String.class, "eagle_eye"),
                ClassParameter.from(String.class, "notification_real_time_1"), ClassParameter.from(JsonObject.class, note));
        await(() -> {
            Adapter a = ((PullToRefreshListView) log.findViewById(R.id.notification_lv)).getRefreshableView().getAdapter();
            // The adapter may not be set yet, which counts as not found.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (a.getItem(i) instanceof JobEntry && "Call the client back".equals(((JobEntry) a.getItem(i)).getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static PendingPost pending(DatabaseHelper db, String jobId, String text) {
        // Only job id and text vary; all other constructor values are the same for every queued
        // post.
        PendingPost p = new PendingPost(null, text, "[]", "1", jobId, "1", "[]", null, null, true, null, false);
        db.insertPendingPost(p);
        return p;
    }

    private static void runGcmService(Intent intent) {
        // Checks that the recorded start names GcmIntentService before running it.
        assertEquals(GcmIntentService.class.getName(), intent.getComponent().getClassName());
        // create and startCommand run the service's lifecycle; its work may finish later, which is
        // why callers await.
        Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Turns the device's network on or off and tells the app, as the system does. */
    private static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network is what checkNetWorkInThread counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(!on ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the registered receiver read the state again; idle delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many entries of the bell's set reached the preferences file, which a new process reads. */
    private static int savedUnread() throws Exception {
        // Preference writes made with apply finish in the background; waitToFinish blocks until
        // they are done, so the file read below is current.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        File file = RuntimeEnvironment.getApplication().getSharedPreferencesPath(Prefs.SHARED_PREFERENCES_NAME);
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Example: a set holding "<string>a</string><string>b</string>" splits on "<string>" into
        // three parts, giving 2. The limit -1 keeps trailing empty parts.
        return saved.replaceAll("(?s).*<set name=\"UNREAD_MESSAGE_KEY\">(.*?)</set>.*", "$1").split("<string>", -1).length - 1;
    }

    private static TextView bell(Activity screen) {
        // The wall and the all-jobs screen share this bell view id.
        return (TextView) screen.findViewById(R.id.menu_item_notify_number);
    }

    /** The list position of the job's row on the job wall or the all jobs list, or -1. */
    private static int at(Activity screen, String id) {
        Adapter a = ((PullToRefreshListView) screen.findViewById(R.id.jobwall_lvJob)).getRefreshableView().getAdapter();
        // A missing adapter or a missing row gives -1.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof JobInfos && id.equals(((JobInfos) a.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static JobInfos row(Activity screen, String id) {
        // When at returns -1, getItem throws, which await treats as not yet.
        return (JobInfos) ((PullToRefreshListView) screen.findViewById(R.id.jobwall_lvJob)).getRefreshableView().getAdapter().getItem(at(screen, id));
    }

    /** The texts of the notifications shown. */
    private static List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications().getAllNotifications()) {
            // A notification without big text is recorded as null.
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            texts.add(text == null ? null : text.toString());
        }
        return texts;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Waits until the app's real-time channel has subscribed to the named channel. */
    private static void awaitChannel(String name) {
        await(() -> {
            Pusher p = ReflectionHelpers.getField(EagleEyeApplication.mPusher, "mPusher");
            // getChannel is null until the app has asked to subscribe.
            return p.getChannel(name) != null && p.getChannel(name).isSubscribed();
        });
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier ok) {
        // 1000 rounds with a 10 ms pause wait about 10 s.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (ok.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // not there yet
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more, so a timeout fails with a message instead of passing silently.
        assertTrue("condition not reached", ok.getAsBoolean());
    }

    /** Logs in on the server as another device would; returns the query part "?userid=..&token=..". */
    private static String as(String email, String password) throws Exception {
        JsonObject u = call("POST", "/users/login", "{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}").getAsJsonObject("user");
        // Example: id 2 and token t give "?userid=2&token=t", which callers append to a path and
        // extend with "&..." parameters.
        return "?userid=" + u.get("id").getAsString() + "&token=" + u.get("token").getAsString();
    }

    /** Posts in a job's journal as the user of the query part would (priority "2" = urgent). */
    private static void post(String user, String jobId, String text, String priority, String mentions) throws Exception {
        // The body puts the job id, text, priority and mention list under jobEntry; mentions is
        // raw JSON, such as "[]".
        call("POST", "/job_entries/journal-sharing" + user, "{\"jobEntry\":{\"job_id\":\"" + jobId + "\",\"text\":\"" + text
                + "\",\"priority\":\"" + priority + "\",\"list_user\":" + mentions + "}}");
    }

    private static JsonObject call(String method, String path, String body) throws Exception {
        // All calls go to the API prefix of the local server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or above fails the test, with the method, path and code in the
        // message.
        assertTrue(method + " " + path + " -> " + c.getResponseCode(), c.getResponseCode() < 300);
        // The response body must be a JSON object; anything else fails here.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
