/*
 * Starting the app with no saved user must land on the login selection. Native graphics mode lets
 * AppRun.screenshot render that screen to an image named start.
 */
package com.velmetec.jobmanagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: `mvn -B test -Dtest=StartTest` also leaves target/screens/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startWithNoSavedUserReachesTheLoginSelection() throws Exception {
        Activity screen = AppRun.start();
        assertEquals(LoginSelectActivity.class, screen.getClass());
        AppRun.screenshot(screen, "start");
    }
}
