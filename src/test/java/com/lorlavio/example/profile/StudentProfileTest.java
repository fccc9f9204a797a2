/*
 * Exercises the student's profile inside the dashboard under Robolectric. Before each test the
 * backend starts, the student signs in, and the Profile tab is opened, with that fragment and its
 * dashboard kept in fields. Edit screens are opened from the profile, filled and saved. The result
 * is then checked in three places: on the profile view, in Config's session values and in the
 * backend's record read through ravi(). Other tests seed rows into the backend's lists, switch to
 * a tab by position and look for the text the tab builds from them. Several tests destroy a screen
 * or leave a tab while a request is still outstanding, then idle the main looper so the late
 * answer is delivered.
 */
package com.lorlavio.example.profile;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.profile.ProfileScreens.assertServed;
import static com.lorlavio.example.profile.ProfileScreens.dashboardTab;
import static com.lorlavio.example.profile.ProfileScreens.edit;
import static com.lorlavio.example.profile.ProfileScreens.pickPhoto;
import static com.lorlavio.example.profile.ProfileScreens.save;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentBasicInfoEditingActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentEducationalDetailEditingActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentPersonalInfoEditingActivity;
import com.lorlavio.example.student.view.activity.test.TestWebStudentResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The student's profile (dashboard, Profile): its Profile tab and edit screens, the photo, the Test Results and Setting tabs. */
@RunWith(RobolectricTestRunner.class)
public class StudentProfileTest {

    /**
     * Reset by openProfile before every test; the attendance test reassigns both after it reopens
     * the dashboard.
     */
    private Fragment profile;
    private Activity dashboard;

    @Before
    public void openProfile() throws Exception {
        TestBackend.start();
        profile = dashboardTab(StudentDashboardActivity.class, "9000000002", "222222", R.id.profile);
        dashboard = profile.getActivity();
    }

    private static JsonObject ravi() {
        return TestBackend.server.user("9000000002");
    }

    /** Taps the profile's tab at this position and returns what it shows. */
    private View tab(int position) throws Exception {
        ((TabLayout) profile.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Selecting a tab posts work to the main looper, and idling runs it so the returned view
        // already holds the chosen tab's content. The whole profile view is returned, not only the
        // tab's page.
        shadowOf(Looper.getMainLooper()).idle();
        return profile.getView();
    }

    private void assertTabShows(int position, String... texts) throws Exception {
        View shown = tab(position);
        // Stops at the first text not found on screen, so the failure names that text.
        for (String text : texts) {
            assertShows(shown, text);
        }
    }

    private <T extends Activity> T edit(int button, Class<T> screen) throws Exception {
        // Every edit screen is opened with the same email argument.
        return ProfileScreens.edit(profile, "ravi@example.com", button, screen);
    }

    @Test
    public void studentEditsBasicPersonalAndEducationalDetails() throws Exception {
        StudentBasicInfoEditingActivity basic = edit(R.id.basicProfileEditBtn, StudentBasicInfoEditingActivity.class);
        type(basic.getWindow().getDecorView(), R.id.tvUsername, "Ravi Shankar");
        save(basic, dashboard);
        assertShows(profile.getView(), "Ravi Shankar");
        // The saved name also reaches Config, the session value that other screens read.
        assertEquals("Ravi Shankar", Config.getUserName());

        StudentPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, StudentPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvFatherName, "Suresh Kumar");
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "110001");
        save(personal, dashboard);
        assertShows(profile.getView(), "Suresh Kumar");

