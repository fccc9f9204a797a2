/*
 * Checks the attendance that the teacher saves, as the student's month screen, the student's day
 * list and the parent's history screen show it. Screens.mark saves one present day through the
 * teacher's screens. The preferences are then cleared and the student signs in. The second test
 * checks the empty state and an unknown batch, for which the server answers with an error.
 */
package com.lorlavio.example.attendance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.student.view.activity.AttendanceStudentActivity;
import com.lorlavio.example.student.view.activity.AttendanceV2StudentActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The attendance that the teacher took, as the student (Ravi Kumar) and his parent see it. */
@RunWith(RobolectricTestRunner.class)
public class StudentAttendanceTest {

    /**
     * The ISO yyyy-MM-dd date, the same form Screens.day matches as a prefix.
     */
    private final String today = LocalDate.now().toString();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    private static AttendanceV2StudentActivity month() throws Exception {
        // The student's home tile labelled "Attendance" opens the month.
        return Screens.fromHome(StudentDashboardActivity.class, "9000000002", "222222", "Attendance", AttendanceV2StudentActivity.class);
    }

    // the student's list of days (AttendanceStudentActivity, which no screen opens now) with the extras the home sends the month
    private Intent days(String batchId) {
        // The date extra joins today's date with a time of day, giving an ISO instant string.
        return new Intent(RuntimeEnvironment.getApplication(), AttendanceStudentActivity.class)
                .putExtra("batchId", batchId).putExtra("date", today + "T23:00Z").putExtra("batchName", "Class 10 Mathematics");
    }

    @Test
    public void studentAndParentSeeTheDaysTaken() throws Exception {
        // The teacher marks the student present on today's date: one day taken and one present, so
        // the share is 100%.
        Screens.mark(Screens.month(), true);
        Config.clearPreferences(); // the teacher signs out (the sign-out clears the preferences)

        assertTrue(Screens.shows(month(), "100%"));
        AttendanceStudentActivity days = Robolectric.buildActivity(AttendanceStudentActivity.class, days("b1")).setup().get();
        assertTrue(Screens.shows(days, "PRESENT"));
        // On failure the message is everything the screen shows.
        assertTrue(Screens.shown(days), Screens.shown(days).contains("100%") && Screens.shown(days).contains("Class 10 Mathematics"));

        // the parent, with Ravi picked on the children screen, opens the batch's attendance as the timetable does
        TestBackend.signIn("9000000003", "333333");
        // The parent's screen reads the child from this preference, set here rather than picked on
        // screen.
        Config.setCurrentStudentId("s1");
        Intent history = new Intent(RuntimeEnvironment.getApplication(), ParentBasicActivity.class)
                .putExtra("date", today + "T09:00Z").putExtra("frag", EnumLabel.attendanceHistory).putExtra("parent_batch_id", "b1");
        ParentBasicActivity parent = Robolectric.buildActivity(ParentBasicActivity.class, history).setup().get();
        // As on the student's screens, the parent sees one present day at 100%.
        assertTrue(Screens.shows(parent, "PRESENT"));
        assertTrue(Screens.shown(parent), Screens.shown(parent).contains("100%") && Screens.shown(parent).contains("Class 10 Mathematics"));
    }

    @Test
    public void studentWithNoDaysTakenOrAnUnknownBatch() throws Exception {
        AttendanceV2StudentActivity month = month();
        // With no day taken, the month shows "0 %" with a space, while the day list below shows
        // "0%".
        assertTrue(Screens.shows(month, "0 %"));
        AttendanceStudentActivity days = Robolectric.buildActivity(AttendanceStudentActivity.class, days("b1")).setup().get();
        // The no-data view must be shown and the share read at the same poll.
        assertTrue(TestBackend.until(() -> days.findViewById(R.id.llNoData).isShown() && Screens.shown(days).contains("0%")));

        // A copy of the month's own intent with only the batch swapped for an unknown one.
        Intent unknown = new Intent(month.getIntent()).putExtra("batchId", "b9");
        AttendanceV2StudentActivity none = Robolectric.buildActivity(AttendanceV2StudentActivity.class, unknown).setup().get();
        assertTrue(Screens.shows(none, "Server error, please try again"));
        // The activity is not kept, because its only visible outcome is the toast.
        Robolectric.buildActivity(AttendanceStudentActivity.class, days("b9")).setup();
        assertTrue(TestBackend.until(() -> "Server error".equals(ShadowToast.getTextOfLatestToast())));
    }
}
