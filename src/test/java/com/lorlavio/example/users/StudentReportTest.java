package com.lorlavio.example.users;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.profile.ProfileScreens.openedForResult;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.home.HomeTest;
import com.lorlavio.example.profile.ProfileScreens;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;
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

/** The admin's students (teacher home, Your students): the list, a student's report (profile, purchases) and the profile edited there. */
@RunWith(RobolectricTestRunner.class)
public class StudentReportTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    private static JsonObject ravi() {
        return TestBackend.server.user("9000000002");
    }

    // the teacher taps "Your students" on the home and then the student's row
    private static StudentReportDetail report() throws Exception {
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class,
                TestBackend.signIn("9000000001", "111111")).setup().get();
        HomeTest.tap(dashboard, "Your students");
        assertShows(dashboard, "Ravi Kumar");
        RecyclerView rows = dashboard.findViewById(R.id.reports_recycler_view_student);
        rows.getChildAt(0).findViewById(R.id.llMainLayout).performClick();
        return openedForResult(dashboard, StudentReportDetail.class);
    }

    // taps an edit button of the profile, types in its dialog and confirms
    private static void edit(StudentReportDetail report, int button, String text) {
        report.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edtName, text);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void teacherEditsAStudentsProfileAndRemovesThePhoto() throws Exception {
        ravi().addProperty("profileimage", "files/f-1/ravi.png");
        StudentReportDetail report = report();
        assertShows(report, "ravi@example.com");
        assertShows(report, "9000000002");

        edit(report, R.id.mbEditName, "Ravi Shankar");
        assertShows(report, "Success");
        assertTrue(TestBackend.until(() -> "Ravi Shankar".equals(ravi().get("name").getAsString())));
        edit(report, R.id.mbEditFName, "Suresh Kumar");
        assertTrue(TestBackend.until(() -> ravi().has("personal_info")));
        assertEquals("Suresh Kumar", ravi().getAsJsonObject("personal_info").get("father_name").getAsString());

        report.findViewById(R.id.mbRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View profile = report.getSupportFragmentManager().getFragments().get(0).getView(); // the Profile tab
        assertTrue(TestBackend.until(() -> profile.findViewById(R.id.civProfileImage).getVisibility() == View.GONE));
        assertEquals("", ravi().get("profileimage").getAsString());
    }

    @Test
    public void reportListsWhatTheStudentBought() throws Exception {
        ProfileScreens.boughtCourse();
        StudentReportDetail report = report();
        ((TabLayout) report.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertShows(report, "Status: success");
        String rows = "";
        for (androidx.fragment.app.Fragment page : report.getSupportFragmentManager().getFragments()) {
            if (page instanceof PurchaseFragment) {
                rows = Screens.rows(page.getView().findViewById(R.id.recycler_view));
            }
        }
        assertTrue(rows, rows.contains("Algebra Complete Course") && rows.contains("499.0"));
        assertTrue(rows, rows.contains("Class 12 Physics")); // a paid batch, seeded
    }

    @Test
    public void reportOfAStudentWhoLeftIsRefused() throws Exception {
        TestBackend.signIn("9000000001", "111111");
        Student gone = new Student(); // as the list sent it before the student was removed
        gone.setId("s9");
        gone.setName("Old Student");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentReportDetail.class).putExtra("StudentData", gone);
        StudentReportDetail report = Robolectric.buildActivity(StudentReportDetail.class, intent).setup().get();
        assertTrue(TestBackend.until(() -> report.getString(R.string.server_error_try).equals(ShadowToast.getTextOfLatestToast())));
    }
}
