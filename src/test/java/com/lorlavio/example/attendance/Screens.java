package com.lorlavio.example.attendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.attendance.TakeAttendanceActivity;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** What the attendance tests do on the screens: open the dashboard's tiles and the screens they start, read them. */
final class Screens {

    private Screens() {
    }

    /** Signs in, opens the dashboard and taps its tile of this label; returns the screen that the tile opens. */
    static <T extends Activity> T fromHome(Class<? extends AppCompatActivity> dashboard, String number, String pin, String tile, Class<T> screen)
            throws Exception {
        // The dashboard class is given, unlike the assignments helper that reads it from the
        // sign-in's intent.
        AppCompatActivity home = Robolectric.buildActivity(dashboard, TestBackend.signIn(number, pin)).setup().get();
        TestBackend.until(() -> !Config.getSelectedBatchId().isEmpty()); // the tiles work on the batch that the home picks
        // List id 0: the tile is the first row in any list that has the label as a whole line.
        tapRow(home, tile);
        return TestBackend.next(screen);
    }

    /** Taps the row of a list that shows this text as one of its lines (the view of the row that takes taps). */
    static void tapRow(Activity screen, String text) throws Exception {
        clickable(row(screen, 0, text)).performClick();
    }

    // the view of the row that takes its taps
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the screen shows, its lists laid out. */
    static String shown(Activity screen) {
        // Lists are laid out first, so their rows exist and their texts are read.
        layOut(screen.getWindow().getDecorView());
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Runs the looper until the screen shows this text; true when it does. */
    static boolean shows(Activity screen, String text) throws Exception {
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** The view of this id in the row of the list (of this id) that shows this text as one of its lines. */
    static View inRow(Activity screen, int list, String text, int id) throws Exception {
        return row(screen, list, text).findViewById(id);
    }

    // the first row, of the shown list of this id (0: of any list), that shows this text as a line; waits for one
    private static View row(Activity screen, int list, String text) throws Exception {
        // A one-element array lets the lambda hand back the row, since a captured local must be
        // effectively final.
        View[] found = new View[1];
        // The searched text is the failure message when no row shows it in time.
        assertTrue(text, TestBackend.until(() -> {
            // Laid out again on each try, since rows arrive as the data loads.
            layOut(screen.getWindow().getDecorView());
            return (found[0] = row(screen.getWindow().getDecorView(), list, text)) != null;
        }));
        return found[0];
    }

    private static View row(View view, int list, String text) {
        // INVISIBLE and GONE subtrees are skipped, with any list inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only rows the list has as children count; layOut decides which rows those are.
        if (view instanceof RecyclerView && (list == 0 || view.getId() == list)) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                View row = ((RecyclerView) view).getChildAt(i);
                // Whole-line match: "Ravi" does not match a row whose line is "Ravi Kumar".
                if (Arrays.asList(StartAppTest.shown(row).split("\n")).contains(text)) {
                    return row;
                }
            }
        }
        // Also descends into a list's rows, so lists nested in rows are searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The teacher signs in and opens the attendance of the selected batch (Class 10 Mathematics) from the home's tile. */
    static AttendanceV2Activity month() throws Exception {
        return fromHome(TeacherDashboardActivity.class, "9000000001", "111111", "Attendance", AttendanceV2Activity.class);
    }

    // taps the month's edit button, marks Ravi Kumar on the screen it opens and saves; the month reloads
    static void mark(AttendanceV2Activity month, boolean present) throws Exception {
        month.findViewById(R.id.imbEdit).performClick();
        TakeAttendanceActivity take = TestBackend.next(TakeAttendanceActivity.class);
        ((CheckBox) inRow(take, R.id.recycler_view, "Ravi Kumar", R.id.chkPresent)).setChecked(present);
        take.findViewById(R.id.mbSave).performClick();
        assertTrue(TestBackend.until(take::isFinishing));
        // getNextStartedActivityForResult takes the edit's request off the queue, so each mark
        // uses one; 105 is the result handed back, after which the month reloads.
        shadowOf(month).receiveResult(shadowOf(month).getNextStartedActivityForResult().intent, 105, null);
    }

    /** The stand-in's record of the batch's day (yyyy-MM-dd), or null. */
    static JsonObject day(String batchId, String day) {
        for (JsonElement item : TestBackend.server.list("attendance")) {
            JsonObject kept = item.getAsJsonObject();
            // Prefix match lets a stored date-time match its day; the first matching record is
            // returned.
            if (kept.get("batch_id").getAsString().equals(batchId) && kept.get("date").getAsString().startsWith(day)) {
                return kept;
            }
        }
        return null;
    }

    private static void layOut(View view) {
        if (view instanceof RecyclerView) {
            // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000 by 4000 frame makes the list
            // lay out its rows, but rows past 4000 px stay unbound.
            view.measure(0, 0);
            view.layout(0, 0, 1000, 4000);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            layOut(((ViewGroup) view).getChildAt(i));
        }
    }
}
