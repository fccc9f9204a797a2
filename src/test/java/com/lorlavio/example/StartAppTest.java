package com.lorlavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlavio.example.views.activities.LoginActivityV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: launches the launcher activity that the manifest names, as a device would, and
 * prints what the screen that opens shows. README: `mvn -B -ntp -q test -Dtest=StartAppTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // At a class's first start no application is set up yet, so settle skips its wait.
        TestBackend.start();
    }

    /** Starts the launcher and follows it to the screen it opens. */
    public static Activity launch() throws Exception {
        // The manifest's launcher activity; a manifest without one gives null here and the next
        // line fails.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher's own screen is not returned: it is expected to start the next screen,
        // which is returned instead.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = TestBackend.started();
        // started gives null if nothing was started within its 10 s, and this line then fails.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The texts (and hints of empty fields) of the visible views, in order. */
    public static String shown(View view) {
        StringBuilder text = new StringBuilder();
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // EditText is a TextView, so it must be tested first; a filled field falls to the next
        // branch and prints its text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            text.append("[").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append("\n");
        }
        // Depth first, each parent's text before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void startOpensTheSignInScreen() throws Exception {
        Activity screen = launch();
        String shown = shown(screen.getWindow().getDecorView());
        // Printed before the asserts, so the screen shows up even when they fail.
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + shown);
        assertEquals(LoginActivityV2.class, screen.getClass());
        assertTrue(shown, shown.contains("Please enter your phone number to continue"));
    }
}
