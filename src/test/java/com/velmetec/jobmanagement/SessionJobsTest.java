/*
 * Drives the session screens end to end against the stub server. Each test starts from
 * AppRun.start or an opened intent, fills fields and clicks. It then checks the screen reached,
 * the shown dialog's message, the saved UserLogin row and EagleEyeApplication's static state.
 * Server answers arrive asynchronously, so dialogs are awaited by polling ShadowAlertDialog while
 * idling the main looper. newProcess clears memory but keeps the database, to check what a restart
 * resumes.
 */
package com.velmetec.jobmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.velmetec.jobmanagement.controllers.DatabaseHelper;
import com.velmetec.jobmanagement.database_gen.UserLogin;
import com.velmetec.jobmanagement.utils.Utilities;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The session jobs: the start, e-mail and Google login, reset password, logout and the session's end. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends ServerTest {

    /**
     * JUnit makes a new instance for every test, so this is always the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit runs this before ServerTest's endProcess, clearing static state that only these tests
     * set.
     */
    @After
    public void forgetGoogleAccountAndJob() {
        // Left set, the stubbed Google account would let a later test's start sign in silently.
        GoogleSignInApi.setSignedInAccount(null);
        EagleEyeApplication.jobId = null;
    }

    @Test
    public void keptLoginIsResumedThroughTheStartWhenAScreenOpensInANewProcess() {
        loginAnn();
        // loginAnn never touches the keep switch, which starts ON, so the row is saved together
        // with the password.
        UserLogin saved = savedUser();
        assertEquals("ann@example.com", saved.getEmail());
        assertEquals("ann123", saved.getPassword());
        // Memory is emptied but the row stays, so opening a screen deep inside the app must log in
        // again from the saved row.
        newProcess();
        Activity screen = AppRun.open(new Intent(app, MenuActivity.class));
        assertEquals(JobWallActivity.class, screen.getClass());
        assertEquals(saved.getId(), EagleEyeApplication.sUserLogin.getId());
    }

    @Test
    public void loginChecksItsFieldsAndTheServersAnswer() throws Exception {
        Activity login = AppRun.click(AppRun.start(), R.id.loginSelection_btnMail);
        // Each failed try must raise its own dialog; tryLogin waits for one other than the latest
        // before the click.
        assertEquals(text(R.string.email_wrong_format), tryLogin(login, "ann@example", "ann123"));
        assertEquals(text(R.string.empty_password), tryLogin(login, "ann@example.com", ""));
        assertEquals(text(R.string.unauthorized_login), tryLogin(login, "ann@example.com", "wrong"));
        // Correct credentials can still be refused: gus gets the level_0_login message, not
        // unauthorized_login.
        assertEquals(text(R.string.level_0_login), tryLogin(login, "gus@example.com", "gus123"));
        // Turns the keep switch OFF before the one successful login, so no row is saved.
        login.findViewById(R.id.login_btnKeep).performClick();
        ((EditText) login.findViewById(R.id.login_editUser)).setText(" bob@example.com ");
        ((EditText) login.findViewById(R.id.login_editPass)).setText("bob123");
        // The spaces around the address are trimmed before login, as the email in memory shows.
        assertEquals(JobWallActivity.class, AppRun.click(login, R.id.login_btnLogin).getClass());
        assertEquals("bob@example.com", EagleEyeApplication.sUserLogin.getEmail());
        assertNull(savedUser());
    }

    @Test
    public void eachKeepLoginSwitchKeepsItsOwnState() throws Exception {
        Activity login = AppRun.click(AppRun.start(), R.id.loginSelection_btnMail);
        // Only the first screen's switch is turned OFF.
        login.findViewById(R.id.login_btnKeep).performClick();
        Activity other = AppRun.open(new Intent(app, LoginActivity.class)); // a second login screen, its switch on
        // The two buttons show different texts, so the switch state belongs to each screen, not to
        // the app.
        assertEquals("OFF ON", ((Button) login.findViewById(R.id.login_btnKeep)).getText() + " "
                + ((Button) other.findViewById(R.id.login_btnKeep)).getText());
        ((EditText) login.findViewById(R.id.login_editUser)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_editPass)).setText("ann123");
        assertEquals(JobWallActivity.class, AppRun.click(login, R.id.login_btnLogin).getClass());
        // The first screen follows its own OFF switch even though the second screen's is ON.
        assertNull(savedUser());
    }

    @Test
    public void googleSignInLogsInAndTheNextStartSignsInSilently() throws Exception {
        Activity select = AppRun.start();
        select.findViewById(R.id.loginSelection_btnQuestionMark).performClick();
        // The question mark shows a help dialog; message(null) accepts any dialog that shows.
        assertEquals(text(R.string.loginSelection_tvQuestion), message(null));
        // Remembered so the next message waits for a dialog other than this help.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // The stub refuses account g-9, so the app stays on the selection screen and shows the
        // refusal.
        assertSame(select, signInWithGoogle(select, new GoogleSignInAccount("g-9", "zed@example.com", "Zed")));
        assertEquals(text(R.string.unauthorized_login), message(help));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // OK
        assertSame(select, AppRun.settle(select)); // the refusal is answered once, where it was tried
        Activity wall = signInWithGoogle(select, new GoogleSignInAccount("g-4", "dana@example.com", "Dana"));
        assertEquals(JobWallActivity.class, wall.getClass());
        assertEquals("dana@example.com", EagleEyeApplication.sUserLogin.getEmail());
        // A Google login saves no user row.
        assertNull(savedUser());
        newProcess();
        // With no saved row, the next start still reaches the job wall because the stubbed account
        // stays signed in.
        assertEquals(JobWallActivity.class, AppRun.start().getClass());
        assertEquals("dana@example.com", EagleEyeApplication.sUserLogin.getEmail());
    }

    @Test
    public void resetPasswordChecksTheAddressAndHandsItBackToLogin() throws Exception {
        Activity login = AppRun.click(AppRun.start(), R.id.loginSelection_btnMail);
        ((EditText) login.findViewById(R.id.login_editPass)).setText("forgotten");
        // A stale password is typed first so that returning from the reset screen can be shown to
        // clear it.
        Activity forgot = AppRun.click(login, R.id.login_tvForgotPass);
        // An address of only spaces counts as empty, not as badly formatted.
        assertEquals(text(R.string.empty_email), send(forgot, "  "));
        assertEquals(text(R.string.email_wrong_format), send(forgot, "ann.example.com"));
        // A refusal from the server shows the server's own text, including the address.
        assertEquals("There is no account with the email nobody@example.com", send(forgot, "nobody@example.com"));
        assertEquals(text(R.string.send_email_reset_pass_successfully), send(forgot, " ann@example.com "));
        // Success finishes the reset screen.
        assertTrue(forgot.isFinishing());
        // Robolectric does not deliver the result by itself, so it is handed to login with the
        // reset screen's result code and intent.
        shadowOf(login).receiveResult(forgot.getIntent(), shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.login_editUser)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_editPass)).getText().toString());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndReturnsToTheStart() throws Exception {
        Activity menu = AppRun.click(loginAnn(), R.id.jobwall_btnMenu);
        // Built while the token is still in memory, so the server can be probed with it after
        // logout.
        String session = "?userid=1&token=" + EagleEyeApplication.sUserLogin.getToken();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification and an unread marker give logout something it must clear.
        notifications.notify(7, new Notification());
        Utilities.storeUnreadMessage(app, "7");
        ListView rows = (ListView) menu.findViewById(R.id.menu_lvSettings);
        // The fifth row (index 4) of the settings list opens SettingsActivity.
        rows.getChildAt(4).performClick();
        Activity settings = AppRun.settle(menu);
        assertEquals(SettingsActivity.class, settings.getClass());
        assertEquals(LoginSelectActivity.class, AppRun.click(settings, R.id.settings_btnLogout).getClass());
        // The 401 shows the token was ended on the server as well, not only dropped locally.
        assertEquals(401, status("GET", "/users/1/job_entries" + session));
        assertNull(savedUser());
        assertNull(EagleEyeApplication.sUserLogin);
        assertNull(EagleEyeApplication.mPusher);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, Utilities.getListUnreadBell(app));
    }

    @Test
    public void anEndedTokenSendsToLoginAndAForbiddenJobClosesItsScreen() throws Exception {
        Activity wall = loginAnn();
        // Ann may not see job 3, so the detail screen closes itself and says why.
        EagleEyeApplication.jobId = "3";
        Activity detail = AppRun.open(new Intent(app, FragmentDetail.class));
        assertTrue(detail.isFinishing());
        assertEquals("You don't have permission to see this job", message(null));
        // Remembered so the unauthorized dialog below is not mistaken for the permission dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Ends the token on the server behind the app's back, as another device logging out would.
        status("POST", "/users/logout?userid=1&token=" + EagleEyeApplication.sUserLogin.getToken());
        // Opening the menu makes the app meet the ended token, which raises the unauthorized
        // dialog.
        Activity menu = AppRun.click(wall, R.id.jobwall_btnMenu);
        assertEquals(text(R.string.unauthorized), message(before));
        // Its OK button returns to the selection screen and drops both the saved and the in-memory
        // user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginSelectActivity.class, AppRun.settle(menu).getClass());
        assertNull(savedUser());
        assertNull(EagleEyeApplication.sUserLogin);
    }

    @Test
    public void aChangedLevelForcesANewLogin() throws Exception {
        Activity wall = loginAnn();
        // Waits up to 500 idle steps of at least 10 ms each, about 5 s, for the pusher to connect.
        for (int i = 0; i < 500 && !EagleEyeApplication.mPusher.checkPusherConnected(); i++) {
            idle();
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(), shown = null;
        for (int i = 0; i < 25 && shown == null; i++) { // until the channel subscription has reached the server
            // Resent on each try, since an event sent before the subscription is in place never
            // arrives; each wait is 20 steps, about 0.2 s.
            server.setLevel(1, 1, "2");
            shown = await(before, 20);
        }
        assertEquals("Your level has been changed!", shadowOf(shown).getMessage().toString());
        // OK leads to a login screen whose fields are already filled, so a plain click logs in
        // again.
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity login = AppRun.settle(wall);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(JobWallActivity.class, AppRun.click(login, R.id.login_btnLogin).getClass());
        // The new login carries the changed level.
        assertEquals("2", EagleEyeApplication.sUserLogin.getOrganizations().get(0).getLevel());
    }

    /** What a new process has: nothing in memory, the database kept. */
    private void newProcess() {
        // Assumes a login happened earlier, since mPusher is used without a null check.
        EagleEyeApplication.mPusher.onDestroy();
        EagleEyeApplication.mPusher = null;
        EagleEyeApplication.sUserLogin = null;
        DatabaseHelper.getInstance(app).closeDatabase();
    }

    private UserLogin savedUser() {
        return DatabaseHelper.getInstance(app).getUser();
    }

    private String text(int id) {
        return app.getString(id);
    }

    private String tryLogin(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_editUser)).setText(email);
        ((EditText) login.findViewById(R.id.login_editPass)).setText(password);
        // Taken before the click so the dialog of an earlier try is not returned again.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.login_btnLogin).performClick();
        return message(before);
    }

    private String send(Activity forgot, String email) throws Exception {
        ((EditText) forgot.findViewById(R.id.forgotPass_editEmail)).setText(email);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        forgot.findViewById(R.id.forgotPass_btnSend).performClick();
        return message(before);
    }

    /** Lets the Google button's sign-in answer with the account, as the sign-in screen would. */
    private Activity signInWithGoogle(Activity select, GoogleSignInAccount account) {
        // The stub hands this account to the next sign-in.
        GoogleSignInApi.setSignedInAccount(account);
        select.findViewById(R.id.loginSelection_btnGoogle).performClick();
        // The Google button must start sign-in for a result; after checking the action, the same
        // intent is returned as RESULT_OK data, as if the sign-in screen had answered.
        ShadowActivity.IntentForResult signIn = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(select).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        return AppRun.settle(select);
    }

    /** The message of the first dialog other than before (and progress) that shows within 3 s. */
    private static String message(AlertDialog before) throws Exception {
        // 300 steps of at least 10 ms each give the roughly 3 s named above.
        AlertDialog shown = await(before, 300);
        return shadowOf(shown).getMessage().toString();
    }

    private static AlertDialog await(AlertDialog before, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Skips the remembered dialog, progress dialogs shown while the server is asked, and
            // dialogs already dismissed.
            if (d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing()) {
                return d;
            }
            idle();
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        // Runs queued main-thread work such as posted server answers; the sleep gives other
        // threads time to post more.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** Calls the server directly, as another device of the user would. */
    private static int status(String method, String pathAndQuery) throws Exception {
        // Port 18080 must match the stub server's address; only the status code is read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/api" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        return c.getResponseCode();
    }
}
