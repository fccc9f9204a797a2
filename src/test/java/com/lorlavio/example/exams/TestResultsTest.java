/*
 * Checks what a submitted Algebra Unit Test looks like afterwards, for the student and for the
 * teacher, and checks the web pages that show tests and results. The submitted helper drives the
 * API as a signed-in student and leaves a scored attempt on the test backend. Each test then opens
 * a screen with the extras the app would send, waits for the backend's answer and asserts the text
 * shown. For web screens, page decodes what the WebView was loaded with, and linkOpensInTheBrowser
 * checks that outside links leave the app. Every test starts from a fresh backend.
 */
package com.lorlavio.example.exams;

import static com.lorlavio.example.exams.StudentTestsTest.row;
import static com.lorlavio.example.exams.StudentTestsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.TestListStudentData;
import com.lorlavio.example.student.dao.test.SyncAnswerData;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequest;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequestFinal;
import com.lorlavio.example.student.view.activity.test.TestReportStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestV2WebStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestWebStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestWebStudentResultActivity;
import com.lorlavio.example.teacher.views.activity.test.ResultListActivity;
import com.lorlavio.example.teacher.views.activity.test.TestReportActivity;
import com.lorlavio.example.teacher.views.activity.test.TestV2WebResultActivity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/** The results of a submitted test: the student's and the teacher's reports, and the web pages of tests and results. */
@RunWith(RobolectricTestRunner.class)
public class TestResultsTest {

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so the submissions and sign-ins of one test do not carry into
        // the next.
        TestBackend.start();
    }

    /** The student's answers to the Algebra Unit Test sent as StartTestActivity sends them (one synced, all, submit): q2 wrong, q1 and q3 right. */
    static String submitted() throws Exception {
        // The student must be signed in first, because every call below passes
        // Config.getJwtToken().
        TestBackend.signIn("9000000002", "222222");
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        TestAnswerSyncRequest.AnswerData first = new TestAnswerSyncRequest.AnswerData();
        first.setQ_id("q2");
        first.setAnswered("B,");
        TestAnswerSyncRequest request = new TestAnswerSyncRequest();
        request.setTest_id("test1");
        request.setAnswers(Collections.singletonList(first));
        // This first sync holds only q2, but the body it returns lists the attempt's answers. That
        // body is used for the rest of the submission.
        SyncAnswerData synced = api.syncTestAnswer(Config.getJwtToken(), request).execute().body();
        // Gives q1 the answer "B" and q3 the answer "180", and keeps what the server returned for
        // any other question, including q2's "B,". With q2 wrong, the attempt scores 7.0 of 12.0,
        // which is the 58.33% asserted later (7 / 12 × 100 = 58.333…).
        for (SyncAnswerData.DataBean.AnswersBean answer : synced.getData().getAnswers()) {
            answer.setAnswered(answer.getQ_id().equals("q1") ? "B" : answer.getQ_id().equals("q3") ? "180" : answer.getAnswered());
        }
        TestAnswerSyncRequestFinal all = new TestAnswerSyncRequestFinal();
        all.setTest_id("test1");
        // The mo_id and the attempt _id come only from the first sync's reply, so the three calls
        // must run in this order: sync one, sync all, submit.
        all.setMo_id(synced.getMo_id());
        all.setAnswers(synced.getData().getAnswers());
        api.syncTestAnswerFinal(Config.getJwtToken(), all).execute();
        api.submitTestApp(Config.getJwtToken(), synced.getData().get_id()).execute();
        // Returns the id of the attempt that was just submitted.
        return synced.getData().get_id();
    }

    /**
     * Builds the screen of this type with a single extra and takes it through setup. The value is
     * cast to Serializable, so a value that does not implement it throws ClassCastException before
     * the screen is built.
     */
    static <T extends Activity> T open(Class<T> type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(key, (java.io.Serializable) value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page the screen's WebView was given. */
    static String page(Activity screen) throws Exception {
        WebView webView = screen.findViewById(R.id.webview);
        // The assertions need the content that the screen loads once the backend answers, so the
        // code waits until the WebView has been given any load data.
        TestBackend.until(() -> shadowOf(webView).getLastLoadData() != null);
        // The loaded data is read as Base64 (MIME decoder) and turned into UTF-8 text. The screen
        // must therefore pass its HTML Base64-encoded, or decoding fails.
        return new String(Base64.getMimeDecoder().decode(shadowOf(webView).getLastLoadData().data), StandardCharsets.UTF_8);
    }

    /** Follows a link to an outside page in the screen's page: the browser opens it, not the WebView that holds the app's bridge. */
    static void linkOpensInTheBrowser(Activity screen) {
        WebView webView = screen.findViewById(R.id.webview);
        Uri link = Uri.parse("https://www.example.org/syllabus.html");
        // The request stands for a main-frame GET tap made by the user on the outside link. Those
        // are the request fields this anonymous class fills in.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return link; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A true result means the WebView does not load the link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        // getNextStartedActivity gives null if the screen started nothing. In that case the next
        // line fails with a NullPointerException instead of an assertion message.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getData());
    }

    @Test
    public void studentSeesTheScoreOfTheSubmittedTest() throws Exception {
        // The returned attempt id is not needed here, because the report is opened by test id.
        submitted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReportStudentActivity.class);
        intent.putExtra("test_id", "test1"); // as the tab's View results sends
        intent.putExtra("test_name", "Algebra Unit Test");
        // The report is opened with the extras test_id, test_name and attempts, as the student's
        // tab sends them.
        intent.putExtra("attempts", 2);
        TestReportStudentActivity report = Robolectric.buildActivity(TestReportStudentActivity.class, intent).setup().get();
        // The name appears only after the report's request is answered, so the code waits for it
        // before checking the score.
        assertTrue(TestBackend.until(() -> shown(report).contains("Ravi Kumar")));
        assertTrue(shown(report), shown(report).contains("58.33%") && shown(report).contains("Algebra Unit Test"));

        // Tapping txtView in the first report row opens the student's web result for that attempt.
        row(report.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.txtView).performClick();
        TestWebStudentResultActivity result = TestBackend.next(TestWebStudentResultActivity.class);
        String page = page(result);
        // The page must show the 7.0 / 12.0 total and mark q3's answer 180 as correct.
        assertTrue(page, page.contains("Ravi Kumar: 7.0 / 12.0") && page.contains("180: correct"));
        linkOpensInTheBrowser(result);
    }

    @Test
    public void teacherSeesTheScoreInTheReportAndTheResultList() throws Exception {
        submitted();
        // The submission was made as the student, so the code signs in again as the teacher before
        // opening the teacher's screens.
        TestBackend.signIn("9000000001", "111111");
        TestReportActivity report = open(TestReportActivity.class, "test_id", "test1"); // as View report sends
        assertTrue(TestBackend.until(() -> shown(report).contains("Ravi Kumar")));
        // The row must show the 58.33% score and a "Yes".
        assertTrue(shown(report), shown(report).contains("58.33%") && shown(report).contains("Yes"));
        row(report.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.txtView).performClick();
        TestV2WebResultActivity result = TestBackend.next(TestV2WebResultActivity.class);
        assertTrue(page(result).contains("Ravi Kumar: 7.0 / 12.0"));
        linkOpensInTheBrowser(result);

        // ResultListActivity takes the test id under the key "testId", not "test_id" as the report
        // screen does.
        ResultListActivity results = open(ResultListActivity.class, "testId", "test1");
        assertTrue(TestBackend.until(() -> shown(results).contains("Scored: 7.0/12.0")));
        // In the result list, the tap goes to mbView in the first row, and that opens the older
        // TestWebResultActivity.
        row(results.getWindow().getDecorView(), R.id.rvResult, 0).findViewById(R.id.mbView).performClick();
        TestWebResultActivity listed = TestBackend.next(TestWebResultActivity.class);
        assertTrue(page(listed).contains("Ravi Kumar: 7.0 / 12.0"));
        linkOpensInTheBrowser(listed);
    }

    @Test
    public void webTestScreensShowTheTestsQuestions() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        // Only _id is set on the TestsBean, so this check shows that the screen fetches the test's
        // content by that id alone.
        TestListStudentData.TestsBean test = new TestListStudentData.TestsBean(); // as the course's test list sends
        test.set_id("test1");
        TestWebStudentActivity web = open(TestWebStudentActivity.class, "testData", test);
        String page = page(web);
        assertTrue(page, page.contains("Algebra Unit Test") && page.contains("2x + 3 = 11"));
        linkOpensInTheBrowser(web);
        // The V2 screen takes a plain test_id extra, not a TestsBean.
        TestV2WebStudentActivity webV2 = open(TestV2WebStudentActivity.class, "test_id", "test1");
        assertTrue(page(webV2).contains("The angles of a triangle"));
        linkOpensInTheBrowser(webV2);
    }

    @Test
    public void unknownTestOrResultIsRefusedWithAnError() throws Exception {
        TestBackend.signIn("9000000001", "111111");
        // test9 and r-9 are ids the backend does not hold. Both screens must show the server-error
        // text instead of an empty page.
        TestReportActivity report = open(TestReportActivity.class, "test_id", "test9");
        assertTrue(TestBackend.until(() -> shown(report).contains("Server error, please try again")));
        TestV2WebResultActivity result = open(TestV2WebResultActivity.class, "result_id", "r-9");
        assertTrue(TestBackend.until(() -> shown(result).contains("Server error, please try again")));
    }
}
