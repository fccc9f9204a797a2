/*
 * Exercises the teacher's profile inside the dashboard in the same way as the student's. The
 * teacher signs in, the Profile tab opens, and the tests drive edit screens and switches, then
 * check the profile view, Config and the backend's record from teacher(). Besides the personal
 * edit screens, it covers the institute: its details, its logo and a banner for the students'
 * home. It also covers security switches stored on the institute record, whose effect is checked
 * by signing in as the student afterwards. The photo and setting tests check an answer that
 * arrives late, and the last test checks an update the backend turns down.
 */
package com.lorlavio.example.profile;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.profile.ProfileScreens.assertServed;
import static com.lorlavio.example.profile.ProfileScreens.back;
import static com.lorlavio.example.profile.ProfileScreens.dashboardTab;
import static com.lorlavio.example.profile.ProfileScreens.openedForResult;
import static com.lorlavio.example.profile.ProfileScreens.pickPhoto;
import static com.lorlavio.example.profile.ProfileScreens.save;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.chat.ChatStudentActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherBasicInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherEducationalDetailEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherInstituteInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherPersonalInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherProfileStudentHomeEditingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The teacher's profile (dashboard, Profile): the Profile, Institute, Security and Setting tabs and their edit screens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileTest {

    /**
     * Set again before each test by openProfile.
     */
    private Fragment profile;
    private Activity dashboard;

    @Before
    public void openProfile() throws Exception {
        TestBackend.start();
        profile = dashboardTab(TeacherDashboardActivity.class, "9000000001", "111111", R.id.profile);
        dashboard = profile.getActivity();
    }

    private static JsonObject teacher() {
        return TestBackend.server.user("9000000001");
    }

    // taps the tab's edit button (by id) and returns the edit screen it opens
    private <T extends Activity> T edit(int button, Class<T> screen) throws Exception {
        // Passes the teacher's email, the same value the refused-email test expects to find still
        // stored afterwards.
        return ProfileScreens.edit(profile, "asha@example.com", button, screen);
    }

    @Test
    public void teacherEditsBasicEducationalAndPersonalDetails() throws Exception {
        TeacherBasicInfoEditingActivity basic = edit(R.id.basicProfileEditBtn, TeacherBasicInfoEditingActivity.class);
        type(basic.getWindow().getDecorView(), R.id.tvUsername, "Asha Sharma");
        // Gender is kept at the record's top level, as checked below, while the educational and
        // personal fields sit in nested objects.
        type(basic.getWindow().getDecorView(), R.id.tvGender, "Female");
        save(basic, dashboard);
        assertShows(profile.getView(), "Asha Sharma");

        TeacherEducationalDetailEditingActivity educational = edit(R.id.educationalInfoEditBtn, TeacherEducationalDetailEditingActivity.class);
        type(educational.getWindow().getDecorView(), R.id.tvCollegeName, "City College");
        type(educational.getWindow().getDecorView(), R.id.tv12Marks, "88.5");
        save(educational, dashboard);
        assertShows(profile.getView(), "City College");

        TeacherPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, TeacherPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvAddress, "4 Lake View");
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "560001");
        save(personal, dashboard);
        assertShows(profile.getView(), "4 Lake View");

        // The stored values are checked only after all three saves, so a later save must not
        // overwrite fields that an earlier one set.
        assertEquals("Female", teacher().get("gender").getAsString());
        // The 12th marks are shown as typed with a percent sign, "88.5%", unlike the student's
        // profile, which turns "91" into "91.0".
        assertShows(profile.getView(), "88.5%");
        assertShows(profile.getView(), "560001");
        assertEquals("City College", teacher().getAsJsonObject("educational_info").get("college_name").getAsString());
        assertEquals("560001", teacher().getAsJsonObject("personal_info").get("address_pin_code").getAsString());
    }

    @Test
    public void editScreensRefuseWhatTheyCheck() throws Exception {
        TeacherBasicInfoEditingActivity basic = edit(R.id.basicProfileEditBtn, TeacherBasicInfoEditingActivity.class);
        // Saving the basic screen untouched is refused as no change.
        basic.findViewById(R.id.saveBtn).performClick();
        assertShows(basic, basic.getString(R.string.No_changes_detected_Pleas_provide_proper_data));
        // The value has no "@", so the email check refuses it.
        type(basic.getWindow().getDecorView(), R.id.tvEmail, "asha.example.com");
        basic.findViewById(R.id.saveBtn).performClick();
        assertShows(basic, basic.getString(R.string.Please_Enter_Proper_Email_Address));

        TeacherPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, TeacherPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "5600");
        personal.findViewById(R.id.saveBtn).performClick();
        assertShows(personal, personal.getString(R.string.Enter_6_digit_PIN_Code));
        // After the refusal the save button is still visible, so the screen can be saved again.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.saveBtn).getVisibility());
        // The stored email is unchanged, so the refused save never reached the backend.
        assertEquals("asha@example.com", teacher().get("email").getAsString());
    }

    @Test
    public void teacherChangesThePhoto() throws Exception {
        File sent = pickPhoto(dashboard, profile.getView().findViewById(R.id.editProfileImage));
        assertShows(dashboard, dashboard.getString(R.string.Updated_Successfully));
        // Kept before the second pick, because the wait below needs the first path to tell when a
        // new one has been stored.
        String path = teacher().get("profileimage").getAsString();
        assertServed(sent, path);
        assertEquals(path, Config.getUserImage());

        // another photo, and the dashboard closed before its answer comes
        File left = pickPhoto(dashboard, profile.getView().findViewById(R.id.editProfileImage));
        // Destroys the dashboard while the second upload is still outstanding.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dashboard);
        assertTrue(TestBackend.until(() -> !teacher().get("profileimage").getAsString().equals(path)));
        // Runs the late answer against the destroyed dashboard; the test fails if that throws.
        shadowOf(Looper.getMainLooper()).idle();
        assertServed(left, teacher().get("profileimage").getAsString());
    }

    @Test
    public void teacherEditsTheInstituteItsLogoAndTheStudentsBanner() throws Exception {
        assertShows(profile.getView(), "Demo Coaching Institute");
        profile.getView().findViewById(R.id.instituteInfoEditBtn).performClick();
        // The institute screen is started for a result from the dashboard, and openedForResult
        // returns that started screen.
        TeacherInstituteInfoEditingActivity institute = openedForResult(dashboard, TeacherInstituteInfoEditingActivity.class);
        type(institute.getWindow().getDecorView(), R.id.tvUsername, "Bright Future Academy");
        type(institute.getWindow().getDecorView(), R.id.tvWebsite, "brightfuture.example");
        // Saved without a dashboard, since the screen stays open for the logo upload that follows.
        save(institute, null);
        pickPhoto(institute, institute.findViewById(R.id.uploadLogoBtn));
        // The logo upload is answered later, so the test waits until the institute record holds a
        // non-empty picture.
        assertTrue(TestBackend.until(() -> TestBackend.server.institute().has("picture")
                && !TestBackend.server.institute().get("picture").getAsString().isEmpty()));
        // Only after going back does the profile show the new name and website.
        back(dashboard, institute);
        assertShows(profile.getView(), "Bright Future Academy");
        assertShows(profile.getView(), "brightfuture.example");

        profile.getView().findViewById(R.id.studentHomeEditBtn).performClick();
        TeacherProfileStudentHomeEditingActivity home = openedForResult(dashboard, TeacherProfileStudentHomeEditingActivity.class);
        // The second banner's image view takes the pick, and its stored path is under
        // student_home_banner_2.
        File banner = pickPhoto(home, home.findViewById(R.id.ivBanner2));
        assertShows(home, home.getString(R.string.Updated_Successfully));
        assertServed(banner, TestBackend.server.institute().get("student_home_banner_2").getAsString());
    }

    @Test
    public void securitySwitchesReachTheStudentsApp() throws Exception {
        SwitchMaterial screenshots = profile.getView().findViewById(R.id.swtScreenshot);
        // The switch's listener is attached some time after the tab is shown. A click before then
        // would flip the switch with no listener to send the change, so the test waits until that
        // field is set.
        assertTrue(TestBackend.until(() -> ReflectionHelpers.getField(screenshots, "mOnCheckedChangeListener") != null));
        screenshots.performClick();
        assertShows(dashboard, dashboard.getString(R.string.Updated_Successfully));
        // The device switch's answer is not awaited here; the wait below covers it.
        // screenshot_protection is already stored, because its success message was shown first.
        profile.getView().findViewById(R.id.swtDevice).performClick();
        assertTrue(TestBackend.until(() -> TestBackend.server.institute().getAsJsonObject("settings").get("student_single_device").getAsBoolean()));
        assertTrue(TestBackend.server.institute().getAsJsonObject("settings").get("screenshot_protection").getAsBoolean());

        // The student signs in on a fresh dashboard, which loads the institute's settings into
        // Config, and the wait covers that load.
        Robolectric.buildActivity(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222")).setup();
        assertTrue(TestBackend.until(Config::getScreenShotMode));
        assertTrue(Config.getSingleDeviceMode());
        Activity chat = Robolectric.buildActivity(ChatStudentActivity.class).create().get();
        // A chat screen created afterwards has FLAG_SECURE set, which the test checks by masking
        // the window's flags with it.
        assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void settingSwitchIsKeptAndShownAgain() throws Exception {
        // Follows the same steps as the student's setting test, using the vibration switch found
        // on the profile view.
        SwitchMaterial vibration = profile.getView().findViewById(R.id.sVibrateOnNotification);
        vibration.setPressed(true);
        vibration.performClick();
        assertShows(dashboard, dashboard.getString(R.string.Setting_Update_Successfully));
        assertTrue(teacher().getAsJsonObject("device_settings").get("enable_vibration").getAsBoolean());

        Fragment again = dashboardTab(TeacherDashboardActivity.class, "9000000001", "111111", R.id.profile);
        // The reopened dashboard loads the setting after it is first shown, so the test waits for
        // the switch to become checked.
        assertTrue(TestBackend.until(() -> ((SwitchMaterial) again.getView().findViewById(R.id.sVibrateOnNotification)).isChecked()));

        // switched off, and the dashboard closed before the answer comes
        SwitchMaterial shownAgain = again.getView().findViewById(R.id.sVibrateOnNotification);
        shownAgain.setPressed(true);
        shownAgain.performClick();
        // Unlike the student's version, this test destroys the whole dashboard before the answer
        // arrives; the wait and the idle then deliver the answer to the destroyed screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again.getActivity());
        assertTrue(TestBackend.until(() -> !teacher().getAsJsonObject("device_settings").get("enable_vibration").getAsBoolean()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedUpdateShowsAnError() throws Exception {
        TeacherPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, TeacherPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvAddress, "4 Lake View");
        Config.setJwtToken("expired"); // a sign-in the backend no longer knows
        personal.findViewById(R.id.saveBtn).performClick();
        // The backend refuses the unknown token, and the screen shows the generic server error.
        assertShows(personal, personal.getString(R.string.server_error));
        // No personal_info was stored.
        assertFalse(teacher().has("personal_info"));
    }
}
