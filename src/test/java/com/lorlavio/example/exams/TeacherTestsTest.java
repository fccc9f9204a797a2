/*
 * Checks the teacher's three-tab screen of a batch's tests, signing in as the teacher through
 * StudentTestsTest.signInTo before each test. openTests builds the screen and waits until all
 * three tabs are attached, tab and shown find a tab's fragment and read its text, and the click
 * helpers press a view in a tab's first row or in the latest popup menu. Each action is checked
 * both by the message the tab then shows and in the records TestBackend.server holds. Server
 * records changed before openTests, as in the permission test, decide what the screen does.
 */
package com.lorlavio.example.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.test.TestV2Activity;
import com.lorlavio.example.teacher.views.fragment.test.CompletedTestFragment;
import com.lorlavio.example.teacher.views.fragment.test.OnGoingTestFragment;
import com.lorlavio.example.teacher.views.fragment.test.UpComingTestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's tests of a batch (On going, Upcoming, Completed): publish, unpublish, delete. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTestsTest {

    @Before
    public void signIn() throws Exception {
        // Same helper as the student tests, with the teacher's number and PIN, so batch b1 is
        // picked here too.
        StudentTestsTest.signInTo("9000000001", "111111");
    }

    /** Opens the tests as the home's Tests tile does and waits for the tabs to show the list. */
    static TestV2Activity openTests() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestV2Activity.class);
        intent.putExtra("batch_id", "b1");
        intent.putExtra("batchName", "Class 10 Mathematics");
        TestV2Activity screen = Robolectric.buildActivity(TestV2Activity.class, intent).setup().get();
        // The size check comes first so tab, which throws when no fragment of the type exists, is
        // only called once the three tabs are there; the completed tab's view is awaited too,
        // since shown reads an empty string from a tab without one.
        TestBackend.until(() -> screen.getSupportFragmentManager().getFragments().size() == 3 && tab(screen, CompletedTestFragment.class).getView() != null);
        return screen;
    }

    /**
     * Unlike the student helper of the same name, this returns the fragment itself, with or
     * without a view, and fails the test instead of returning null when no tab of that type
     * exists.
     */
    static Fragment tab(TestV2Activity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    static String shown(TestV2Activity screen, Class<? extends Fragment> type) {
        Fragment fragment = tab(screen, type);
        // A tab without a view reads as empty text, so a contains check on it is false rather than
        // throwing.
        return fragment.getView() == null ? "" : StartAppTest.shown(fragment.getView());
    }

    /** Clicks the view of this id in the tab's first row. */
    static void clickInFirstRow(TestV2Activity screen, Class<? extends Fragment> type, int id) {
        // Lays out the tab's list through the student helper; the tab must already have a view
        // here, or getView gives null to row.
        StudentTestsTest.row(tab(screen, type).getView(), R.id.recycler_view, 0).findViewById(id).performClick();
    }

    static void clickInMenu(int id) {
        // The row's option menu is a PopupWindow, so the click goes to the latest popup
        // Robolectric recorded for the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void publishedTestMovesFromUpcomingToOnGoingAndUnpublishedOneToCompleted() throws Exception {
        TestV2Activity screen = openTests();
        assertTrue(shown(screen, UpComingTestFragment.class).contains("Geometry Live Test"));
        assertTrue(shown(screen, OnGoingTestFragment.class).contains("Algebra Unit Test"));

        // mbButton in the first upcoming row is Publish now; the server record for test2 is
        // checked for status 2 afterwards.
        clickInFirstRow(screen, UpComingTestFragment.class, R.id.mbButton); // Publish now
        assertTrue(TestBackend.until(() -> shown(screen, UpComingTestFragment.class).contains("Test published")));
        assertFalse(shown(screen, UpComingTestFragment.class).contains("Geometry Live Test"));
        assertEquals(2, TestBackend.server.find("tests", "test2").get("status").getAsInt());

        clickInFirstRow(screen, OnGoingTestFragment.class, R.id.imbOption);
        clickInMenu(R.id.mbUnpublish);
        assertTrue(TestBackend.until(() -> shown(screen, OnGoingTestFragment.class).contains("Test unpublished")));

        // A new screen instance checks that both moves hold after a reload, not only in the first
        // screen's lists.
        TestV2Activity reopened = openTests();
        // the tests kept from the last visit show first; the server's list replaces them once its refresh check answers
        TestBackend.until(() -> shown(reopened, CompletedTestFragment.class).contains("Algebra Unit Test"));
        // Read only after the completed tab shows the unpublished test, so the on-going text is
        // the server's list and not the kept one.
        String onGoing = shown(reopened, OnGoingTestFragment.class);
        assertTrue(onGoing, onGoing.contains("Geometry Live Test") && !onGoing.contains("Algebra Unit Test"));
        assertTrue(shown(reopened, CompletedTestFragment.class).contains("Algebra Unit Test"));
    }

    @Test
    public void deletedTestIsGone() throws Exception {
        TestV2Activity screen = openTests();
        clickInFirstRow(screen, OnGoingTestFragment.class, R.id.imbOption);
        clickInMenu(R.id.mbDelete);
        assertTrue(TestBackend.until(() -> shown(screen, OnGoingTestFragment.class).contains("Test deleted")));
        // find gives null once the record is gone, so the delete reached the server and not only
        // the list.
        assertNull(TestBackend.server.find("tests", "test1"));
        assertFalse(shown(screen, OnGoingTestFragment.class).contains("Algebra Unit Test"));
    }

    @Test
    public void deleteRefusedToATeacherWithoutTheRightShowsAnError() throws Exception {
        // Clears tests_create on teacher t1's record before the screen opens; the test relies on
        // the server checking this right for delete as well.
        TestBackend.server.find("users", "t1").getAsJsonObject("allow").addProperty("tests_create", false);
        TestV2Activity screen = openTests();
        clickInFirstRow(screen, OnGoingTestFragment.class, R.id.imbOption);
        clickInMenu(R.id.mbDelete);
        assertTrue(TestBackend.until(() -> shown(screen, OnGoingTestFragment.class).contains("Server error, please try again")));
        // The test record is still on the server after the refused delete.
        assertTrue(TestBackend.server.find("tests", "test1") != null);
    }
}
