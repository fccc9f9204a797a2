/*
 * Keeps one backend server and one socket server per test class and readies them before each test.
 * The first start creates both, and every start points the app's URL properties at them, drains
 * work left by the last test, resets the data and clears the snack bar manager. The helpers run
 * the Robolectric main looper while polling a condition, sign in on LoginActivityV2 by clicks, and
 * take started intents from the application shadow's queue. started and next therefore use up
 * intents one at a time, in the order the app started them.
 */
package com.lorlavio.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.lorlavio.example.views.activities.LoginActivityV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.SocketServer;

/**
 * Starts the backend stand-in and its socket.io stand-in once for the tests and points the app at them
 * (settings api.base.url, files.base.url, youtube.thumbnail.url and socket.url); each start after the first brings its data back
 * to data.json.
 */
public final class TestBackend {

    /**
     * Static, so all tests of a class share one server; ScreenWalkTest reads its lastAnswered to
     * tell when the app's calls have ended.
     */
    public static BackendServer server;
    public static SocketServer sockets;

    private static String url, socketUrl;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
            // The URLs are kept, so later starts set the same properties without starting the
            // servers again.
            url = server.start(0);
            sockets = new SocketServer(server);
            socketUrl = sockets.start();
        }
        // set at each start: a test class of another sandbox (ScreenWalkTest's native graphics) has its own stand-in
        System.setProperty("api.base.url", url);
        System.setProperty("files.base.url", url);
        System.setProperty("youtube.thumbnail.url", url);
        System.setProperty("socket.url", socketUrl);
        // settle runs before reset so that calls left by the previous test end against the old
        // data; only then is the data restored and the snack bars forgotten.
        settle();
        server.reset();
        forgetSnackbars();
        return server;
    }

    /**
     * Lets the calls that the last test left going end first: their answers reach the main looper after that test, and would
     * act in this one (a snack bar of theirs pushes this test's aside). Waits until the stand-in has been quiet for a moment
     * and runs what they posted, twice (an answer may make another call); forgetSnackbars then forgets their snack bars.
     */
    private static void settle() throws Exception {
        if (RuntimeEnvironment.getApplication() == null) {
            return; // a class's first start, before its test is set up
        }
        for (int round = 0; round < 2; round++) {
            long waited = System.currentTimeMillis();
            // Each round waits while the server answered within the last 150 ms, for 3 s at most:
            // answers at 0 and 100 ms keep it waiting until about 250 ms.
            while (System.currentTimeMillis() - server.lastAnswered < 150 && System.currentTimeMillis() - waited < 3000) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Screens that the previous test started are dropped, so started sees only this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Forgets the snack bar that the last test left showing: its timeout went with that test's looper, and the snack bar
     * manager (one for all tests) would hold this test's snack bars back until the old one was hidden.
     */
    private static void forgetSnackbars() throws Exception {
        // held is cleared first, then the manager's static singleton is read by reflection; null
        // means no snack bar was ever shown, so there is nothing to clear.
        ShadowSnackbarManager.held.clear();
        Class<?> manager = Class.forName(ShadowSnackbarManager.MANAGER);
        Field singleton = manager.getDeclaredField("snackbarManager");
        singleton.setAccessible(true);
        Object instance = singleton.get(null);
        if (instance == null) {
            return;
        }
        for (String record : new String[]{"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(record);
            field.setAccessible(true);
            field.set(instance, null);
        }
    }

    /** Runs the main looper and its clock (the app's calls answer there) until the condition holds or 10 s pass. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds, each advancing the looper clock 10 ms and sleeping 10 ms of real
        // time so that server threads can answer; the condition is asked once more afterwards, so
        // its own final value is returned.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** Waits for the live data's answer. */
    public static <T> T await(LiveData<T> liveData) throws Exception {
        // Times out as until does, and then returns null.
        until(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    /** Opens the sign-in screen, types the number, continues, types the PIN once the screen asks for it, continues. */
    public static LoginActivityV2 signInScreen(String number, String pin) throws Exception {
        LoginActivityV2 screen = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtMobileNumber)).setText(number);
        screen.findViewById(R.id.btnContinue).performClick();
        String askForPin = screen.getString(R.string.hello_please_enter_your_password);
        // The guide text changes to the password prompt only after the server answers the number;
        // the PIN is typed once it does or when until gives up.
        until(() -> askForPin.contentEquals(((TextView) screen.findViewById(R.id.txtGuide)).getText()));
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(pin);
        screen.findViewById(R.id.btnContinue).performClick();
        return screen;
    }

    /** Signs in on the sign-in screen as a user does and returns the dashboard's intent that it starts. */
    public static Intent signIn(String number, String pin) throws Exception {
        // getNextStartedActivity removes one intent each call, so the empty loop drains the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this sign-in are not its dashboard
        }
        signInScreen(number, pin);
        Intent dashboard = started();
        // on a device the finished sign-in screen goes, and its "Successfully Registered" with it; here it would stay the
        // manager's snack bar and hold back the next screen's
        forgetSnackbars();
        return dashboard;
    }

    /** The intent of the screen that the app started next, once it has started one. */
    public static Intent started() throws Exception {
        // peek leaves the intent queued until it appears, and get then takes it, so each call uses
        // up exactly one started screen.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen that the app started next, which must be of this class, opened with the intent it was started with. */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = started();
        // Full class names are compared, so a different screen started first fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
