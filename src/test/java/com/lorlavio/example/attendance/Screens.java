package com.lorlavio.example.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.attendance.TakeAttendanceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the attendance tests do on the screens: open the dashboard's tiles and the screens they start, read them. */
final class Screens {

    private Screens() {
    }

    /** Signs in, opens the dashboard and taps its tile of this label; returns the screen that the tile opens. */
    static <T extends Activity> T fromHome(Class<? extends AppCompatActivity> dashboard, String number, String pin, String tile, Class<T> screen)
            throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(dashboard, TestBackend.signIn(number, pin)).setup().get();
        tapRow(home, tile);
        return next(screen);
    }

    /** Taps the row of a list that shows this text (the view of the row that takes taps). */
    static void tapRow(Activity screen, String text) throws Exception {
        assertTrue(shows(screen, text));
        View row = withText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        clickable(row).performClick();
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

    /** Opens the screen that the app started last, which must be of this class. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        TestBackend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts the screen shows, its lists laid out. */
    static String shown(Activity screen) {
        layOut(screen.getWindow().getDecorView());
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Runs the looper until the screen shows this text; true when it does. */
    static boolean shows(Activity screen, String text) throws Exception {
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** The first view of the list's row that shows this text, with this id. */
    static View inRow(Activity screen, int list, String text, int id) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        assertTrue(shows(screen, text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartAppTest.shown(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i).findViewById(id);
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
        TakeAttendanceActivity take = next(TakeAttendanceActivity.class);
        ((CheckBox) inRow(take, R.id.recycler_view, "Ravi Kumar", R.id.chkPresent)).setChecked(present);
        take.findViewById(R.id.mbSave).performClick();
        assertTrue(TestBackend.until(take::isFinishing));
        shadowOf(month).receiveResult(shadowOf(month).getNextStartedActivityForResult().intent, 105, null);
    }

    /** The stand-in's record of the batch's day (yyyy-MM-dd), or null. */
    static JsonObject day(String batchId, String day) {
        for (JsonElement item : TestBackend.server.list("attendance")) {
            JsonObject kept = item.getAsJsonObject();
            if (kept.get("batch_id").getAsString().equals(batchId) && kept.get("date").getAsString().startsWith(day)) {
                return kept;
            }
        }
        return null;
    }

    private static void layOut(View view) {
        if (view instanceof RecyclerView) {
            view.measure(0, 0);
            view.layout(0, 0, 1000, 4000);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            layOut(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
