package com.lorlavio.example.batches;


import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the batch tests do on the screens: open one as its caller does, read it, tap in its lists. */
final class Screens {

    private Screens() {
    }

    /** Opens the screen of this intent, as the app does when its caller starts it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start and resume until it is visible, as a
        // real start would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts the screen (with its open dialog) shows. */
    static String shown(Activity screen) {
        // The latest dialog may have been dismissed already, so only a showing one adds its text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String inDialog = dialog != null && dialog.isShowing() ? StartAppTest.shown(dialog.getWindow().getDecorView()) : "";
        return StartAppTest.shown(screen.getWindow().getDecorView()) + inDialog;
    }

    /** The last dialog shown that holds a view of this id. */
    static Dialog dialogWith(int id) {
        // All shown dialogs are scanned and the last match wins. The result is null when none
        // holds the id.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Runs the looper until the screen shows this text; true when it does. */
    static boolean shows(Activity screen, String text) throws Exception {
        // Also used to wait for error messages that show up in an open dialog.
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** Taps the view of this id in the list's (first) row that shows the text. */
    static void tapRow(RecyclerView list, String text, int id) throws Exception {
        tapRow(list, text, id, 0);
    }

    /** Taps the view of this id in the list's nth row (from 0) of those that show the text. */
    static void tapRow(RecyclerView list, String text, int id, int nth) throws Exception {
        TestBackend.until(() -> row(list, text, nth) != null);
        row(list, text, nth).findViewById(id).performClick();
    }

    /** The texts of the list's rows. */
    static String rows(RecyclerView list) {
        // Without a measure and layout, the list creates no row views. Rows beyond the 1000×4000
        // area are not laid out, so they are never read or tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return StartAppTest.shown(list);
    }

    /**
     * Lays the list out first, then counts matching rows.
     */
    private static View row(RecyclerView list, String text, int nth) {
        rows(list);
        int found = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // found++ compares before counting up, so nth 0 returns the first match.
            if (StartAppTest.shown(list.getChildAt(i)).contains(text) && found++ == nth) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The stored item of the stand-in's list with this id. */
    static JsonObject stored(String list, String id) {
        // Returns null for an unknown id. Callers chain on the result, so a missing item fails the
        // test with an exception.
        for (JsonElement item : TestBackend.server.list(list)) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
