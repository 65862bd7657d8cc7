/*
 * Base for tests that need the stub server. A fresh StubServer starts before each test. Afterwards
 * the app's pusher is destroyed, the static logged-in user is cleared, the database helper is
 * closed and the server is stopped. Subclasses reach a logged-in screen through login or loginAnn,
 * which drive the real screens from the start via AppRun.
 */
package com.velmetec.jobmanagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs run against the server replacement of stubs/, started on the ports the app's settings
 * name, with the app's process-wide state cleared between tests as a new process would have it.
 */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void endProcess() {
        // mPusher is null when the test never logged in, so it is destroyed only if present and
        // then dropped.
        if (EagleEyeApplication.mPusher != null) {
            EagleEyeApplication.mPusher.onDestroy();
            EagleEyeApplication.mPusher = null;
        }
        EagleEyeApplication.sUserLogin = null;
        // Closed before the server stops, so no open database handle carries over into the next
        // test.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        server.stop();
    }

    /** Logs in from the program's start through the e-mail login screen; returns the screen reached. */
    protected Activity login(String email, String password) {
        Activity select = AppRun.start();
        Activity login = AppRun.click(select, R.id.loginSelection_btnMail);
        ((EditText) login.findViewById(R.id.login_editUser)).setText(email);
        ((EditText) login.findViewById(R.id.login_editPass)).setText(password);
        return AppRun.click(login, R.id.login_btnLogin);
    }

    protected Activity loginAnn() {
        // The assertion fails the test at once if Ann's login lands anywhere but the job wall.
        Activity wall = login("ann@example.com", "ann123");
        assertEquals(JobWallActivity.class, wall.getClass());
        return wall;
    }
}
