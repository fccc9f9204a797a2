package com.lorlavio.example.attendance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.attendance.TakeAttendanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The teacher's attendance of the selected batch (Class 10 Mathematics, with Ravi Kumar), opened from the home's tile. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest {

    private final String today = LocalDate.now().toString();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    private static AttendanceV2Activity month() throws Exception {
        return Screens.fromHome(TeacherDashboardActivity.class, "9000000001", "111111", "Attendance", AttendanceV2Activity.class);
    }

    // taps the month's edit button, marks Ravi Kumar on the screen it opens and saves; the month reloads
    private static void mark(AttendanceV2Activity month, boolean present) throws Exception {
        month.findViewById(R.id.imbEdit).performClick();
        TakeAttendanceActivity take = Screens.next(TakeAttendanceActivity.class);
        ((CheckBox) Screens.inRow(take, R.id.recycler_view, "Ravi Kumar", R.id.chkPresent)).setChecked(present);
        take.findViewById(R.id.mbSave).performClick();
        assertTrue(TestBackend.until(take::isFinishing));
        shadowOf(month).receiveResult(shadowOf(month).getNextStartedActivityForResult().intent, 105, null);
    }

    @Test
    public void teacherTakesTodaysAttendanceAndEditsIt() throws Exception {
        AttendanceV2Activity month = month();
        assertTrue(Screens.shows(month, "0 %"));
        mark(month, true);
        assertTrue(Screens.shows(month, "Taken by Asha Verma Sir on"));
        assertTrue(Screens.shown(month), Screens.shown(month).contains("100.0%") && Screens.shown(month).contains("PRESENT"));
        assertTrue(Screens.day("b1", today).getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean());

        mark(month, false);
        assertTrue(Screens.shows(month, "ABSENT"));
        assertFalse(Screens.day("b1", today).getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean());
    }
}
