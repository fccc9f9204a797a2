/*
 * Drives the admin's faculty screen. Before each test, the admin signs in and the screen opens
 * showing a count of one. Teachers are added through the screen's popup form, and their
 * permissions are changed on the report screen opened from their list row. The new teacher's
 * account is then completed by setting a PIN on the sign-in screen, so the test can sign in as
 * that teacher and see which home entries open. Other tests remove a teacher, check the form's
 * refusals and read a teacher's attendance report straight from the API.
 */
package com.lorlavio.example.users;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.gallery.Screens.opened;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.home.HomeTest;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.money.FeeManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceTeacherActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherReportDetail;
import com.lorlavio.example.views.activities.LoginActivityV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The admin's faculty (teacher home, Your faculty): teachers added, their permissions set, removed. */
@RunWith(RobolectricTestRunner.class)
public class TeacherManagementTest {

    private TeacherManagementActivity faculty;

    @Before
    public void openFaculty() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // the home's "Your faculty" opens it with no extras
        faculty = Robolectric.buildActivity(TeacherManagementActivity.class).setup().get();
        assertShows(faculty, "Your Faculty (1)");
    }

    /** The admin taps the new-teacher button, fills the form, turns on the switches named and confirms. */
    private View addTeacher(String name, String number, int... switches) {
        // Like the children form, the new-teacher form is a popup window found through the
        // application shadow.
        faculty.findViewById(R.id.fbCreateNew).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(form, R.id.teacherName, name);
        type(form, R.id.teacherNo, number);
        // Each switch id given is clicked once.
        for (int on : switches) {
            form.findViewById(on).performClick();
        }
        form.findViewById(R.id.ok_confirm).performClick();
        // Returns the form so tests can look for a refusal message on it while it stays open.
        return form;
    }

    private static JsonObject stored(String number) {
        return TestBackend.server.user(number);
    }

    // taps the teacher's row (second in the list) and opens the teacher's report with its permissions
    private TeacherReportDetail report() throws Exception {
        RecyclerView rows = faculty.findViewById(R.id.reports_recycler_view_student);
        // Rows load after the screen opens, so waiting for two rows also makes sure the new
        // teacher is in the list.
        assertTrue(TestBackend.until(() -> rows.getChildCount() == 2));
        rows.getChildAt(1).findViewById(R.id.llMainLayout).performClick();
        return opened(TeacherReportDetail.class);
    }

    /** The new teacher has no PIN: the sign-in screen takes the number to setting one (the code sent, a new PIN). */
    private static void setPin(String number, String pin) throws Exception {
        LoginActivityV2 screen = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        TextView guide = screen.findViewById(R.id.txtGuide);
        // Each press of Continue moves the screen to its next step. The guide text tells which
        // step was reached, so the test waits on it before each next input.
        type(screen.getWindow().getDecorView(), R.id.txtMobileNumber, number);
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(TestBackend.until(() -> screen.getString(R.string.please_enter_your_phone_number_to_receive_an_otp).contentEquals(guide.getText())));
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(TestBackend.until(() -> screen.getString(R.string.Please_Enter_Otp).contentEquals(guide.getText())));
        // The code typed is the last one that PhoneAuthProvider reports as sent.
        type(screen.getWindow().getDecorView(), R.id.otp_pin_view, PhoneAuthProvider.getLastSentCode());
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(TestBackend.until(() -> screen.getString(R.string.please_enter_your_new_password).contentEquals(guide.getText())));
        type(screen.getWindow().getDecorView(), R.id.txtPassword, pin);
        screen.findViewById(R.id.btnContinue).performClick();
        // The new PIN is stored asynchronously, and the wait ends once the record has it.
        assertTrue(TestBackend.until(() -> stored(number).has("pin")));
    }

    @Test
    public void adminAddsATeacherWhoSignsInWithThePermissionsGiven() throws Exception {
        addTeacher("Kiran Rao", "9000000011", R.id.userSwitch);
        assertShows(faculty, "Your Faculty (2)");
        assertShows(faculty, "Kiran Rao");
        // Only the user switch was turned on, so user_management is stored as true.
        assertTrue(stored("9000000011").getAsJsonObject("allow").get("user_management").getAsBoolean());

        // the admin takes user management away and gives the fees
        TeacherReportDetail report = report();
        SwitchMaterial users = report.findViewById(R.id.userSwitch);
        // The report fills its switches from the stored permissions after it opens. Waiting for
        // the user switch to be checked means the clicks that follow toggle loaded values.
        assertTrue(TestBackend.until(users::isChecked));
        users.performClick();
        report.findViewById(R.id.moneySwitch).performClick();
        report.findViewById(R.id.mbSave).performClick();
        assertShows(report, report.getString(R.string.Updated_Successfully));
        // The user switch was toggled off and the money switch on, so user_management is now
        // false.
        assertFalse(stored("9000000011").getAsJsonObject("allow").get("user_management").getAsBoolean());
        // the store given too, and the report closed before the answer comes
        report.findViewById(R.id.storeSwitch).performClick();
        report.findViewById(R.id.mbSave).performClick();
        // Destroys the report before the second save is answered, and the idle below delivers that
        // answer to the destroyed screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(report);
        assertTrue(TestBackend.until(() -> stored("9000000011").getAsJsonObject("allow").get("store_manage").getAsBoolean()));
        shadowOf(Looper.getMainLooper()).idle();

        // The new teacher has no PIN yet, so one is set before signing in.
        setPin("9000000011", "565656");
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class,
                TestBackend.signIn("9000000011", "565656")).setup().get();
        // The money permission given above lets the Fees entry start the fee screen.
        HomeTest.tap(dashboard, "Fees");
        assertEquals(FeeManagementActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // With user management taken away, Your faculty shows the no-permission dialog and starts
        // nothing.
        HomeTest.tap(dashboard, "Your faculty");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(StartAppTest.shown(refused.getWindow().getDecorView()).contains(dashboard.getString(R.string.no_permission)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adminRemovesATeacher() throws Exception {
        addTeacher("Kiran Rao", "9000000011");
        TeacherReportDetail report = report();
        report.findViewById(R.id.txtRemoveTeacher).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows(report, report.getString(R.string.Deleted_Successfully));
        // The record for the number is gone from the backend.
        assertNull(stored("9000000011"));

        report.findViewById(R.id.imvBack).performClick();
        // The list is reloaded by calling getTeacherList before the count is checked again.
        faculty.getTeacherList();
        assertShows(faculty, "Your Faculty (1)");
    }

    @Test
    public void newTeacherFormRefusesWhatItChecksAndATakenNumber() throws Exception {
        // An empty name is refused on the form itself.
        View form = addTeacher("", "9000000011");
        assertShows(form, faculty.getString(R.string.Empty_name_field));
        // A five-digit number is refused as an invalid mobile number.
        form = addTeacher("Kiran Rao", "90000");
        assertShows(form, faculty.getString(R.string.Invalid_mobile_field));
        addTeacher("Ravi Again", "9000000002"); // the student's number
        // The number belongs to a student, so the backend refuses it and the screen shows the
        // server error.
        assertShows(faculty, faculty.getString(R.string.server_error));
        // The student's record keeps type "S", and the faculty count stays at one.
        assertEquals("S", stored("9000000002").get("type").getAsString());
        assertShows(faculty, "Your Faculty (1)");
    }

    @Test
    public void teachersReportRowShowsTheDaysTakenPresent() throws Exception {
        StudentReportTest.dayTaken();
        // Calls the report API directly with the admin's token for teacher t1 and takes its first
        // row, which is then handed to the attendance screen.
        TeacherReportData.DataBean.ReportBean row = APIClient.getClient().create(APIInterface.class)
                .getTeacherReport(Config.getJwtToken(), "t1").execute().body().getData().getReport().get(0);
        // The one day seeded by dayTaken counts as attended, and the API returns the count as a
        // string.
        assertEquals("1", row.getClasses_attended());
        // The row is passed to the attendance screen under the "attendanceData" extra.
        AttendanceTeacherActivity days = StudentReportTest.openRow(AttendanceTeacherActivity.class, "attendanceData", row);
        assertShows(days, "Asha Verma\nClass 10 Mathematics");
        // The day is shown by month and year, followed by its status.
        assertShows(days, "Apr 2024\nPRESENT");
    }
}