        StudentEducationalDetailEditingActivity educational = edit(R.id.educationalInfoEditBtn, StudentEducationalDetailEditingActivity.class);
        type(educational.getWindow().getDecorView(), R.id.tvSchoolName, "Model School");
        type(educational.getWindow().getDecorView(), R.id.tv10Marks, "91");
        save(educational, dashboard);
        assertShows(profile.getView(), "Model School");
        // The typed "91" comes back as "91.0", so the marks are kept as a decimal number, not as
        // the typed text.
        assertShows(profile.getView(), "91.0");
        // The PIN code is never asserted on screen; the stored personal_info shows that it reached
        // the backend.
        assertEquals("110001", ravi().getAsJsonObject("personal_info").get("address_pin_code").getAsString());
    }

    @Test
    public void editScreensRefuseWhatTheyCheck() throws Exception {
        StudentEducationalDetailEditingActivity educational = edit(R.id.educationalInfoEditBtn, StudentEducationalDetailEditingActivity.class);
        // A value of 120 is refused with the 12th-percentage message.
        type(educational.getWindow().getDecorView(), R.id.tv12Marks, "120");
        educational.findViewById(R.id.saveBtn).performClick();
        assertShows(educational, educational.getString(R.string.Please_Enter_Proper_12th_Percentage));

        StudentPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, StudentPersonalInfoEditingActivity.class);
        // Saving with no field touched is refused as no change.
        personal.findViewById(R.id.saveBtn).performClick();
        assertShows(personal, personal.getString(R.string.No_changes_detected));
        // The four-digit "1100" fails the six-digit PIN rule.
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "1100");
        personal.findViewById(R.id.saveBtn).performClick();
        assertShows(personal, personal.getString(R.string.Enter_6_digit_PIN_Code));
        // Neither object exists on the record, so none of the refused saves reached the backend.
        assertFalse(ravi().has("personal_info") || ravi().has("educational_info"));
    }

    @Test
    public void studentChangesThePhoto() throws Exception {
        // pickPhoto returns the file handed to the screen as the chosen photo, so it can be
        // compared with what the backend stored.
        File sent = pickPhoto(dashboard, profile.getView().findViewById(R.id.editProfileImage));
        assertShows(dashboard, dashboard.getString(R.string.Updated_Successfully));
        assertServed(sent, ravi().get("profileimage").getAsString());
        // The new path is also copied into Config, which is why the second half can compare
        // against it.
        assertEquals(ravi().get("profileimage").getAsString(), Config.getUserImage());

        // another photo, and the dashboard closed before its answer comes
        File left = pickPhoto(dashboard, profile.getView().findViewById(R.id.editProfileImage));
        // Destroying the dashboard here leaves the second upload's answer with no live screen to
        // update.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dashboard);
        // Config still holds the first path, so the wait ends once the backend has stored a
        // different one for the second photo.
        assertTrue(TestBackend.until(() -> !ravi().get("profileimage").getAsString().equals(Config.getUserImage())));
        // Delivers the pending answer to the destroyed screen; the test fails if that throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertServed(left, ravi().get("profileimage").getAsString());
    }

    @Test
    public void testResultsTabListsTheSubmittedTests() throws Exception {
        // an attempt of the Algebra Unit Test as TestRoutes keeps it once submitted and scored
        TestBackend.server.list("results").add(JsonParser.parseString("{\"_id\": \"r-1\", \"test_id\": \"test1\", \"student_id\": \"s1\","
                + " \"finished\": true, \"marks_scored\": 7, \"total_marks\": 12, \"created_at\": \"2024-04-10T10:00:00.000Z\", \"answers\": []}"));
        // Position 2 is Test Results, and the 7 marks of 12 are shown as "7.0/12.0".
        assertTabShows(2, "Algebra Unit Test", "Class 10 Mathematics", "7.0/12.0");
        RecyclerView rows = profile.getView().findViewById(R.id.rvTestResult);
        rows.getChildAt(0).findViewById(R.id.btnTestViewResult).performClick();
        // The view button starts the result screen for a result, with the row's _id passed as the
        // resultId extra.
        Intent opened = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(TestWebStudentResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("r-1", opened.getStringExtra("resultId"));
    }

    @Test
    public void attendanceTabCountsTheDaysPresent() throws Exception {
        // two days of the batch taken by the teacher, as the attendance screens keep them (AttendanceRoutes)
        for (String day : new String[]{"2024-04-15", "2024-04-16"}) {
            // The student is present only on the day ending in "15" (day.endsWith("15")) and
            // absent on the other, which gives one present day out of two taken.
            TestBackend.server.list("attendance").add(JsonParser.parseString("{\"_id\": \"a" + day + "\", \"batch_id\": \"b1\","
                    + " \"date\": \"" + day + "T00:00:00.000Z\", \"status\": 1, \"teacher\": {\"id\": \"t1\", \"present\": true},"
                    + " \"students\": [{\"_id\": \"m" + day + "\", \"id\": \"s1\", \"present\": " + day.endsWith("15") + "}]}"));
        }
        // The tab already loaded in openProfile, before these rows existed, so the dashboard is
        // opened again to load them.
        profile = dashboardTab(StudentDashboardActivity.class, "9000000002", "222222", R.id.profile); // opened again
        dashboard = profile.getActivity();
        // "1/2" is days present over days taken.
        assertTabShows(1, "Class 10 Mathematics", "1/2", "Asha Verma");
    }

    @Test
    public void purchasesTabListsTheCoursesBought() throws Exception {
        // Seeds a bought course; position 3 lists purchases and shows the course's price as
        // "499.0".
        ProfileScreens.boughtCourse();
        assertTabShows(3, "Algebra Complete Course", "499.0", "success");
    }

    @Test
    public void paymentsTabListsTheFeesPaid() throws Exception {
        // a fee installment marked paid for the student, as the fee screens keep it (FeeRoutes)
        TestBackend.server.list("feegroups").add(JsonParser.parseString("{\"_id\": \"fg1\", \"name\": \"Term fees\", \"students\": [\"s1\"],"
                + " \"installments\": [{\"_id\": \"fi1\", \"amount\": 1000, \"due_date\": \"2024-03-10T00:00:00.000Z\"}]}"));
        TestBackend.server.list("feepayments").add(JsonParser.parseString("{\"_id\": \"fp1\", \"student_id\": \"s1\", \"feegroup_id\": \"fg1\","
                + " \"feeinstallment_id\": \"fi1\", \"type\": 0, \"amount\": 1000, \"status\": \"0\", \"batch_id\": \"b1\","
                + " \"created_at\": \"2024-03-09T10:00:00.000Z\"}"));
        // Position 4 lists payments, and the payment's status "0" is shown as the
        // successful-status text.
        assertTabShows(4, "Class 10 Mathematics", "1000", dashboard.getString(R.string.Status_Successful));
    }

    @Test
    public void settingSwitchIsKeptAndShownAgain() throws Exception {
        // Position 5 is Setting. The switch is marked pressed before the click, as a finger's tap
        // would leave it.
        SwitchMaterial diagnostics = tab(5).findViewById(R.id.sDiagnosticReport);
        diagnostics.setPressed(true);
        diagnostics.performClick();
        assertShows(dashboard, dashboard.getString(R.string.Setting_Update_Successfully));
        // The switch started off, so one click stores true.
        assertTrue(ravi().getAsJsonObject("device_settings").get("enable_diagnostics").getAsBoolean());

        // A fresh dashboard reads the setting back, but the value arrives after the tab is shown,
        // hence the wait for the switch to become checked.
        Fragment again = dashboardTab(StudentDashboardActivity.class, "9000000002", "222222", R.id.profile);
        ((TabLayout) again.getView().findViewById(R.id.tab_layout)).getTabAt(5).select();
        assertTrue(TestBackend.until(() -> ((SwitchMaterial) again.getView().findViewById(R.id.sDiagnosticReport)).isChecked()));

        // switched off, and the Profile tab picked before the answer comes
        SwitchMaterial shownAgain = again.getView().findViewById(R.id.sDiagnosticReport);
        shownAgain.setPressed(true);
        shownAgain.performClick();
        ((TabLayout) again.getView().findViewById(R.id.tab_layout)).getTabAt(0).select();
        assertTrue(TestBackend.until(() -> !ravi().getAsJsonObject("device_settings").get("enable_diagnostics").getAsBoolean()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
