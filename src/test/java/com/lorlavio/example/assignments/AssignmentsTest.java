/*
 * Robolectric tests that drive the assignment screens of both roles end to end against
 * TestBackend, and read or change its server lists ("assignments", "assignment_submissions",
 * "batches") directly. Before each test the backend is started and storage permissions are
 * granted. Helpers then build the state step by step: publish signs the teacher in and runs
 * create, which walks the five steps of fill and saves; studentOpens signs the student in and
 * opens the Today row; submitAnswer attaches a file and submits it. Refusals are provoked by
 * removing a server record just before a save, and the test then checks the error text. Waits go
 * through TestBackend.until, whose boolean result some calls assert and others ignore.
 */
package com.lorlavio.example.assignments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.assignment.AssignmentStudentActivity;
import com.lorlavio.example.student.view.activity.assignment.ViewAssignmentStudentActivity;
import com.lorlavio.example.student.view.fragment.assignment.TodayAssignmentStudentFragment;
import com.lorlavio.example.teacher.views.activity.assignment.AssignmentTeacher;
import com.lorlavio.example.teacher.views.activity.assignment.CreateNewAssignment;
import com.lorlavio.example.teacher.views.activity.assignment.EditAssignmentActivity;
import com.lorlavio.example.teacher.views.activity.assignment.ViewPublishedAssignmentTeacherActivity;
import com.lorlavio.example.teacher.views.activity.assignment.ViewSubmittedAssignmentTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.fragment.assignment.PreviousAssignmentFragment;
import com.lorlavio.example.teacher.views.fragment.assignment.TodayAssignmentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Assignments: the teacher publishes, edits, deletes and marks them; the student of the batch submits and edits an answer. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentsTest {

    /**
     * The teacher's upload. Downloads are later compared with it byte for byte, so every step
     * between upload and download must keep the content unchanged.
     */
    private static final byte[] WORKSHEET = "%PDF-1.4 worksheet".getBytes();
    /**
     * The same bytes are reused under several file names (answer.pdf, answer-corrected.pdf,
     * answer.txt), so only the name differs between those submissions.
     */
    private static final byte[] ANSWER = "%PDF-1.4 answer".getBytes();

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each test starts with a started backend and with both storage
        // permissions already granted on the Robolectric application.
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /**
     * Casts the found view to EditText, so a wrong id fails with a ClassCastException; setText
     * replaces any text already there.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // taps the list's file-adding card, picks PDF in the dialog and answers the picker with the file
    private static void attachPdf(Activity screen, RecyclerView files, String name, byte[] content) throws Exception {
        // The count is taken before the tap so that the wait below can detect exactly one new row;
        // row 0 of these lists is the card that adds a file.
        int before = files.getAdapter().getItemCount();
        Screens.tapRow(files, 0, R.id.cvAssignment);
        Screens.tapInDialog(R.id.txtDialogPDF);
        Screens.pick(screen, name, content);
        // The result of until is not asserted here, so a file that never appears fails only at a
        // later assertion.
        TestBackend.until(() -> files.getAdapter().getItemCount() == before + 1);
    }

    private static AssignmentTeacher teacherList() throws Exception {
        // Signs in with the teacher's account and opens the Assignment entry of the dashboard,
        // expecting the teacher's assignment list.
        return Screens.fromDashboard("9000000001", "111111", "Assignment", AssignmentTeacher.class);
    }

    // fills in the new-assignment screen's field of this step: name, description, subject, end date, file
    private static void fill(CreateNewAssignment screen, int step, String name) throws Exception {
        // texts and fields are parallel arrays indexed by step; for example, step 1 types the
        // description into edtDescription.
        String[] texts = {name, "Solve exercises 4.1 to 4.3", "Mathematics"};
        int[] fields = {R.id.edtName, R.id.edtDescription, R.id.edtSubject};
        // Steps 0 to 2 type text, step 3 sets the end date, and any step from 4 up attaches
        // another PDF.
        if (step < fields.length) {
            type(screen, fields[step], texts[step]);
        } else if (step == 3) {
            screen.findViewById(R.id.txtEndDate).performClick();
            // Assumes the tap made the date picker the latest dialog; any other dialog fails the
            // cast.
            DatePickerDialog endDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so 0 selects the first month of the year.
            endDate.updateDate(2030, 0, 15);
            endDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits only for some text in the field; its format is not checked.
            TestBackend.until(() -> ((EditText) screen.findViewById(R.id.txtEndDate)).length() > 0);
        } else {
            attachPdf(screen, screen.findViewById(R.id.rvAssignment), "worksheet.pdf", WORKSHEET);
        }
    }

    private static CreateNewAssignment newAssignment(AssignmentTeacher list) throws Exception {
        // The floating button starts the create screen, and TestBackend.next returns it as the
        // started activity.
        list.findViewById(R.id.fbCreateNew).performClick();
        return TestBackend.next(CreateNewAssignment.class);
    }

    // the teacher fills in the new-assignment screen, saves and is back on the list
    private static void create(AssignmentTeacher list, String name) throws Exception {
        CreateNewAssignment screen = newAssignment(list);
        // Steps 0 to 4 fill the fields in the same order in which the screen asks for them, as
        // newAssignmentScreenAsksForEachFieldInTurnAndTellsARefusal shows.
        for (int step = 0; step < 5; step++) {
            fill(screen, step, name);
        }
        screen.findViewById(R.id.mbSave).performClick();
        // The screen finishes only when the save is accepted, so a refused save fails here.
        assertTrue(TestBackend.until(screen::isFinishing));
        // Returns to the list so that callers can keep using the same AssignmentTeacher instance.
        Screens.back(screen, list);
    }

    // the teacher publishes an assignment for the batch and sees it listed
    private static AssignmentTeacher publish(String name) throws Exception {
        AssignmentTeacher list = teacherList();
        create(list, name);
        Screens.assertShows(list, name);
        return list;
    }

    private static JsonObject stored(String list) {
        // Takes element 0 only, so callers rely on the record they want being first in that server
        // list.
        return TestBackend.server.list(list).get(0).getAsJsonObject();
    }

    // the published assignment, opened from the list's Today tab once its rows are loaded (a skeleton shows while it reloads)
    private static ViewPublishedAssignmentTeacherActivity openPublished(AssignmentTeacher list) throws Exception {
        RecyclerView today = Screens.tab(list, TodayAssignmentFragment.class).getView().findViewById(R.id.recycler_view);
        // While the skeleton shows, the row has no btnView, so the wait keeps the tap from landing
        // on a placeholder.
        TestBackend.until(() -> Screens.row(today, 0).findViewById(R.id.btnView) != null);
        Screens.tapRow(today, 0, R.id.btnView);
        ViewPublishedAssignmentTeacherActivity screen = TestBackend.next(ViewPublishedAssignmentTeacherActivity.class);
        // Checking the description confirms that the screen opened for the published assignment.
        Screens.assertShows(screen, "Solve exercises 4.1 to 4.3");
        return screen;
    }

    // the student signs in, sees the assignment in the Today tab and opens it
    private static ViewAssignmentStudentActivity studentOpens(String name) throws Exception {
        // Signs in with the student's account, which belongs to the batch the assignment was
        // published for.
        AssignmentStudentActivity list = Screens.fromDashboard("9000000002", "222222", "Assignment", AssignmentStudentActivity.class);
        RecyclerView today = Screens.tab(list, TodayAssignmentStudentFragment.class).getView().findViewById(R.id.recycler_view);
        // The name is checked among all rows, but row 0 is tapped, so the assignment must also be
        // the first row.
        assertTrue(Screens.rows(today).contains(name));
        Screens.tapRow(today, 0, R.id.btnView);
        ViewAssignmentStudentActivity screen = TestBackend.next(ViewAssignmentStudentActivity.class);
        // Touches row 1 of the summary before returning, because callers then tap summary rows by
        // index.
        Screens.row(screen.findViewById(R.id.rvSummary), 1);
        return screen;
    }

    // on the student's screen: adds a file to the last step and taps the button under it
    private static void submitAnswer(ViewAssignmentStudentActivity screen, String file, byte[] content) throws Exception {
        RecyclerView summary = screen.findViewById(R.id.rvSummary);
        // The second-to-last summary row holds the file list and the last one holds the button.
        // For example, with 4 rows the file goes to row 2 and the button is tapped on row 3.
        int last = summary.getAdapter().getItemCount() - 2;
        attachPdf(screen, Screens.row(summary, last).findViewById(R.id.rvSubmittedDoc), file, content);
        Screens.tapRow(summary, last + 1, R.id.mbReview);
        // The screen finishes only when the server accepts the answer.
        assertTrue(TestBackend.until(screen::isFinishing));
    }

    private static String attachmentLink(JsonObject step) {
        // Takes the first attachment's link and throws when the array is empty.
        return step.getAsJsonArray("attachments").get(0).getAsJsonObject().get("link").getAsString();
    }

    @Test
    public void teacherCreatesAnAssignmentWithAFileAndItsTabFollowsItsDate() throws Exception {
        AssignmentTeacher list = publish("Quadratic equations");
        JsonObject assignment = stored("assignments");
        // The assignment is stored for the batch with id "b1", the batch the teacher's list
        // belongs to.
        assertEquals("b1", assignment.get("batch_id").getAsString());
        assertEquals("Mathematics", assignment.get("subject").getAsString());
        // The stored link is relative: it is joined to the files.base.url system property to
        // download the file.
        assertArrayEquals(WORKSHEET, Screens.download(System.getProperty("files.base.url") + attachmentLink(assignment)));
        assertTrue(StartAppTest.shown(Screens.tab(list, TodayAssignmentFragment.class).getView()).contains("Quadratic equations"));

        // a day later it is a previous one
        String createdAt = assignment.get("created_at").getAsString();
        // Parses the leading yyyy-MM-dd part of created_at, subtracts one day and keeps the rest
        // of the timestamp unchanged. The object changed is the one taken from the server list,
        // and the reopened list is expected to see the earlier date.
        assignment.addProperty("created_at", LocalDate.parse(createdAt.substring(0, 10)).minusDays(1) + createdAt.substring(10));
        AssignmentTeacher nextDay = Screens.reopen(list);
        PreviousAssignmentFragment previous = Screens.tab(nextDay, PreviousAssignmentFragment.class);
        // The Previous tab loads separately, so its text is waited for; the Today tab is then
        // checked right away.
        assertTrue(TestBackend.until(() -> StartAppTest.shown(previous.getView()).contains("Quadratic equations")));
        assertFalse(StartAppTest.shown(Screens.tab(nextDay, TodayAssignmentFragment.class).getView()).contains("Quadratic equations"));
    }

    @Test
    public void teacherSeesThePublishedAssignmentAndEditsIt() throws Exception {
        ViewPublishedAssignmentTeacherActivity published = openPublished(publish("Quadratic equations"));
        // "0/1" is submissions over students: no one has submitted yet. The shown text doubles as
        // the failure message.
        assertTrue(Screens.shown(published), Screens.shown(published).contains("0/1"));

        published.findViewById(R.id.mbEdit).performClick();
        EditAssignmentActivity edit = TestBackend.next(EditAssignmentActivity.class);
        // The edit screen opens prefilled with the stored name.
        assertEquals("Quadratic equations", ((EditText) edit.findViewById(R.id.edtName)).getText().toString());
        type(edit, R.id.edtName, "Quadratic equations, part 2");
        edit.findViewById(R.id.mbSave).performClick();
        assertTrue(TestBackend.until(edit::isFinishing));
        Screens.back(edit, published);
        Screens.assertShows(published, "Quadratic equations, part 2");
        assertEquals("Quadratic equations, part 2", stored("assignments").get("name").getAsString());
        // Renaming keeps the one attached file, so the attachments array is unchanged.
        assertEquals(1, stored("assignments").getAsJsonArray("attachments").size());
    }

    @Test
    public void teacherDeletesOneAssignmentAndThenSeveral() throws Exception {
        AssignmentTeacher list = publish("Quadratic equations");
        create(list, "Linear equations");
        create(list, "Polynomials");
        // One record per created assignment: three in all.
        assertEquals(3, TestBackend.server.list("assignments").size());
        ViewPublishedAssignmentTeacherActivity published = openPublished(list);
        published.findViewById(R.id.mbDelete).performClick();
        assertTrue(TestBackend.until(published::isFinishing));
        // Deleting from the published screen removes exactly the one record that was opened.
        assertEquals(2, TestBackend.server.list("assignments").size());

        // several: none marked yet, then both marked with a long press
        AssignmentTeacher again = Screens.reopen(list);
        RecyclerView today = Screens.tab(again, TodayAssignmentFragment.class).getView().findViewById(R.id.recycler_view);
        // Touches row 1 so that both remaining rows are loaded before the delete button is used.
        Screens.row(today, 1);
        again.findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming a delete with no row marked only shows this message and removes nothing.
        Screens.assertShows(again, "Please select at least one assignment");
        // A long press marks a row for deletion, and both rows are marked before confirming.
        Screens.row(today, 0).performLongClick();
        Screens.row(today, 1).performLongClick();
        again.findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both marked assignments are removed, which leaves the server list empty.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("assignments").size() == 0));
    }

    @Test
    public void studentOfTheBatchOpensItSubmitsAnAnswerAndEditsTheSubmission() throws Exception {
        publish("Quadratic equations");
        ViewAssignmentStudentActivity screen = studentOpens("Quadratic equations");
        // Before any answer, the summary offers the submit step.
        assertTrue(Screens.rows(screen.findViewById(R.id.rvSummary)).contains("Submit the assignment"));
        // the teacher's file opens in the PDF viewer
        Screens.tapRow(Screens.row(screen.findViewById(R.id.rvSummary), 0).findViewById(R.id.rvSubmittedDoc), 0, R.id.cvAssignment);
        // TestBackend.started returns the intent the tap launched; the viewer receives the file's
        // full address in its "url" extra.
        Intent viewer = TestBackend.started();
        assertEquals(ViewPdfTeacherActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(WORKSHEET, Screens.download(viewer.getStringExtra("url")));

        submitAnswer(screen, "answer.pdf", ANSWER);
        JsonObject submission = stored("assignment_submissions");
        // The submission is stored under the signed-in student's id, "s1".
        assertEquals("s1", submission.get("student_id").getAsString());
        assertArrayEquals(ANSWER, Screens.download(System.getProperty("files.base.url") + attachmentLink(submission.getAsJsonArray("updates").get(0).getAsJsonObject())));

        ViewAssignmentStudentActivity again = Screens.reopen(screen);
        // After a submission, the reopened screen offers editing instead of submitting.
        assertTrue(Screens.rows(again.findViewById(R.id.rvSummary)).contains("Edit your submission"));
        // Tapping the edit button on row 3 opens the file step again, so submitAnswer can attach
        // and submit a new file.
        Screens.tapRow(again.findViewById(R.id.rvSummary), 3, R.id.mbReview);
        submitAnswer(again, "answer-corrected.pdf", ANSWER);
        JsonArray updates = stored("assignment_submissions").getAsJsonArray("updates");
        // Editing replaces the single update instead of adding a second one.
        assertEquals(1, updates.size());
        assertTrue(attachmentLink(updates.get(0).getAsJsonObject()).endsWith("answer-corrected.pdf"));
    }

    // the teacher opens the student's submission from the published assignment
    private static ViewSubmittedAssignmentTeacherActivity openSubmission() throws Exception {
        // Signs the teacher in again, since the student session is active at this point.
        ViewPublishedAssignmentTeacherActivity published = openPublished(teacherList());
        // "1/1" shows the one student has submitted.
        assertTrue(Screens.shown(published).contains("1/1"));
        Screens.tapRow(published.findViewById(R.id.rvStudent), 0, R.id.mbView);
        ViewSubmittedAssignmentTeacherActivity screen = TestBackend.next(ViewSubmittedAssignmentTeacherActivity.class);
        assertTrue(Screens.rows(screen.findViewById(R.id.rvSummary)).contains("Ravi Kumar submitted the assignment"));
        return screen;
    }

    // taps Review and fills the dialog: the remark, complete (with marks) or not; returns the dialog's OK button
    private static View review(ViewSubmittedAssignmentTeacherActivity screen, String remark, Boolean complete, String marks, String total) throws Exception {
        // Opens the review dialog from the Review button on row 2 of the submission summary.
        Screens.tapRow(screen.findViewById(R.id.rvSummary), 2, R.id.mbReview);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtRemark)).setText(remark);
        // A null complete leaves both radio buttons untouched, which lets a test check the missing
        // choice.
        if (complete != null) {
            dialog.findViewById(complete ? R.id.rbComplete : R.id.rbInComplete).performClick();
        }
        ((EditText) dialog.findViewById(R.id.txtStudentMark)).setText(marks);
        ((EditText) dialog.findViewById(R.id.txtTotalMark)).setText(total);
        View ok = dialog.findViewById(R.id.mbOk);
        // Waits until OK has a click listener, because a click before that would do nothing.
        TestBackend.until(ok::hasOnClickListeners);
        return ok;
    }

    @Test
    public void teacherMarksTheSubmissionAndTheStudentSeesTheResult() throws Exception {
        publish("Quadratic equations");
        ViewAssignmentStudentActivity answer = studentOpens("Quadratic equations");
        submitAnswer(answer, "answer.pdf", ANSWER);

        ViewSubmittedAssignmentTeacherActivity submission = openSubmission();
        // the student's file opens in the PDF viewer
        Screens.tapRow(Screens.row(submission.findViewById(R.id.rvSummary), 1).findViewById(R.id.rvSubmittedDoc), 0, R.id.cvAssignment);
        assertArrayEquals(ANSWER, Screens.download(TestBackend.started().getStringExtra("url")));
        review(submission, "Well done", true, "8", "10").performClick();
        assertTrue(TestBackend.until(submission::isFinishing));
        // A complete review with marks leaves the submission stored with status 3.
        assertEquals(3, stored("assignment_submissions").get("status").getAsInt());

        // Opening the assignment again as the student shows the reviewed result.
        String result = Screens.rows(studentOpens("Quadratic equations").findViewById(R.id.rvSummary));
        assertTrue(result, result.contains("Your assignment is checked"));
        assertTrue(result.contains("Well done"));
        // The marks show as mark over total, here 8 and 10 from the review.
        assertTrue(result.contains("8/10"));
    }

    @Test
    public void teacherDownloadsAnAnswerThatIsNoPdf() throws Exception {
        publish("Quadratic equations");
        // Only the .txt name makes this answer differ from the PDF one.
        submitAnswer(studentOpens("Quadratic equations"), "answer.txt", ANSWER);
        ViewSubmittedAssignmentTeacherActivity submission = openSubmission();
        RecyclerView files = Screens.row(submission.findViewById(R.id.rvSummary), 1).findViewById(R.id.rvSubmittedDoc);
        Screens.tapRow(files, 0, R.id.cvAssignment);
        // the download ends: the screen stops listening for it
        submission.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the queued broadcast on the main looper, so that the receiver handles it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // After the broadcast, no receiver for download completion may remain registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void newAssignmentScreenAsksForEachFieldInTurnAndTellsARefusal() throws Exception {
        CreateNewAssignment screen = newAssignment(teacherList());
        String[] told = {"Please enter assignment name", "Please enter assignment description", "Please enter assignment subject",
                "Please enter assignment end date", "Please add assignment attachment files"};
        // Each round saves, expects the message for the first empty field, then fills only that
        // field. Each message therefore appears only once all the earlier fields are filled.
        for (int step = 0; step < told.length; step++) {
            screen.findViewById(R.id.mbSave).performClick();
            Screens.assertShows(screen, told[step]);
            fill(screen, step, "Quadratic equations");
        }
        // the batch was removed meanwhile: the stand-in refuses
        TestBackend.server.list("batches").remove(0);
        screen.findViewById(R.id.mbSave).performClick();
        Screens.assertShows(screen, "Server error, please try again");
        // The refused save stores nothing.
        assertEquals(0, TestBackend.server.list("assignments").size());
    }

    @Test
    public void editScreenAsksForAFileAndTellsARefusal() throws Exception {
        ViewPublishedAssignmentTeacherActivity published = openPublished(publish("Quadratic equations"));
        published.findViewById(R.id.mbEdit).performClick();
        EditAssignmentActivity edit = TestBackend.next(EditAssignmentActivity.class);
        RecyclerView files = edit.findViewById(R.id.rvAssignment);
        // Row 0 is the card that adds a file, so row 1 is the only attached file; cancelling it
        // leaves the assignment without files.
        Screens.tapRow(files, 1, R.id.imgCancel);
        edit.findViewById(R.id.mbSave).performClick();
        Screens.assertShows(edit, "Please add assignment attachment files");

        attachPdf(edit, files, "worksheet-2.pdf", WORKSHEET);
        // The record is removed after the file is attached, so the save passes local checks and
        // the server then refuses it.
        TestBackend.server.list("assignments").remove(0);
        edit.findViewById(R.id.mbSave).performClick();
        Screens.assertShows(edit, "Server error, please try again");
    }

    @Test
    public void studentIsAskedForAFileAndToldOfARefusal() throws Exception {
        publish("Quadratic equations");
        ViewAssignmentStudentActivity screen = studentOpens("Quadratic equations");
        // Tapping the submit button with no file attached is stopped on the device.
        Screens.tapRow(screen.findViewById(R.id.rvSummary), 2, R.id.mbReview);
        Screens.assertShows(screen, "Please add assignment attachment files");

        // the teacher deleted the assignment meanwhile
        TestBackend.server.list("assignments").remove(0);
        RecyclerView summary = screen.findViewById(R.id.rvSummary);
        // Here the file list is on row 1 and the button on row 2, before any answer is stored.
        attachPdf(screen, Screens.row(summary, 1).findViewById(R.id.rvSubmittedDoc), "answer.pdf", ANSWER);
        Screens.tapRow(summary, 2, R.id.mbReview);
        Screens.assertShows(screen, "Server error, please try again");
        // A refused submission keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reviewDialogAsksForEachFieldAndTellsARefusal() throws Exception {
        publish("Quadratic equations");
        submitAnswer(studentOpens("Quadratic equations"), "answer.pdf", ANSWER);
        ViewSubmittedAssignmentTeacherActivity screen = openSubmission();
        // The fields are checked in this order: remark, the complete choice, total mark, then
        // mark. Each call leaves only the field under test empty.
        review(screen, "", true, "8", "10").performClick();
        Screens.assertShows(screen, "You didn't add any remark");
        review(screen, "Well done", null, "8", "10").performClick();
        Screens.assertShows(screen, "You didn't select whether the assignment is complete or not");
        review(screen, "Well done", true, "8", "").performClick();
        Screens.assertShows(screen, "Total mark field is empty");
        review(screen, "Well done", true, "", "10").performClick();
        Screens.assertShows(screen, "Mark field is empty");

        TestBackend.server.list("assignment_submissions").remove(0);
        // Incomplete with both marks empty passes the dialog's checks, because the request reaches
        // the server and gets its refusal.
        review(screen, "Redo question 2", false, "", "").performClick();
        Screens.assertShows(screen, "Server error, please try again");
        assertFalse(screen.isFinishing());
    }
}
