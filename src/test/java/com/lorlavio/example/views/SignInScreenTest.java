/*
 * Robolectric tests that sign in on the login screen with a number and PIN and check the result:
 * each role's dashboard opens and shows its home fragment, or a wrong PIN shows an error and
 * starts nothing. TestBackend.start runs once, before any test of the class. Each test calls
 * signIn first and then checks what that sign-in produced.
 */
package com.lorlavio.example.views;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.parent.view.fragment.ParentHomeFragment;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.fragment.HomeFragment;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.fragment.TeacherHomeFragment;
import com.lorlavio.example.views.activities.LoginActivityV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    /**
     * Set by signIn; only the wrong-PIN test reads it, to search its window for the error text.
     */
    private LoginActivityV2 screen;

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    private void signIn(String number, String pin) throws Exception {
        screen = TestBackend.signInScreen(number, pin);
    }

    // the dashboard that the sign-in opened, with the fragment it shows
    private Fragment dashboardHome(Class<? extends AppCompatActivity> dashboard) throws Exception {
        AppCompatActivity opened = TestBackend.next(dashboard);
        // Waits until the dashboard has added a fragment, because get(0) on the still empty list
        // would throw IndexOutOfBoundsException.
        TestBackend.until(() -> !opened.getSupportFragmentManager().getFragments().isEmpty());
        return opened.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void teacherReachesTheTeacherDashboardHome() throws Exception {
        // The three role tests differ only in number, PIN and the dashboard class passed, which
        // names the role the sign-in is expected to reach.
        signIn("9000000001", "111111");
        assertTrue(dashboardHome(TeacherDashboardActivity.class) instanceof TeacherHomeFragment);
    }

    @Test
    public void studentReachesTheStudentDashboardHome() throws Exception {
        signIn("9000000002", "222222");
        assertTrue(dashboardHome(StudentDashboardActivity.class) instanceof HomeFragment);
    }

    @Test
    public void parentReachesTheParentDashboardHome() throws Exception {
        signIn("9000000003", "333333");
        assertTrue(dashboardHome(ParentHomeActivity.class) instanceof ParentHomeFragment);
    }

    @Test
    public void wrongPinShowsTheErrorAndStays() throws Exception {
        // The student's number from the test above with another PIN, so only the PIN is wrong.
        signIn("9000000002", "999999");
        assertTrue(TestBackend.until(() -> StartAppTest.shown(screen.getWindow().getDecorView()).contains("Incorrect PIN")));
        // Robolectric's getNextStartedActivity gives null when no activity was started, so this
        // shows the screen did not move on to any dashboard.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
