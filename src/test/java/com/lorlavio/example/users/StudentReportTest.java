/*
 * Exercises the teacher's student-report screens on Robolectric, changing the backend's seeded
 * records in place before each screen reads them. report() signs the teacher in, taps the students
 * entry and the first row, and returns the StudentReportDetail that the dashboard started for a
 * result. The tests then read its Profile and Purchases tabs, edit fields through dialogs, and
 * check both the screen and the stored user object. Two package-level helpers, dayTaken and
 * openRow, seed an attendance day and open a report row's detail screen, and TeacherManagementTest
 * reuses both.
 */
package com.lorlavio.example.users;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.profile.ProfileScreens.openedForResult;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.home.HomeTest;
import com.lorlavio.example.profile.ProfileScreens;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.FeeDetailsStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;
import com.lorlavio.example.teacher.views.activity.usermanagement.TestDetailStudentActivity;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PurchaseFragment;
import com.lorlavio.example.assignments.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** The admin's students (teacher home, Your students): the list, a student's report (profile, purchases) and the profile edited there. */
@RunWith(RobolectricTestRunner.class)
public class StudentReportTest {

    /**
     * Started before each test rather than once per class, since each test changes seeded records
     * before its screens read them.
     */
    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    private static JsonObject ravi() {
        // Looks the seeded student up by phone number on every call; the tests add properties to
        // the returned object and expect the report to show them, so changes made to it reach what
        // the backend serves.
        return TestBackend.server.user("9000000002");
    }

