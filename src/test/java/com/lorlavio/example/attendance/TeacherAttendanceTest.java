/*
 * Tests the teacher's attendance screens against the test backend. The month screen is opened from
 * the home tile, and Screens.mark saves a day through the take screen. After each save the month
 * is sent result code 105, which makes it reload. The tests check the screens' texts and the
 * server's day record for batch b1. The server's batches are changed between steps to reach the
 * error and empty cases, and two screens that no home tile opens are started directly from built
 * intents.
 */
package com.lorlavio.example.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.AttendanceTeacherActivity;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.attendance.SearchAttendanceActivity;
import com.lorlavio.example.teacher.views.activity.attendance.TakeAttendanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The teacher's attendance of the selected batch (Class 10 Mathematics, with Ravi Kumar), opened from the home's tile. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest {

    /**
     * Today as yyyy-MM-dd, matched as a prefix of the record's date.
     */
    private final String today = LocalDate.now().toString();

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void teacherTakesTodaysAttendanceAndEditsIt() throws Exception {
        AttendanceV2Activity month = Screens.month();
        assertTrue(Screens.shows(month, "0 %"));
        Screens.mark(month, true);
        assertTrue(Screens.shows(month, "Taken by Asha Verma Sir on"));
        // 1 present of 1 taken gives 100.0%. The failure message is the whole screen text.
        assertTrue(Screens.shown(month), Screens.shown(month).contains("100.0%") && Screens.shown(month).contains("PRESENT"));
        // The first student of today's record, the only one the batch has.
        assertTrue(Screens.day("b1", today).getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean());

        // Marking absent again saves the same date, and the first record for today now reads
        // absent.
        Screens.mark(month, false);
        assertTrue(Screens.shows(month, "ABSENT"));
        assertFalse(Screens.day("b1", today).getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean());
    }

    @Test
    public void refusedOrEmptyAttendanceShowsWhy() throws Exception {
        AttendanceV2Activity month = Screens.month();
        assertTrue(Screens.shows(month, "0 %"));
        // two take screens are opened; the day saved on the first is refused on the second
        month.findViewById(R.id.imbEdit).performClick();
        month.findViewById(R.id.imbEdit).performClick();
        TakeAttendanceActivity first = TestBackend.next(TakeAttendanceActivity.class);
        TakeAttendanceActivity second = TestBackend.next(TakeAttendanceActivity.class);
        // The second screen has loaded the student before the first saves, so both try to save the
        // same day.
        assertTrue(Screens.shows(second, "Ravi Kumar"));
        first.findViewById(R.id.mbSave).performClick();
        assertTrue(TestBackend.until(first::isFinishing));
        second.findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(second, "Server error, please try again"));
        // After the refusal the second screen stays open.
        assertFalse(second.isFinishing());

        // the student leaves the batch: nobody is left to mark
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").remove(0);
        // The same extras the month sends, with type "Take", built by hand for a screen of its
        // own.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), TakeAttendanceActivity.class)
                .putExtra("type", "Take").putExtra("batch_id", "b1").putExtra("batch_name", "Class 10 Mathematics").putExtra("date", today + "T09:00Z");
        TakeAttendanceActivity none = Robolectric.buildActivity(TakeAttendanceActivity.class, empty).setup().get();
        // An empty batch hides the list; the message appears only when Save is tapped.
        assertTrue(TestBackend.until(() -> !none.findViewById(R.id.recycler_view).isShown()));
        none.findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(none, "No students found"));

        // the batch is removed meanwhile: the month cannot load
        TestBackend.server.list("batches").remove(TestBackend.server.find("batches", "b1"));
        // Replays the result of the next started take screen with code 105, which makes the month
        // reload the removed batch.
        shadowOf(month).receiveResult(shadowOf(month).getNextStartedActivityForResult().intent, 105, null);
        assertTrue(Screens.shows(month, "Server error, please try again"));
    }

    @Test
    public void teacherSeesEachStudentsShareBetweenDates() throws Exception {
        AttendanceV2Activity month = Screens.month();
        Screens.mark(month, true);
        assertTrue(Screens.shows(month, "PRESENT"));
        // Opens each student's share of the days taken.
        month.findViewById(R.id.rlViewStudent).performClick();
        SearchAttendanceActivity students = TestBackend.next(SearchAttendanceActivity.class);
        assertTrue(Screens.shows(students, "100.0 %"));
        assertTrue(Screens.shown(students).contains("Ravi Kumar"));

        students.findViewById(R.id.txtFilterDate).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Apply with no dates picked only prompts for them.
        filter.findViewById(R.id.btnApply).performClick();
        assertTrue(Screens.shows(students, "Select date"));
        // yesterday to yesterday: today's day is not counted
        LocalDate yesterday = LocalDate.now().minusDays(1);
        for (int id : new int[]{R.id.txtStartDate, R.id.txtEndDate}) {
            filter.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The picker counts months from 0, so a date in March is set as month 2.
            picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Without idling, the date text would not be set when it is read.
            shadowOf(Looper.getMainLooper()).idle(); // the picker's OK is handled on the main looper
            // The field shows the picked day as dd/MM/yyyy.
            assertEquals(yesterday.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), ((TextView) filter.findViewById(id)).getText().toString());
        }
        filter.findViewById(R.id.btnApply).performClick();
        // Today is the only day taken, so a range of only yesterday gives 0.0 %.
        assertTrue(Screens.shown(students), Screens.shows(students, "Ravi Kumar\n0.0 %\n"));
    }

    // the day's list (AttendanceTeacherActivity, which no screen opens now) with the extras the home sends the month
    private Intent dayList(String batchId) {
        // The extras a home sends the month, given to the older day-list screen.
        return new Intent(RuntimeEnvironment.getApplication(), AttendanceTeacherActivity.class)
                .putExtra("batchId", batchId).putExtra("date", today + "T09:00Z").putExtra("batchName", "Class 10 Mathematics");
    }

    @Test
    public void teacherUpdatesTheDaysListWithTheirOwnAttendance() throws Exception {
        // Only a sign-in; the day list is built directly without opening the home.
        TestBackend.signIn("9000000001", "111111");
        AttendanceTeacherActivity day = Robolectric.buildActivity(AttendanceTeacherActivity.class, dayList("b1")).setup().get();
        ((CheckBox) Screens.inRow(day, R.id.attendance_list_recycler_view, "Ravi Kumar", R.id.chkPresent)).setChecked(true);
        ((CheckBox) day.findViewById(R.id.chbTeacher)).setChecked(true);
        day.findViewById(R.id.imvSave).performClick();
        // After saving, the screen reports the day as already taken by the signed-in teacher.
        assertTrue(Screens.shows(day, "Today's attendance has already been taken by Asha Verma.\nYou can change the attendance"));
        // Both flags are saved on today's record.
        assertTrue(Screens.day("b1", today).getAsJsonObject("teacher").get("present").getAsBoolean());
        assertTrue(Screens.day("b1", today).getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean());

        AttendanceTeacherActivity unknown = Robolectric.buildActivity(AttendanceTeacherActivity.class, dayList("b9")).setup().get();
        assertTrue(Screens.shows(unknown, "Server error"));
        // An unknown batch shows the error and the no-data view.
        assertTrue(unknown.findViewById(R.id.llNoData).isShown());
    }
}
