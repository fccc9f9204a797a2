/*
 * Drives a student through the test screens, from the batch's test tabs to the score report.
 * Package-visible static helpers do the shared work: they start the backend, sign in, select batch
 * b1, open the tests screen, lay out list rows so they can be tapped, and read private state by
 * reflection. The main flow goes through mockTests, attempt and the instructions, then the test
 * screen and the report, waiting on the backend at each step. The other tests cover the two tabs,
 * the terms checkbox, a test unpublished after the list loaded, and submitting before any answer
 * is synced.
 */
package com.lorlavio.example.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.test.StartTestActivity;
import com.lorlavio.example.student.view.activity.test.TestInstructionsActivity;
import com.lorlavio.example.student.view.activity.test.TestReportStudentV2Activity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.student.view.fragment.test.LiveTestFragment;
import com.lorlavio.example.student.view.fragment.test.MockTestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** A student takes a test of the batch: the tabs, the instructions, answering, submitting, the score. */
@RunWith(RobolectricTestRunner.class)
public class StudentTestsTest {

    /** Signs in on the sign-in screen, and batch b1 is the one picked, as the home does once the batches are loaded. */
    static void signInTo(String number, String pin) throws Exception {
        TestBackend.start();
        TestBackend.signIn(number, pin);
        Config.setSelectedBatchId("b1");
    }

    @Before
    public void signIn() throws Exception {
        signInTo("9000000002", "222222");
    }

    /**
     * Collects the text on the screen's whole window through StartAppTest.shown on the decor view.
     */
    static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /**
     * A RecyclerView creates its children only when laid out, so it is measured and laid out in a
     * 1000 by 2000 area first; position counts laid-out children, so a row outside that area comes
     * back null.
     */
    static View row(View parent, int listId, int position) {
        RecyclerView list = parent.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /**
     * Returns the view of the first fragment of this type that has one, or null, so callers can
     * poll until the tab exists.
     */
    static View tab(TestV2StudentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The dashboard's Tests tile: the batch's tests, the mock test in its tab. */
    static TestV2StudentActivity mockTests() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestV2StudentActivity.class);
        // The batch id and name are passed as extras for batch b1.
        intent.putExtra("batch_id", "b1");
        intent.putExtra("batchName", "Class 10 Mathematics");
        intent.putExtra("image", "");
        TestV2StudentActivity tests = Robolectric.buildActivity(TestV2StudentActivity.class, intent).setup().get();
        // Waits until the mock tab exists and lists Algebra Unit Test, so attempt finds its row.
        TestBackend.until(() -> tab(tests, MockTestFragment.class) != null && StartAppTest.shown(tab(tests, MockTestFragment.class)).contains("Algebra Unit Test"));
        return tests;
    }

    /** Attempt on the mock test opens its instructions. */
    static TestInstructionsActivity attempt(TestV2StudentActivity tests) throws Exception {
        // Taps the mbButton2 button of the mock tab's first row, then takes the instructions
        // screen that opens.
        row(tab(tests, MockTestFragment.class), R.id.recycler_view, 0).findViewById(R.id.mbButton2).performClick();
        return TestBackend.next(TestInstructionsActivity.class);
    }

    static TestInstructionsActivity instructions() throws Exception {
        TestInstructionsActivity instructions = attempt(mockTests());
        // The question count appears only once loading finishes; waiting for it ensures the
        // instructions are filled in before a test uses them.
        TestBackend.until(() -> shown(instructions).contains("3 Questions"));
        return instructions;
    }

    static void save(StartTestActivity test) {
        test.findViewById(R.id.mbSave).performClick();
    }

    static void choose(StartTestActivity test, int choice) {
        // Choices are rows of the grid list counted from 0, so choice 1 is the second option, B.
        row(test.getWindow().getDecorView(), R.id.recycler_viewGrid, choice).performClick();
    }

    static String question(StartTestActivity test) {
        // Reads the question as the last data loaded into the WebView, through its shadow.
        return shadowOf((WebView) test.findViewById(R.id.webview)).getLastLoadData().data;
    }

