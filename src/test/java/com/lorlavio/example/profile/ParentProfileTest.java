/*
 * Drives the parent's screens under Robolectric against TestBackend, signed in with the parent's
 * number and PIN. The home test follows the bottom navigation to the Children screen and adds
 * children through its popup form. The profile test saves an edited email, then uploads a photo
 * and waits for it. The last test opens the attendance history straight from an intent. After
 * acting, each test reads the parent's record again through meena(), so its assertions see what
 * the backend holds, not only what the screen shows.
 */
package com.lorlavio.example.profile;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.gallery.Screens.opened;
import static com.lorlavio.example.profile.ProfileScreens.assertServed;
import static com.lorlavio.example.profile.ProfileScreens.dashboardTab;
import static com.lorlavio.example.profile.ProfileScreens.pickPhoto;
import static com.lorlavio.example.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.parent.view.fragment.SelectedStudentBatchAttendanceHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The parent's app: the home with the parent's profile, the children added by number, the profile edited with a photo. */
@RunWith(RobolectricTestRunner.class)
public class ParentProfileTest {

    /**
     * Runs before every test, and the records the tests change and read back come from this start.
     */
    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    /**
     * Looks the parent up by phone number on each call rather than keeping the object, so later
     * reads see what the screens have saved since.
     */
    private static JsonObject meena() {
        return TestBackend.server.user("9000000003");
    }

    // the parent taps Children, the screen's add button, types the number and confirms
    private static void addChild(ParentBasicActivity children, String number) {
        // The add button opens the form as a popup window, not an activity, so the form is found
        // through the latest popup the application shadow has seen.
        children.findViewById(R.id.fab).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(form, R.id.child_number_edit_text, number);
        form.findViewById(R.id.ok).performClick();
    }

    @Test
    public void homeShowsTheParentAndChildrenAreAddedByNumber() throws Exception {
        meena().remove("profileimage"); // a parent who never set a photo
        // The second argument is the PIN the dashboard signs in with, and the last one picks the
        // Home tab.
        Fragment home = dashboardTab(ParentHomeActivity.class, "9000000003", "333333", R.id.home);
        assertShows(home.getView(), "Meena Kumar");
        assertShows(home.getView(), "Demo Coaching Institute");

        ((BottomNavigationView) home.getActivity().findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.children);
        ParentBasicActivity children = opened(ParentBasicActivity.class);
        assertShows(children, children.getString(R.string.manage_children));
        assertShows(children, "Add child");
        addChild(children, "9000000099");
        // The first number has no account, so the screen refuses it; the second belongs to the
        // student's account and is added.
        assertShows(children, children.getString(R.string.No_user_found_with_such_number));
        addChild(children, "9000000002");
        assertShows(children, children.getString(R.string.Nen_user_added_to_the_children_list));
        assertShows(children, "Ravi Kumar");
        // The stored list holds the student's id, not the typed number, and has only one entry
        // because the refused number left nothing behind.
        assertEquals("[\"s1\"]", meena().get("children").toString());
    }

    @Test
    public void parentChangesTheEmailAndThePhoto() throws Exception {
        Fragment profile = dashboardTab(ParentHomeActivity.class, "9000000003", "333333", R.id.profile);
        type(profile.getView(), R.id.student_email, "meena.k@example.com");
        profile.getView().findViewById(R.id.updateBtn).performClick();
        assertShows(profile.getView(), profile.getString(R.string.Updated_Successfully));
        assertEquals("meena.k@example.com", meena().get("email").getAsString());

        File sent = pickPhoto(profile.getActivity(), profile.getView().findViewById(R.id.ibUpdateProfilePicture));
        // The upload finishes after the click returns, so the test polls until the stored image
        // path is non-empty before comparing.
        assertTrue(TestBackend.until(() -> !meena().get("profileimage").getAsString().isEmpty()));
        assertServed(sent, meena().get("profileimage").getAsString());
    }

    @Test
    public void attendanceLabelOpensTheAttendanceHistory() throws Exception {
        // as the timetable's rows open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentBasicActivity.class).putExtra("frag", EnumLabel.attendanceHistory);
        // setup() takes the activity through create, start and resume, so the fragment chosen by
        // the "frag" extra is attached before the checks run.
        ParentBasicActivity screen = Robolectric.buildActivity(ParentBasicActivity.class, intent).setup().get();
        assertShows(screen, screen.getString(R.string.Attendance));
        // Opened this way, the screen hides the add button and its label that the Children screen
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtFab).getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SelectedStudentBatchAttendanceHistory);
    }
}
