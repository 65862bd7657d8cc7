/*
 * Drives activities under Robolectric the way a user and the system would. open builds and shows
 * an activity from an explicit intent, and settle idles the main looper in rounds, following any
 * activity started meanwhile. click and screenshot act on whatever screen settle returned, so
 * callers keep passing the latest activity along.
 */
package com.velmetec.jobmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a device would under Robolectric: starts the manifest's launcher activity and
 * every activity the app starts after it, until nothing more happens.
 */
public final class AppRun {

    private AppRun() {
    }

    public static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's launcher activity. It returns null when
        // there is none, and open then fails.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity of the intent, then follows what it starts; returns the screen reached. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so only explicit intents work
            // here; an intent without a component fails at getComponent.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and makes the activity visible, so it
            // is in the state a user sees before settle follows on.
            return settle(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and background work run; follows a started activity. */
    public static Activity settle(Activity current) {
        // 300 rounds with a 10 ms pause wait about 3 s plus looper work. When nothing new is
        // started by then, the current activity is the result.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The started activity is set up and settled in turn, so a chain such as a splash
                // screen opening a login screen ends at the last screen.
                return open(next);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on polling instead of ending the wait
                // early.
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** Clicks the view with that id as the user would, then lets the app settle. */
    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return settle(activity);
    }

    /** Writes what the activity's window shows as a PNG. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because a window not yet laid out measures 0, and createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens under the working directory when it is missing, so the first
        // screenshot does not fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
