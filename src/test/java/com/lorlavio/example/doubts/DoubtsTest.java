/*
 * Runs the doubts feature end to end for both roles, signing in from the dashboard's "Doubt
 * Sessions" entry through Screens.fromDashboard. On the student side the flow goes from the list
 * to the new-doubt screen and then to a doubt's view. On the teacher side it goes from the open
 * tab to a doubt's view, where the teacher replies, marks it solved or deletes it. Each step is
 * checked against the first stored doubt, whose updates array holds the question at index 0 and
 * replies after it, with attachment links that download must return bytes for. Camera and storage
 * permissions are granted before every test so the image path in addImage runs.
 */
package com.lorlavio.example.doubts;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.assignments.Screens;
import com.lorlavio.example.student.view.activity.doubt.DoubtStudentActivity;
import com.lorlavio.example.student.view.activity.doubt.NewDoubtActivity;
import com.lorlavio.example.student.view.activity.doubt.ViewDoubtsStudentActivity;
import com.lorlavio.example.student.view.fragment.doubt.OpenDoubtStudentFragment;
import com.lorlavio.example.student.view.fragment.doubt.SolvedDoubtStudentFragment;
import com.lorlavio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.lorlavio.example.teacher.views.activity.doubt.ViewDoubtsTeacherActivity;
import com.lorlavio.example.teacher.views.fragment.doubt.OpenDoubtFragment;
import com.lorlavio.example.teacher.views.fragment.doubt.SolvedDoubtFragment;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Doubts: the student asks (with an image) and replies; the teacher replies (with an image), closes and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class DoubtsTest {

    /**
     * Used both as the typed text and to find the doubt in list rows and on the viewing screens.
     */
    private static final String QUESTION = "How do I factorise x^2 - 5x + 6?";

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
        // Granted up front so adding an image does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /**
     * The new-doubt screen and both viewing screens share the remarks box id, so this one helper
     * types into any of them.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edtRemarks)).setText(text);
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) throws Exception {
        // Every doubt page's list uses the same recycler id; the fragment type picks the page.
        return Screens.tab(screen, tab).getView().findViewById(R.id.recycler_view);
    }

    private static JsonObject stored() {
        // Reads index 0, so tests that ask several doubts see the first one asked.
        return TestBackend.server.list("doubts").get(0).getAsJsonObject();
    }

    // adds an image as the user does: Add image, Gallery, a photo picked, the crop screen's result
    private static void addImage(Activity screen) throws Exception {
        // Add image opens a chooser in which the gallery button is tapped. The picker that tap
        // starts is answered further down.
        screen.findViewById(R.id.rlAddImage).performClick();
        Screens.tapInDialog(R.id.gallerydialogbtn);
        // A real 40x30 PNG is written to the cache dir so that the returned uri points at a
        // readable image file.
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's intent is taken from TestBackend.started, and RESULT_OK with the photo's
        // uri as data is delivered to the screen.
        shadowOf(screen).receiveResult(TestBackend.started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen that follows is left with Screens.back, and only after that does the
        // image list hold the single picked image.
        Screens.back(TestBackend.next(UCropActivity.class), screen);
        RecyclerView images = screen.findViewById(R.id.recycler_viewImages);
        assertTrue(TestBackend.until(() -> images.getAdapter().getItemCount() == 1));
    }

    private static DoubtStudentActivity studentDoubts() throws Exception {
        return Screens.fromDashboard("9000000002", "222222", "Doubt Sessions", DoubtStudentActivity.class);
    }

    private static NewDoubtActivity newDoubt(DoubtStudentActivity list) throws Exception {
        list.findViewById(R.id.btnAddNew).performClick();
        return TestBackend.next(NewDoubtActivity.class);
    }

    // the student asks on the new-doubt screen and is back on the list
    private static void ask(DoubtStudentActivity list, String question) throws Exception {
        NewDoubtActivity screen = newDoubt(list);
        type(screen, question);
        screen.findViewById(R.id.mbReplay).performClick();
        // The screen finishing marks the save as done; Screens.back then returns to the list.
        assertTrue(TestBackend.until(screen::isFinishing));
        Screens.back(screen, list);
    }

    private static DoubtTeacherActivity teacherDoubts() throws Exception {
        return Screens.fromDashboard("9000000001", "111111", "Doubt Sessions", DoubtTeacherActivity.class);
    }

    // the teacher opens the first open doubt
    private static ViewDoubtsTeacherActivity teacherOpens(DoubtTeacherActivity list) throws Exception {
        // Opens the first row of the open tab. The screen must show the asker's name before it is
        // used.
        Screens.tapRow(list(list, OpenDoubtFragment.class), 0, R.id.mbView);
        ViewDoubtsTeacherActivity screen = TestBackend.next(ViewDoubtsTeacherActivity.class);
        Screens.assertShows(screen, "Asked by: Ravi Kumar");
        return screen;
    }

    private static byte[] download(String link) throws Exception {
        // Links are joined to the files.base.url system property as their prefix before
        // downloading.
        return Screens.download(System.getProperty("files.base.url") + link);
    }

    private static String firstAttachmentLink(JsonObject update) {
        JsonArray attachments = update.getAsJsonArray("attachments");
        // Uses the first attachment of a single update. An update without an attachments array
        // makes this throw a NullPointerException.
        return attachments.get(0).getAsJsonObject().get("link").getAsString();
    }

    @Test
    public void studentAsksADoubtWithAnImageSeesItOpenAndReplies() throws Exception {
        DoubtStudentActivity list = studentDoubts();
        NewDoubtActivity screen = newDoubt(list);
        type(screen, QUESTION);
        addImage(screen);
        screen.findViewById(R.id.mbReplay).performClick();
        assertTrue(TestBackend.until(screen::isFinishing));
        // The stored doubt carries batch b1 and student s1. Its first update holds the question
        // and the uploaded image, whose link downloads a non-empty file.
        JsonObject doubt = stored();
        assertEquals("b1", doubt.get("batch_id").getAsString());
        assertEquals("s1", doubt.get("student_id").getAsString());
        assertTrue(download(firstAttachmentLink(doubt.getAsJsonArray("updates").get(0).getAsJsonObject())).length > 0);

        // A fresh list screen from Screens.reopen loads the doubts again, so the new one appears
        // under the open tab.
        DoubtStudentActivity again = Screens.reopen(list);
        RecyclerView open = list(again, OpenDoubtStudentFragment.class);
        assertTrue(Screens.rows(open).contains(QUESTION));
        Screens.tapRow(open, 0, R.id.mbView);
        ViewDoubtsStudentActivity view = TestBackend.next(ViewDoubtsStudentActivity.class);
        Screens.assertShows(view, QUESTION);
        type(view, "I got (x - 2)(x - 3), is that right?");
        view.findViewById(R.id.mbReplay).performClick();
        assertTrue(TestBackend.until(view::isFinishing));
        // The student's reply is appended as update 1 with from "s", after the question at index
        // 0.
        JsonObject reply = stored().getAsJsonArray("updates").get(1).getAsJsonObject();
        assertEquals("s", reply.get("from").getAsString());
        assertEquals("I got (x - 2)(x - 3), is that right?", reply.get("remarks").getAsString());
    }

    @Test
    public void teacherRepliesWithAnImageClosesTheDoubtAndItIsSolvedForBoth() throws Exception {
        ask(studentDoubts(), QUESTION);
        DoubtTeacherActivity list = teacherDoubts();
        assertTrue(Screens.rows(list(list, OpenDoubtFragment.class)).contains("Ravi Kumar"));
        ViewDoubtsTeacherActivity screen = teacherOpens(list);
        addImage(screen);
        type(screen, "Split -5x into -2x and -3x.");
        screen.findViewById(R.id.mbReplay).performClick();
        assertTrue(TestBackend.until(screen::isFinishing));
        JsonObject reply = stored().getAsJsonArray("updates").get(1).getAsJsonObject();
        // The teacher's reply is update 1 with from "t", and it carries the image as its first
        // attachment.
        assertEquals("t", reply.get("from").getAsString());
        assertTrue(download(firstAttachmentLink(reply)).length > 0);

        ViewDoubtsTeacherActivity again = teacherOpens(Screens.reopen(list));
        assertTrue(Screens.rows(again.findViewById(R.id.recycler_viewReply)).contains("Split -5x into -2x and -3x."));
        // Mark-solved asks for confirmation. After yes the screen finishes and the stored doubt's
        // closed flag is true.
        again.findViewById(R.id.mbResolved).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.until(again::isFinishing));
        assertTrue(stored().get("closed").getAsBoolean());

        // The closed doubt moves from the open tab to the solved tab for the teacher, and likewise
        // for the student, whose view then shows the solved notice.
        DoubtTeacherActivity solved = Screens.reopen(list);
        assertTrue(Screens.rows(list(solved, SolvedDoubtFragment.class)).contains(QUESTION));
        assertFalse(StartAppTest.shown(Screens.tab(solved, OpenDoubtFragment.class).getView()).contains(QUESTION));
        DoubtStudentActivity student = studentDoubts();
        RecyclerView studentSolved = list(student, SolvedDoubtStudentFragment.class);
        assertTrue(Screens.rows(studentSolved).contains(QUESTION));
        Screens.tapRow(studentSolved, 0, R.id.mbView);
        Screens.assertShows(TestBackend.next(ViewDoubtsStudentActivity.class), "This question was marked as solved on");
    }

    @Test
    public void teacherDeletesOneDoubtAndThenSeveral() throws Exception {
        DoubtStudentActivity student = studentDoubts();
        // Three doubts are asked so that one can be deleted alone and the remaining two together.
        for (String question : new String[]{QUESTION, "What is a discriminant?", "Why is a^0 = 1?"}) {
            ask(student, question);
        }
        DoubtTeacherActivity list = teacherDoubts();
        ViewDoubtsTeacherActivity screen = teacherOpens(list);
        screen.findViewById(R.id.mbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.until(screen::isFinishing));
        // Deleting from the view removes only the opened doubt, so 3 becomes 2.
        assertEquals(2, TestBackend.server.list("doubts").size());

        // several: none ticked yet, then both ticked
        DoubtTeacherActivity again = Screens.reopen(list);
        RecyclerView open = list(again, OpenDoubtFragment.class);
        Screens.row(open, 1);
        // With no checkbox ticked, delete still shows its confirmation, and yes only brings up the
        // prompt to select one.
        again.findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.assertShows(again, "Please select at least one doubt");
        ((CheckBox) Screens.row(open, 0).findViewById(R.id.chBoxSelect)).setChecked(true);
        ((CheckBox) Screens.row(open, 1).findViewById(R.id.chBoxSelect)).setChecked(true);
        // Both remaining rows are ticked, so one delete removes both and the store empties.
        again.findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.until(() -> TestBackend.server.list("doubts").size() == 0));
    }

    @Test
    public void studentIsAskedForTheQuestionOrReplyAndToldOfARefusal() throws Exception {
        DoubtStudentActivity list = studentDoubts();
        NewDoubtActivity screen = newDoubt(list);
        // Sending with an empty remarks box is refused before anything reaches the store.
        screen.findViewById(R.id.mbReplay).performClick();
        Screens.assertShows(screen, "Enter remark");
        // the student was taken out of the batch meanwhile: the stand-in refuses
        type(screen, QUESTION);
        // Takes the first student id out of the first batch. The save is then refused, the error
        // shows, and no doubt is stored.
        TestBackend.server.list("batches").get(0).getAsJsonObject().getAsJsonArray("students").remove(0);
        screen.findViewById(R.id.mbReplay).performClick();
        Screens.assertShows(screen, "Server error, please try again");
        assertEquals(0, TestBackend.server.list("doubts").size());
    }

    @Test
    public void teacherIsAskedForAReplyAndToldOfARefusal() throws Exception {
        ask(studentDoubts(), QUESTION);
        ViewDoubtsTeacherActivity screen = teacherOpens(teacherDoubts());
        screen.findViewById(R.id.mbReplay).performClick();
        Screens.assertShows(screen, "Enter remark");
        // another teacher deleted the doubt meanwhile
        TestBackend.server.list("doubts").remove(0);
        type(screen, "Split -5x into -2x and -3x.");
        screen.findViewById(R.id.mbReplay).performClick();
        Screens.assertShows(screen, "Server error, please try again");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theTeachersDoubtsScreenOutlivesARotation() throws Exception {
        DoubtTeacherActivity list = teacherDoubts();
        // A second screen is built from the first one's intent through an ActivityController so
        // that it can be recreated. The open page is fetched first so the pages exist before
        // recreate.
        ActivityController<DoubtTeacherActivity> screen = Robolectric.buildActivity(DoubtTeacherActivity.class, list.getIntent()).setup();
        Screens.tab(screen.get(), OpenDoubtFragment.class);
        screen.recreate(); // the fragment manager makes the pages again, as after a rotation
        // After recreation the solved page is still found among the fragments the manager
        // restored.
        assertNotNull(Screens.tab(screen.get(), SolvedDoubtFragment.class));
    }
}