    static void clickInDialog(int id) {
        // Taps the view with this id in whichever dialog opened last.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    // the screen shows nothing once its first answer is synced: wait for the attempt it keeps from the answer
    static Object kept(StartTestActivity test) throws Exception {
        // The field is private, so reflection is needed; if StartTestActivity has no field with
        // this exact name, getDeclaredField throws NoSuchFieldException.
        Field field = StartTestActivity.class.getDeclaredField("syncResponse");
        field.setAccessible(true);
        return field.get(test);
    }

    @Test
    public void liveAndMockTestsAreListedInTheirTabs() throws Exception {
        // The live tab must show one attempt left, the mock tab two, and the mock tab must not
        // list the geometry test.
        TestBackend.server.find("tests", "test2").addProperty("status", 2); // the teacher published the live test
        TestV2StudentActivity tests = mockTests();
        TestBackend.until(() -> tab(tests, LiveTestFragment.class) != null && StartAppTest.shown(tab(tests, LiveTestFragment.class)).contains("Geometry Live Test"));
        String live = StartAppTest.shown(tab(tests, LiveTestFragment.class));
        assertTrue(live, live.contains("Geometry Live Test") && live.contains("Attempts Left: 1") && live.contains("Attempt"));
        String mock = StartAppTest.shown(tab(tests, MockTestFragment.class));
        assertTrue(mock, mock.contains("Algebra Unit Test") && mock.contains("Attempts Left: 2") && !mock.contains("Geometry"));
    }

    /**
     * Score trace: +4 for B on the first question, -1 for B alone on the second, +4 for 180 on the
     * third; 4 - 1 + 4 = 7 of 12 marks, and 7 / 12 is 58.33%.
     */
    @Test
    public void answersAreSyncedAndTheSubmittedTestIsScored() throws Exception {
        TestInstructionsActivity instructions = instructions();
        assertTrue(shown(instructions), shown(instructions).contains("30 Minutes") && shown(instructions).contains("12 Marks"));
        ((CompoundButton) instructions.findViewById(R.id.checkbox)).setChecked(true);
        // Start goes on here because the terms box was ticked just before; the test without the
        // tick expects it to stop.
        instructions.findViewById(R.id.mbStart).performClick();
        StartTestActivity test = TestBackend.next(StartTestActivity.class);

        assertTrue(question(test).contains("2x + 3 = 11")); // B is right (+4)
        // linkOpensInTheBrowser runs on the first question, before any choice is made.
        TestResultsTest.linkOpensInTheBrowser(test);
        choose(test, 1);
        save(test);
        // The second question is read only after the first answer's sync has been kept.
        TestBackend.until(() -> kept(test) != null);
        assertTrue(question(test).contains("roots")); // B and C are right: B alone is wrong (-1)
        choose(test, 1);
        save(test);
        ((EditText) test.findViewById(R.id.edtAnswer)).setText("180"); // right (+4)
        save(test);
        // Submit first, then Yes to confirm, each in the latest dialog.
        clickInDialog(R.id.btnSubmit);
        clickInDialog(R.id.btnYes);

        TestReportStudentV2Activity report = TestBackend.next(TestReportStudentV2Activity.class);
        assertTrue(shown(report), shown(report).contains("7 / 12") && shown(report).contains("58.33%"));
        // The first results record holds the submitted attempt; it must be marked finished with 7
        // marks.
        JsonObject result = TestBackend.server.list("results").get(0).getAsJsonObject();
        assertTrue(result.get("finished").getAsBoolean());
        assertEquals(7, result.get("marks_scored").getAsInt());
    }

    @Test
    public void startingWithoutAcceptingTheTermsIsStopped() throws Exception {
        TestInstructionsActivity instructions = instructions();
        // With the box unticked, pressing start shows the terms message and no other screen is
        // started.
        instructions.findViewById(R.id.mbStart).performClick();
        assertTrue(TestBackend.until(() -> shown(instructions).contains(instructions.getString(R.string.test_terms))));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void testUnpublishedMeanwhileIsRefused() throws Exception {
        TestV2StudentActivity tests = mockTests();
        // test1 gets status 3 after the tabs have loaded, so the request for its instructions is
        // refused.
        TestBackend.server.find("tests", "test1").addProperty("status", 3); // the teacher unpublished it after the list was loaded
        TestInstructionsActivity instructions = attempt(tests);
        assertTrue(TestBackend.until(() -> shown(instructions).contains("Server error, please try again")));
    }

    @Test
    public void submittingBeforeAnyAnswerIsSyncedShowsAnError() throws Exception {
        TestInstructionsActivity instructions = instructions();
        ((CompoundButton) instructions.findViewById(R.id.checkbox)).setChecked(true);
        instructions.findViewById(R.id.mbStart).performClick();
        StartTestActivity test = TestBackend.next(StartTestActivity.class);
        // The menu leads to the Submit dialog; with no answer saved nothing has been synced, so
        // the submission is refused and no results record is stored.
        test.findViewById(R.id.imbMenu).performClick();
        clickInDialog(R.id.btnSubmit);
        clickInDialog(R.id.btnYes);
        assertTrue(TestBackend.until(() -> shown(test).contains("Server error, please try again")));
        assertEquals(0, TestBackend.server.list("results").size());
    }
}
