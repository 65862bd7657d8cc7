/*
 * Robolectric tests that drive the job-detail screen, its contacts, its status and task list, and
 * the storage settings against the test server that ServerTest provides. Each test logs in, opens
 * a job from the wall (the job list screen that loginAnn returns), then checks views, started
 * intents, dialogs and the server's JSON. The helpers cover navigation (openDetail, tab, row, tap,
 * openSettings), direct HTTP calls made with a session token (call, serverJob), and polling
 * (waitFor) for work that finishes on other threads. Most checks join several view texts into one
 * string so that a failure shows every value at once.
 */
package com.velmetec.jobmanagement;

import static com.velmetec.jobmanagement.JournalJobsTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmetec.jobmanagement.models.JobInfos;
import com.velmetec.jobmanagement.models.JobStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs J30, J31, J33 and J34: a job's detail tabs, its statuses and tasks, its contacts, and the storage settings. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends ServerTest {

    /**
     * The job name is used both to find the wall row and as the map marker's expected title.
     */
    private static final String MILLER = "Miller Residence Re-roof";

    @Test
    public void detailsShowTheJobOnEveryTab() {
        FragmentDetail detail = openDetail(loginAnn(), MILLER);
        assertEquals("12 Elm Street", text(detail, R.id.testclient_detail_location_1stRel_tvStatus));
        assertEquals("Springfield IL 62701", text(detail, R.id.testclient_detail_location_1stRel_tvH) + " "
                + text(detail, R.id.testclient_detail_location_1stRel_tvW) + " " + text(detail, R.id.testclient_detail_location_1stRel_tvM));
        assertEquals("Tom Miller", text(detail, R.id.testclient_detail_location_2ndRel_tvStatus));
        assertEquals("H:  555-0201", text(detail, R.id.testclient_detail_location_2ndRel_tvH));
        // The location tab is the one showing when the screen opens, so its fragment already sits
        // in the container before any tab is clicked.
        Fragment location = detail.getSupportFragmentManager().findFragmentById(R.id.detail_fraContainer);
        List<Marker> markers = ((SupportMapFragment) location.getChildFragmentManager()
                .findFragmentById(R.id.layout_googlemapview)).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.7817, markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(-89.6501, markers.get(0).getPosition().longitude, 1e-4);
        assertEquals(MILLER + " / 12 Elm Street, Springfield, IL", markers.get(0).getTitle() + " / " + markers.get(0).getSnippet());

        tab(detail, R.id.detail_btnPrice);
        assertEquals("Acme Mutual CL-5521", text(detail, R.id.testclient_detail_price_2ndRel_tvAddress1) + " "
                + text(detail, R.id.testclient_detail_price_2ndRel_tvAddress4));
        tab(detail, R.id.detail_btnPackage);
        assertEquals(MILLER + ": Bob Manager / Ann Admin", text(detail, R.id.testclient_detail_package_1stRel_tvJobName) + ": "
                + text(detail, R.id.testclient_detail_package_1stRel_tvSP) + " / " + text(detail, R.id.testclient_detail_package_1stRel_tvPM));
        tab(detail, R.id.detail_btnData);
        ViewGroup custom = detail.findViewById(R.id.custom_field_text);
        StringBuilder fields = new StringBuilder();
        // Each custom field's text is joined with ';' so the failure message lists all of them,
        // and the checks use contains so field order doesn't matter.
        for (int i = 0; i < custom.getChildCount(); i++) {
            fields.append(((TextView) custom.getChildAt(i)).getText()).append(';');
        }
        assertEquals(3, custom.getChildCount());
        assertTrue(fields.toString(), fields.toString().contains("Squares - 32;") && fields.toString().contains("Dumpster - 20 yard;"));
        assertEquals("Dog in the back yard.", text(detail, R.id.testclient_detail_data_2ndRel_tvNotes));
        tab(detail, R.id.detail_btnStatus);
        ListView rows = detail.findViewById(R.id.lv_projectstatus);
        // Row 0 is the first task and row 2 is the first status, which is why the two checks use
        // different item view ids.
        assertEquals(7, rows.getAdapter().getCount()); // two tasks, then five statuses
        assertEquals("Tear-off / Carl Crew, Crew A", text(row(rows, 0), R.id.projStat_status_item_tvName) + " / "
                + text(row(rows, 0), R.id.projStat_status_item_tvMember));
        assertEquals("1. Lead Revert", text(row(rows, 2), R.id.projStat_tasks_item_tvNumber)
                + text(row(rows, 2), R.id.projStat_tasks_item_tvMember) + " " + text(row(rows, 2), R.id.projStat_tasks_item_btnStatus));
    }

    @Test
    public void detailsThatArriveWhileTheScreenIsInTheBackgroundShowOnReturn() {
        loginAnn();
        EagleEyeApplication.jobId = "1";
        List<Runnable> requests = new ArrayList<>();
        // Replacing the executor with requests::add only queues the detail request's runnables, so
        // setup() finishes with nothing loaded.
        ShadowPausedAsyncTask.overrideExecutor(requests::add); // the request is held until the screen is away
        ActivityController<FragmentDetail> screen = Robolectric.buildActivity(FragmentDetail.class).setup();
        // The default executor is restored before the queued runnables run, so later tasks run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        screen.pause().saveInstanceState(new Bundle()).stop(); // the user switches away before the answer
        // The held requests now run on the real thread pool while the activity is stopped, so
        // their results come back to a screen that isn't showing.
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        FragmentDetail detail = (FragmentDetail) AppRun.settle(screen.get());
        // Only after restart and resume, and the idle that drains the main looper, must the
        // location text appear.
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("12 Elm Street", text(detail, R.id.testclient_detail_location_1stRel_tvStatus));
    }

    @Test
    public void contactsAreCalledAndEmailed() {
        FragmentDetail detail = openDetail(loginAnn(), MILLER);
        // Clicking the home phone view should start an ACTION_CALL with that number.
        detail.findViewById(R.id.testclient_detail_location_2ndRel_tvH).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:555-0201", call.getAction() + " " + call.getData());
        detail.findViewById(R.id.testclient_detail_location_2ndRel_tvW).performClick(); // the job has no work phone
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.testclient_detail_location_2ndRel_tvEmail).performClick();
        // The e-mail tap starts a chooser, and the ACTION_SEND intent it wraps is read from
        // EXTRA_INTENT; trim drops any spaces around the stored address.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " message/rfc822 tom.miller@example.com",
                mail.getAction() + " " + mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
        detail.findViewById(R.id.testclient_detail_location_3rdRel_tvEmail).performClick(); // the second e-mail control (U37)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        tab(detail, R.id.detail_btnPackage);
        detail.findViewById(R.id.testclient_detail_package_1stRel_tvSP).performClick();
        assertEquals("tel:555-0102", shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void statusesAndTasksAreMarkedAndRevertedOnTheServerAndTheScreen() throws Exception {
        FragmentDetail detail = openDetail(loginAnn(), MILLER);
        ListView rows = statusRows(detail);
        // The first tap marks the task done and the second reverts it, and each time both the
        // button label and the server's completion_date are checked.
        tap(detail, rows, 0, R.id.projStat_status_item_btnStatus); // task "Tear-off"
        assertEquals("Revert", text(row(rows, 0), R.id.projStat_status_item_btnStatus));
        assertFalse(serverJob().getJSONArray("listJobTask").getJSONObject(0).isNull("completion_date"));
        tap(detail, rows, 0, R.id.projStat_status_item_btnStatus);
        assertEquals("Mark complete", text(row(rows, 0), R.id.projStat_status_item_btnStatus));
        assertTrue(serverJob().getJSONArray("listJobTask").getJSONObject(0).isNull("completion_date"));

        tap(detail, rows, 4, R.id.projStat_tasks_item_btnStatus); // status "Contract"
        assertEquals("Revert", text(row(rows, 4), R.id.projStat_tasks_item_btnStatus));
        // Status index 2 is row 4 because the two task rows come first: 2 tasks + index 2 = row 4.
        JSONObject contract = serverJob().getJSONArray("listJobStatus").getJSONObject(2);
        assertEquals("Contract done, next Install", contract.getString("status") + (contract.isNull("completion_date") ? " open" : " done")
                + ", next " + contract.getString("next_status"));
        waitFor(() -> "Install".equals(EagleEyeApplication.isJobWallStatusChange)); // what the wall row shows on return
    }

    @Test
    public void aLevelThreeUserIsWarnedOffStatusChanges() throws Exception {
        // This login is a level-three user, so the tap must show the permission dialog and leave
        // both the row and the server unchanged.
        FragmentDetail detail = openDetail(login("carl@example.com", "carl123"), MILLER);
        ListView rows = statusRows(detail);
        tap(detail, rows, 0, R.id.projStat_status_item_btnStatus);
        assertEquals(detail.getString(R.string.warning_permission), dialogMessage());
        assertEquals("Mark complete", text(row(rows, 0), R.id.projStat_status_item_btnStatus));
        assertTrue(serverJob().getJSONArray("listJobTask").getJSONObject(0).isNull("completion_date"));
    }

    @Test
    public void theStatusTabFollowsLiveChangesAndGivesTheRealTimeListenerBack() throws Exception {
        Activity wall = loginAnn();
        FragmentDetail detail = openDetail(wall, MILLER);
        ListView rows = statusRows(detail);
        // Bob logs in over HTTP to get his own token, so the status change comes from another
        // user, the way a push would.
        String bob = call("POST", "users/login", "{\"user\":{\"email\":\"bob@example.com\",\"password\":\"bob123\"}}")
                .getJSONObject("user").getString("token");
        // The adapter's own JobStatus object is kept so the test can see whether the push thread
        // changes it directly.
        JobStatus contract = (JobStatus) rows.getAdapter().getItem(4);
        // The main looper is drained first, so a busy looper afterwards can only mean the push
        // posted work to it.
        ShadowLooper.idleMainLooper();
        call("PUT", "jobs/job-status/13?userid=2&completed=true&token=" + bob, null); // Bob completes "Contract"
        // The loop polls every 10 ms for at most 500 rounds (about 5 s), and stops as soon as the
        // main looper has posted work or the date changes.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle() && contract.getCompletionDate() == null; i++) {
            Thread.sleep(10);
        }
        assertNull(contract.getCompletionDate()); // the push thread leaves the list to the main thread
        waitFor(() -> "Revert".equals(text(row(rows, 4), R.id.projStat_tasks_item_btnStatus)));

        // Back only finishes the activity, so the lifecycle calls that follow run pause, stop and
        // destroy by hand.
        AppRun.click(detail, R.id.topbar_btnBack);
        Instrumentation system = InstrumentationRegistry.getInstrumentation(); // ends the finished screen
        system.callActivityOnPause(detail);
        system.callActivityOnStop(detail);
        system.callActivityOnDestroy(detail);
        call("PUT", "jobs/job-status/14?userid=2&completed=true&token=" + bob, null); // and "Install"
        // job() rescans the wall list, so this passes once the wall's own copy of the job shows
        // the next status after Install.
        waitFor(() -> "Final Inspection".equals(job(wall, MILLER).getNextStatus())); // the wall hears it again (U25)
    }

    @Test
    public void settingsChartTheStorageAndRemoveTheImagesTheAppWrote() throws Exception {
        // With Robolectric's 4096-byte blocks, 2560 available blocks are 2560 × 4096 = 10,485,760
        // bytes, the 10 MB shown as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 5120, 2560, 2560); // 10 MB free
        Activity settings = openSettings(AppRun.click(loginAnn(), R.id.jobwall_btnMenu));
        AppRun.click(settings, R.id.settings_remove); // no SD card, so the camera never made its folder
        assertEquals(settings.getString(R.string.non_existing_image_folder), dialogMessage());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "picupload/JPEG_20240501_120000.jpg"); // CameraActivity's name
        File other = new File(photo.getParentFile(), "readme.txt");
        photo.getParentFile().mkdirs();
        // 1 << 20 is 1,048,576 bytes, so each file written here is exactly 1 MB.
        Files.write(photo.toPath(), new byte[1 << 20]);
        Files.write(other.toPath(), new byte[1 << 20]);
        // A 1 MB entry in the image loader's disk cache counts as used too, while readme.txt must
        // be ignored: 1 MB photo + 1 MB cache = 2 MB.
        ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1:18080/files/9/roof.jpg", new ByteArrayInputStream(new byte[1 << 20]), null);
        // Settings is left and opened again from the menu so the chart and labels are worked out
        // anew with the new files.
        settings = openSettings(AppRun.click(settings, R.id.settings_ibtnBack));
        // The pie's first slice is free space (10 MB) and the second is used space (2 MB); free is
        // also shown in GB as 0.01.
        assertEquals("2 MB used, 0.01 GB free, slices [10.0, 2.0]", text(settings, R.id.settings_tvUsed) + " MB used, "
                + text(settings, R.id.settings_tvFree) + " GB free, slices " + slices(settings));

        AppRun.click(settings, R.id.settings_remove);
        assertEquals(settings.getString(R.string.all_images_deleted), dialogMessage());
        assertFalse(photo.exists());
        assertTrue(other.exists());
        // Removal must empty the disk cache but keep the non-JPEG file in the picture folder.
        assertEquals(0, ImageLoader.getInstance().getDiskCache().getDirectory().list().length);
        assertEquals("0.0 [10.0, 0.0]", text(settings, R.id.settings_tvUsed) + " " + slices(settings));

        // With a photo present and the cache already empty, removal must still report success and
        // reset usage to zero.
        Files.write(photo.toPath(), new byte[1 << 20]); // a photo again, and nothing in the cache
        settings = openSettings(AppRun.click(settings, R.id.settings_ibtnBack));
        AppRun.click(settings, R.id.settings_remove);
        assertEquals(settings.getString(R.string.all_images_deleted), dialogMessage());
        assertEquals("0.0 [10.0, 0.0]", text(settings, R.id.settings_tvUsed) + " " + slices(settings));
    }

    @Test
    public void settingsCountAndRemoveThePhotosWhenTheImageCacheFolderIsGone() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 5120, 2560, 2560);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "picupload/JPEG_20240501_120000.jpg");
        photo.getParentFile().mkdirs();
        // 2 << 20 is 2 MB, so the used slice reads 2.0 from the photo alone.
        Files.write(photo.toPath(), new byte[2 << 20]);
        Activity menu = AppRun.click(loginAnn(), R.id.jobwall_btnMenu);
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory(); // as after the system cleared it
        // listFiles returns null when the folder is missing or unreadable, hence the empty-array
        // fallback.
        File[] cached = cache.listFiles();
        for (File file : cached == null ? new File[0] : cached) {
            file.delete();
        }
        cache.delete();
        assertFalse(cache.exists());
        // Settings opens only after the cache folder is gone, so counting and removal must cope
        // with a cache directory that doesn't exist.
        Activity settings = openSettings(menu);
        assertEquals("2 [10.0, 2.0]", text(settings, R.id.settings_tvUsed) + " " + slices(settings));
        AppRun.click(settings, R.id.settings_remove);
        assertEquals(settings.getString(R.string.all_images_deleted), dialogMessage());
        assertFalse(photo.exists());
        assertEquals("0.0 [10.0, 0.0]", text(settings, R.id.settings_tvUsed) + " " + slices(settings));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JobInfos job(Activity wall, String name) {
        // The scan runs over every adapter item, not just the visible rows. The instanceof check
        // skips items that aren't JobInfos, and null comes back when no name matches.
        ListView list = ((PullToRefreshListView) wall.findViewById(R.id.jobwall_lvJob)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof JobInfos && name.equals(((JobInfos) item).getName())) {
                return (JobInfos) item;
            }
        }
        return null;
    }

    /** Taps the job's row on the wall, then the journal's Detail button. */
    private static FragmentDetail openDetail(Activity wall, String job) {
        // Only the rows on screen have child views, so the adapter position is the first visible
        // position plus the child index.
        ListView list = ((PullToRefreshListView) wall.findViewById(R.id.jobwall_lvJob)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The items are compared by identity with the instance job() finds, so only that exact
            // row is clicked. If none matches, nothing is clicked and the journal class check
            // fails.
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == job(wall, job)) {
                list.getChildAt(i).performClick();
            }
        }
        Activity journal = AppRun.settle(wall);
        assertEquals(JobJournalActivity.class, journal.getClass());
        return (FragmentDetail) AppRun.click(journal, R.id.test_client_linDoc_btnDetail);
    }

    private static ListView statusRows(FragmentDetail detail) {
        // The status tab has to be open before its list view exists.
        tab(detail, R.id.detail_btnStatus);
        return detail.findViewById(R.id.lv_projectstatus);
    }

    /** Opens a detail tab (a fragment transaction on the main looper). */
    private static void tab(FragmentDetail detail, int button) {
        detail.findViewById(button).performClick();
        // The tab click commits a fragment transaction, so the main looper is drained to put the
        // new tab's views in place.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button of a status or task row and lets the answer come back. */
    private static void tap(Activity screen, ListView rows, int position, int button) {
        row(rows, position).findViewById(button).performClick();
        // The tap sends a request, and settling lets its answer come back and redraw the list
        // before the label is read.
        AppRun.settle(screen);
    }

    /** The row at that position, scrolled into view. */
    private static View row(ListView rows, int position) {
        // Selecting the position scrolls the row into view, and idling lays it out before its
        // child view is looked up.
        rows.setSelection(position);
        ShadowLooper.idleMainLooper();
        // Child views are indexed from the first visible row. For example, position 4 with first
        // visible position 2 is child 2.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    /** The menu's fifth row, Settings. */
    private static Activity openSettings(Activity menu) {
        ((ListView) menu.findViewById(R.id.menu_lvSettings)).getChildAt(4).performClick();
        Activity settings = AppRun.settle(menu);
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    private static String slices(Activity settings) {
        // The chart view is the first child of this container, and its dataset holds the free
        // value at index 0 and the used value at index 1.
        ViewGroup chart = settings.findViewById(R.id.settings_linBattery_show);
        CategorySeries series = ((PieChart) ((GraphicalView) chart.getChildAt(0)).getChart()).getDataset();
        return "[" + series.getValue(0) + ", " + series.getValue(1) + "]";
    }

    /** The job as the server now has it, read with the logged-in user's session. */
    private static JSONObject serverJob() throws Exception {
        // The current session's user id and token are read each time, so the request is made as
        // whichever user logged in last.
        return call("GET", "jobs/1?userid=" + EagleEyeApplication.sUserLogin.getId() + "&token=" + EagleEyeApplication.sUserLogin.getToken(), null);
    }

    private static JSONObject call(String method, String path, String body) throws Exception {
        // The base URL is the app's own server string resource, so these calls reach the same
        // server the screens use.
        HttpURLConnection http = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.WS_LINK_SERVER) + "/" + path).openConnection();
        http.setRequestMethod(method);
        // A null body sends no output stream at all, which is how the GET and the body-less PUTs
        // are made.
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response as one token. An empty body
        // makes next() throw, and an HTTP error status makes getInputStream throw.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round drains the main looper and then sleeps 10 ms, for at most 1000 rounds (about
        // 10 s), so results posted from other threads can arrive.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView or the cast throws; a missing id gives a null and a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
