package com.lorlavio.example.profile;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.profile.ProfileScreens.back;
import static com.lorlavio.example.profile.ProfileScreens.dashboardTab;
import static com.lorlavio.example.profile.ProfileScreens.openedForResult;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherBasicInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherEducationalDetailEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherPersonalInfoEditingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teacher's profile (dashboard, Profile): the Profile, Institute, Security and Setting tabs and their edit screens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileTest {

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
        assertShows(profile.getView(), "asha@example.com");
        profile.getView().findViewById(button).performClick();
        return openedForResult(dashboard, screen);
    }

    private void save(Activity screen) throws Exception {
        screen.findViewById(R.id.saveBtn).performClick();
        assertShows(screen, screen.getString(R.string.Updated_Successfully));
        back(dashboard, screen);
    }

    @Test
    public void teacherEditsBasicEducationalAndPersonalDetails() throws Exception {
        TeacherBasicInfoEditingActivity basic = edit(R.id.basicProfileEditBtn, TeacherBasicInfoEditingActivity.class);
        type(basic.getWindow().getDecorView(), R.id.tvUsername, "Asha Sharma");
        type(basic.getWindow().getDecorView(), R.id.tvGender, "Female");
        save(basic);
        assertShows(profile.getView(), "Asha Sharma");

        TeacherEducationalDetailEditingActivity educational = edit(R.id.educationalInfoEditBtn, TeacherEducationalDetailEditingActivity.class);
        type(educational.getWindow().getDecorView(), R.id.tvCollegeName, "City College");
        type(educational.getWindow().getDecorView(), R.id.tv12Marks, "88.5");
        save(educational);
        assertShows(profile.getView(), "City College");

        TeacherPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, TeacherPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvAddress, "4 Lake View");
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "560001");
        save(personal);
        assertShows(profile.getView(), "4 Lake View");

        String shown = com.lorlavio.example.StartAppTest.shown(profile.getView());
        assertEquals(shown, "Female", teacher().get("gender").getAsString());
        assertShows(profile.getView(), "88.5%");
        assertShows(profile.getView(), "560001");
        assertEquals("City College", teacher().getAsJsonObject("educational_info").get("college_name").getAsString());
        assertEquals("560001", teacher().getAsJsonObject("personal_info").get("address_pin_code").getAsString());
    }

    @Test
    public void editScreensRefuseWhatTheyCheck() throws Exception {
        TeacherBasicInfoEditingActivity basic = edit(R.id.basicProfileEditBtn, TeacherBasicInfoEditingActivity.class);
        basic.findViewById(R.id.saveBtn).performClick();
        assertShows(basic, basic.getString(R.string.No_changes_detected_Pleas_provide_proper_data));
        type(basic.getWindow().getDecorView(), R.id.tvEmail, "asha.example.com");
        basic.findViewById(R.id.saveBtn).performClick();
        assertShows(basic, basic.getString(R.string.Please_Enter_Proper_Email_Address));

        TeacherPersonalInfoEditingActivity personal = edit(R.id.personalInfoEditBtn, TeacherPersonalInfoEditingActivity.class);
        type(personal.getWindow().getDecorView(), R.id.tvAddressPinCode, "5600");
        personal.findViewById(R.id.saveBtn).performClick();
        assertShows(personal, personal.getString(R.string.Enter_6_digit_PIN_Code));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.saveBtn).getVisibility());
        assertEquals("asha@example.com", teacher().get("email").getAsString());
    }
}
