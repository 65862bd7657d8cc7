/*
 * Covers the photo path of a journal post: taking a shot, picking gallery images through a folder
 * chooser and a photo grid, uploading them to the entry, and viewing them full screen. It also
 * checks that the camera and folder screens survive lost state. Activities started for a result
 * are not launched by themselves here, so child builds the activity a parent started and back
 * returns the finished child's result, and each screen change happens by hand in order. mediaStore
 * serves the app's image queries from an in-memory SQLite table that points at files the test
 * wrote. The finding, tapping and waiting helpers come from JournalJobsTest.
 */
package com.velmetec.jobmanagement;

import static com.velmetec.jobmanagement.JournalJobsTest.dialogMessage;
import static com.velmetec.jobmanagement.JournalJobsTest.entry;
import static com.velmetec.jobmanagement.JournalJobsTest.me;
import static com.velmetec.jobmanagement.JournalJobsTest.open;
import static com.velmetec.jobmanagement.JournalJobsTest.openPost;
import static com.velmetec.jobmanagement.JournalJobsTest.pick;
import static com.velmetec.jobmanagement.JournalJobsTest.row;
import static com.velmetec.jobmanagement.JournalJobsTest.tap;
import static com.velmetec.jobmanagement.JournalJobsTest.type;
import static com.velmetec.jobmanagement.JournalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Photos of a journal entry: camera, gallery, upload and the full-screen viewer (J23, J24). */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest extends ServerTest {

    /** A JPEG of one colour, as a camera or a gallery holds it. */
    private static byte[] jpeg(int colour) {
        // A 40×30 bitmap in one colour, compressed at quality 90, gives a small valid JPEG that
        // image decoding accepts.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The system's media store for these images: an SQLite table the queries run on. */
    private static void mediaStore(File... images) throws Exception {
        // A null path makes an in-memory database that lives as long as the provider holding it.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_data TEXT, date_added INTEGER, _size INTEGER, date_modified INTEGER)");
        for (File f : images) {
            // Each path gets a real JPEG before its row is made, so its size and modified time
            // come from the file as written.
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(jpeg(Color.BLUE));
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Images.Media.SIZE, f.length());
            v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified());
            db.insert("images", null, v);
        }
        // Registered under the "media" authority, so every MediaStore URI reaches this provider.
        // query ignores the URI and passes projection, selection and order straight to SQLite, and
        // the write methods change nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return db.query("images", projection, selection, args, null, null, order);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Starts the activity the parent started for a result, as the system does. */
    private static Activity child(Activity parent) {
        // The start is recorded on the parent and also on the application. Consuming the
        // application's record keeps that queue in step for later starts.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent.getApplication()).getNextStartedActivity();
        // Loads the class named in the intent's component and runs it through a full setup with
        // that intent, as the system would start it.
        Activity child = Robolectric.buildActivity(ReflectionHelpers.loadClass(parent.getClassLoader(), started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // Runs work posted during setup, such as the first queries, before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /** Hands the finished child's result back to its parent. */
    private static void back(Activity child, Activity parent, int request) {
        // The child must have finished itself. Its result code and data go back to the parent with
        // the request code the caller passes.
        assertTrue(child.isFinishing());
        shadowOf(parent).callOnActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void takesAndPicksPhotosThatReachTheEntryAndShowFullScreen() throws Exception {
        // Registers camera 0 as back-facing so the camera screen finds a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        JobJournalActivity j = open(loginAnn(), "Harbor Plaza Office");
        type(openPost(j), "Roof photos");
        j.getPostCommentView().findViewById(R.id.test_client_relPost_btnCamera).performClick();
        CameraActivity cam = (CameraActivity) child(j);

        // no storage: the shot cannot be kept, and the camera says so (U27)
        cam.findViewById(R.id.btnSnap).performClick();
        // The shadow camera never calls back on its own, so the test hands the picture callback a
        // JPEG directly.
        cam.onPictureTaken(jpeg(Color.RED), ReflectionHelpers.getField(cam, "mCamera"));
        // With storage unmounted the shot cannot be saved: the dialog shows, the snap button is
        // enabled again and no progress dialog is left showing.
        waitFor(() -> "Please check your SD Card and try again".equals(dialogMessage()));
        assertTrue(cam.findViewById(R.id.btnSnap).isEnabled());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cam.findViewById(R.id.btnSnap).performClick();
        cam.onPictureTaken(jpeg(Color.RED), ReflectionHelpers.getField(cam, "mCamera"));
        // With storage mounted, the snap button turning enabled again marks the end of saving the
        // shot.
        waitFor(() -> cam.findViewById(R.id.btnSnap).isEnabled());

        // two photos from the gallery's "Site" folder
        File site = new File(Environment.getExternalStorageDirectory(), "DCIM/Site");
        site.mkdirs();
        mediaStore(new File(site, "a.jpg"), new File(site, "b.jpg"));
        cam.findViewById(R.id.ivGallery).performClick();
        // The gallery button opens the photo screen, and that screen at once opens the folder
        // chooser.
        Activity photos = child(cam);
        Activity folders = child(photos);
        pick((ListView) folders.findViewById(R.id.lvFolderChooser), "DCIM");
        back(folders, photos, 8);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        TextView title = (TextView) photos.findViewById(R.id.topbar_tvClientTest);
        // Picking DCIM leads to its "Site" subfolder, whose two images fill the grid and name the
        // title.
        waitFor(() -> grid.getChildCount() == 2 && "Site".equals(title.getText().toString()));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("2 images selected", title.getText().toString());

        // back to the folders and the same folder again: both picks stay marked, and a tap on one counts it once
        photos.findViewById(R.id.topbar_btnBack).performClick();
        Activity again = child(photos);
        pick((ListView) again.findViewById(R.id.lvFolderChooser), "DCIM");
        back(again, photos, 8);
        // Waiting until no layout is pending makes sure the grid's children show their restored
        // marks.
        waitFor(() -> grid.getChildCount() == 2 && "Site".equals(title.getText().toString()) && !grid.isLayoutRequested());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgChoose).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imgChoose).getVisibility());
        // One tap takes an image out and the next puts it back, so a re-marked image is counted
        // once.
        grid.getChildAt(0).performClick();
        assertEquals("1 image selected", title.getText().toString());
        grid.getChildAt(0).performClick();
        assertEquals("2 images selected", title.getText().toString());
        tap(photos, "Choose");
        back(photos, cam, 2);

        // the entry is made and its three photos uploaded to it; the pending images are gone
        waitFor(() -> entry(me(), "2", "Roof photos") != null && entry(me(), "2", "Roof photos").getAsJsonArray("attachments").size() == 3
                && DatabaseHelper.getInstance(cam).getAllImages().isEmpty());
        for (JsonElement a : entry(me(), "2", "Roof photos").getAsJsonArray("attachments")) {
            // Every attachment URL must serve a non-empty file.
            try (InputStream in = new URL(a.getAsJsonObject().getAsJsonObject("file").get("url").getAsString()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
        cam.findViewById(R.id.btnCancel).performClick();
        // The camera screen then reports three completed uploads in its title and grid.
        assertEquals(cam.getString(R.string.title_completed_upload_image) + " 3",
                ((TextView) cam.findViewById(R.id.topbar_tvClientTest)).getText().toString());
        assertEquals(3, ((GridView) cam.findViewById(R.id.grid)).getAdapter().getCount());
        cam.findViewById(R.id.btnFinish).performClick();
        back(cam, j, 4);
        // Finishing returns to the journal, which closes the post panel and clears its text.
        waitFor(() -> j.getPostCommentView().getParent() == null);
        assertEquals("", j.getPostCommentView().getTvMessage().getText().toString());

        // the entry's photos full screen (J24)
        JournalJobsTest.pull(j, true);
        waitFor(() -> row(j.findViewById(R.id.test_client_lvClient), "Roof photos").findViewById(R.id.imgPhoto).getVisibility() == View.VISIBLE);
        row(j.findViewById(R.id.test_client_lvClient), "Roof photos").findViewById(R.id.imgPhoto).performClick();
        Activity viewer = AppRun.settle(j);
        assertEquals(SimpleImageActivity.class, viewer.getClass());
        // The viewer reads its three images from the static Constants.IMAGES array.
        assertEquals(3, Constants.IMAGES.length);
        TextView count = (TextView) viewer.findViewById(R.id.topbar_tvClientTest);
        assertEquals("1/3", count.getText().toString());
        // The pager is the first child of the content view; item 2 is the third image, so the
        // counter reads "3/3".
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.content)).getChildAt(0);
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        viewer.findViewById(R.id.topbar_btnBack).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** A camera that another app holds: opening it fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Both static open methods throw, so every attempt to open a camera fails as it does when
         * another app holds it.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraScreenOutlivesALostSessionAndACameraHeldElsewhere() throws Exception {
        // brought back after the process was lost, the camera goes to the start and closes
        Robolectric.buildActivity(CameraActivity.class).create().destroy();

        // another app holds the camera: the preview stays empty, and its surface, a touch and the snap button do nothing
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        loginAnn();
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) cam.findViewById(R.id.preview)).getHolder();
        // The surface callbacks are called directly, with a 480×640 size, while no camera could be
        // opened. The screen must cope without one.
        cam.surfaceCreated(holder);
        cam.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640);
        cam.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cam.findViewById(R.id.btnSnap).performClick();
        // The snap button stays enabled because no capture was started.
        assertTrue(cam.findViewById(R.id.btnSnap).isEnabled());
    }

    @Test
    public void folderChooserComesBackFromTheBackground() throws Exception {
        File site = new File(Environment.getExternalStorageDirectory(), "DCIM/Site");
        site.mkdirs();
        mediaStore(new File(site, "a.jpg"));
        ActivityController<FolderChooserActivity> folders = Robolectric.buildActivity(FolderChooserActivity.class).setup();
        // back from the background the platform requeries the cursors the screen has it manage
        folders.pause().stop().restart().start().resume();
        // Coming back from the background, the screen's managed cursors are requeried, not left
        // closed.
        assertTrue(shadowOf(folders.get()).getManagedCursors().stream().noneMatch(Cursor::isClosed));
        shadowOf(Looper.getMainLooper()).idle();
        pick((ListView) folders.get().findViewById(R.id.lvFolderChooser), "DCIM");
        // The result holds one path, that of the single image written.
        assertEquals(1, shadowOf(folders.get()).getResultIntent().getStringArrayListExtra("urlPath").size());
    }
}