    // the teacher taps "Your students" on the home and then the student's row
    private static StudentReportDetail report() throws Exception {
        // signIn returns the Intent that the dashboard is built with.
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class,
                TestBackend.signIn("9000000001", "111111")).setup().get();
        HomeTest.tap(dashboard, "Your students");
        assertShows(dashboard, "Ravi Kumar");
        RecyclerView rows = dashboard.findViewById(R.id.reports_recycler_view_student);
        // The click goes to the row's main layout rather than the row view itself.
        rows.getChildAt(0).findViewById(R.id.llMainLayout).performClick();
        // The report is started for a result, so it is picked up with openedForResult.
        return openedForResult(dashboard, StudentReportDetail.class);
    }

    // taps an edit button of the profile, types in its dialog and confirms
    private static void edit(StudentReportDetail report, int button, String text) {
        report.findViewById(button).performClick();
        // The edit button has just shown a dialog, so the latest dialog is the one typed into.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text field is searched for through the dialog window's decor view, because it
        // belongs to the dialog and not to the report's layout.
        type(dialog.getWindow().getDecorView(), R.id.edtName, text);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void teacherEditsAStudentsProfileAndRemovesThePhoto() throws Exception {
        // These fields are added before the report is opened, so its first load includes them; the
        // dates are expected on screen day first, as dd/MM/yyyy.
        ravi().addProperty("profileimage", "files/f-1/ravi.png");
        ravi().addProperty("joining_date", "2024-04-01T10:00:00.000Z");
        ravi().add("personal_info", JsonParser.parseString("{\"dob\": \"2009-06-15T10:00:00.000Z\"}"));
        StudentReportDetail report = report();
        assertShows(report, "ravi@example.com");
        assertShows(report, "9000000002");
        // no educational details filled: the profile goes on past the marks to the joining date and the date of birth
        assertShows(report, "01/04/2024");
        assertShows(report, "15/06/2009");

        // The new name is checked on the stored user as well as on screen, through until, because
        // the save reaches the backend after the success message.
        edit(report, R.id.mbEditName, "Ravi Shankar");
        assertShows(report, "Success");
        assertTrue(TestBackend.until(() -> "Ravi Shankar".equals(ravi().get("name").getAsString())));
        edit(report, R.id.mbEditFName, "Suresh Kumar");
        // The father's name is stored under personal_info, not at the top level of the user.
        assertTrue(TestBackend.until(() -> ravi().getAsJsonObject("personal_info").has("father_name")));
        assertEquals("Suresh Kumar", ravi().getAsJsonObject("personal_info").get("father_name").getAsString());

        // Removing the photo asks for confirmation, and the positive button of that AlertDialog
        // carries it out.
        report.findViewById(R.id.mbRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first fragment is taken as the Profile tab, and the image view is looked up in its
        // view rather than in the activity's layout.
        View profile = report.getSupportFragmentManager().getFragments().get(0).getView(); // the Profile tab
        assertTrue(TestBackend.until(() -> profile.findViewById(R.id.civProfileImage).getVisibility() == View.GONE));
        // Removal leaves profileimage present as an empty string instead of deleting the field.
        assertEquals("", ravi().get("profileimage").getAsString());
    }

    @Test
    public void reportShowsADecimalTwelfthMark() throws Exception {
        // marks_12 is stored as a JSON number with a fraction, and the screen must show 91.5
        // rather than a whole number.
        ravi().add("educational_info", JsonParser.parseString("{\"school_name\": \"Delhi Public School\", \"marks_12\": 91.5}"));
        StudentReportDetail report = report();
        assertShows(report, "Delhi Public School");
        assertShows(report, "91.5");
    }

    @Test
    public void reportListsWhatTheStudentBought() throws Exception {
        // boughtCourse seeds a course purchase for the student before the report loads.
        ProfileScreens.boughtCourse();
        StudentReportDetail report = report();
        TabLayout tabs = report.findViewById(R.id.tab_layout);
        assertTrue(TestBackend.until(() -> tabs.getTabAt(2) != null)); // the tabs come with the report's answer
        // Index 2 is the third tab, the one that holds the purchases.
        tabs.getTabAt(2).select();
        assertShows(report, "Status: success");
        String rows = "";
        // The Purchases page is found by its type among the attached fragments instead of by its
        // position.
        for (androidx.fragment.app.Fragment page : report.getSupportFragmentManager().getFragments()) {
            if (page instanceof PurchaseFragment) {
                rows = Screens.rows(page.getView().findViewById(R.id.recycler_view));
            }
        }
        // The rows text doubles as the failure message, so a failed check shows what was listed;
        // 499.0 is the course price printed as a double.
        assertTrue(rows, rows.contains("Algebra Complete Course") && rows.contains("499.0"));
        assertTrue(rows, rows.contains("Class 12 Physics")); // a paid batch, seeded
    }

    @Test
    public void reportOfAStudentWhoLeftIsRefused() throws Exception {
        TestBackend.signIn("9000000001", "111111");
        // Only an id and a name are set, and no seeded record has the id s9, so the report's
        // request is expected to end in the server-error toast.
        Student gone = new Student(); // as the list sent it before the student was removed
        gone.setId("s9");
        gone.setName("Old Student");
        // The student is passed as a Serializable extra under StudentData, the key the report
        // screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentReportDetail.class).putExtra("StudentData", gone);
        StudentReportDetail report = Robolectric.buildActivity(StudentReportDetail.class, intent).setup().get();
        assertTrue(TestBackend.until(() -> report.getString(R.string.server_error_try).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A day of batch b1 taken by Asha Verma, present with Ravi Kumar, as the attendance screens keep it (AttendanceRoutes). */
    static void dayTaken() {
        // Adds one attendance record for batch b1 with status 1, teacher t1 present and one entry
        // for student s1 marked present; each report test counts it as one day attended.
        TestBackend.server.list("attendance").add(JsonParser.parseString("{\"_id\": \"a1\", \"batch_id\": \"b1\", \"date\": \"2024-04-15T00:00:00.000Z\","
                + " \"status\": 1, \"taken_at\": \"2024-04-15T09:00:00.000Z\", \"teacher\": {\"id\": \"t1\", \"present\": true},"
                + " \"students\": [{\"_id\": \"m1\", \"id\": \"s1\", \"present\": true}]}"));
    }

    // a row of the stand-in's report opened on a screen with the extra that the screen reads
    static <T extends Activity> T openRow(Class<T> screen, String extra, Serializable row) {
        // The row is put into the Intent as a Serializable extra under the given key, and setup
        // runs the activity's lifecycle so its views are filled when it is returned.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, row)).setup().get();
    }

    @Test
    public void reportRowsShowTheStudentsAttendanceTestsAndFees() throws Exception {
        // a day taken, the Algebra Unit Test submitted (7/12), a fee paid and the next one due, as their screens keep them
        dayTaken();
        // Seven marks out of 12 give 7 / 12 × 100 ≈ 58.33, the test average asserted within 0.01.
        TestBackend.server.list("results").add(JsonParser.parseString("{\"_id\": \"r-1\", \"test_id\": \"test1\", \"student_id\": \"s1\","
                + " \"finished\": true, \"marks_scored\": 7, \"total_marks\": 12, \"created_at\": \"2024-04-10T10:00:00.000Z\", \"answers\": []}"));
        // Two installments of 1000 each; the payment below covers only fi1, so fi2 stays unpaid
        // and the report is expected to flag a fee due.
        TestBackend.server.list("feegroups").add(JsonParser.parseString("{\"_id\": \"fg1\", \"name\": \"Term fees\", \"students\": [\"s1\"], \"installments\": ["
                + "{\"_id\": \"fi1\", \"amount\": 1000, \"due_date\": \"2024-03-10T00:00:00.000Z\"}, {\"_id\": \"fi2\", \"amount\": 1000, \"due_date\": \"2024-05-10T00:00:00.000Z\"}]}"));
        TestBackend.server.list("feepayments").add(JsonParser.parseString("{\"_id\": \"fp1\", \"student_id\": \"s1\", \"feegroup_id\": \"fg1\","
                + " \"feeinstallment_id\": \"fi1\", \"type\": 0, \"amount\": 1000, \"status\": \"0\", \"batch_id\": \"b1\", \"created_at\": \"2024-03-09T10:00:00.000Z\"}"));
        TestBackend.signIn("9000000001", "111111");
        // The report is fetched straight through the Retrofit interface with the stored JWT, and
        // its first entry feeds both the assertions and the detail screens.
        StudentReportData.DataBean.ReportBean row = APIClient.getClient().create(APIInterface.class)
                .getStudentReport(Config.getJwtToken(), "s1").execute().body().getData().getReport().get(0);
        // One day taken with the student present gives 1 / 1 = 100 percent, and the delta of 0
        // demands that value exactly.
        assertEquals(100.0, row.getAttendance_percentage(), 0);
        assertEquals(58.33, row.getTest_average(), 0.01);
        assertTrue(row.isFee_due());
        assertEquals("Asha Verma", row.getTeachers().get(0).getName());

        // The same row object goes to each detail screen under the extra key that screen reads.
        AttendanceStudentActivity days = openRow(AttendanceStudentActivity.class, "attendanceData", row);
        assertShows(days, "Class 10 Mathematics");
        assertShows(days, "Ravi Kumar");
        // The month and the status are expected as two lines of a single text.
        assertShows(days, "Apr 2024\nPRESENT");
        assertShows(openRow(TestDetailStudentActivity.class, "testData", row), "Scored: 7/12");
        FeeDetailsStudentActivity fees = openRow(FeeDetailsStudentActivity.class, "feeData", row);
        assertShows(fees, "Ravi Kumar");
        assertShows(fees, fees.getString(R.string.Due));
    }
}
