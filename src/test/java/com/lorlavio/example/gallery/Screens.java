package com.lorlavio.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

/** What the gallery and enquiry tests do on a screen as its user: read it, follow a tap to the next screen, pick from a drop-down. */
public final class Screens {

    /**
     * The text of the whole window, so it also covers views outside the activity's content view.
     */
    public static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Runs the app until the view shows this text. */
    public static void assertShows(View view, String text) throws Exception {
        // Fails with the view's last text as the message, so a wrong screen shows what it did
        // display.
        assertTrue(StartAppTest.shown(view), TestBackend.until(() -> StartAppTest.shown(view).contains(text)));
    }

    public static void assertShows(Activity screen, String text) throws Exception {
        assertShows(screen.getWindow().getDecorView(), text);
    }

    /** The screen that the last tap started, with the intent it was given. */
    public static <T extends Activity> T opened(Class<T> screen) {
        // This takes the started intent off the queue, so a second call sees the next one; with no
        // start at all the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks an item of a drop-down field, as a tap on its list does. */
    public static void choose(AutoCompleteTextView field, int position) throws Exception {
        // The adapter may fill later, so this waits until position is in range before the list
        // opens.
        assertTrue(TestBackend.until(() -> field.getAdapter() != null && field.getAdapter().getCount() > position));
        field.showDropDown();
        // The popup's list is laid out only after the main looper runs, and performItemClick needs
        // its rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position));
    }
}
