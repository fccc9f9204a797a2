/*
 * Drives the teacher's syllabus list and edit screens and, after each step, checks the syllabus
 * record the test server stores. Every test signs in as the teacher and gets an edit screen that
 * already holds one subject, Chemistry. subjects and subject then read back the first syllabus
 * record and its first subject. The main test renames the subject, uploads and renames its file,
 * finishes to the list, and opens the file before and after the screen is re-created, then deletes
 * the subject. The other two tests check that missing input or a refused upload leaves no syllabus
 * attached.
 */
package com.lorlavio.example.ebooks;

import static com.lorlavio.example.ebooks.EbookScreens.confirm;
import static com.lorlavio.example.ebooks.EbookScreens.file;
import static com.lorlavio.example.ebooks.EbookScreens.hides;
import static com.lorlavio.example.ebooks.EbookScreens.next;
import static com.lorlavio.example.ebooks.EbookScreens.opensViewer;
import static com.lorlavio.example.ebooks.EbookScreens.row;
import static com.lorlavio.example.ebooks.EbookScreens.shows;
import static com.lorlavio.example.ebooks.EbookScreens.typeAndOk;
import static com.lorlavio.example.ebooks.EbookScreens.uploadFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusEditActivity;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teacher's syllabus of the selected batch (dashboard, Syllabus): subjects, each with one uploaded syllabus file. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSyllabusTest {

    @Before
    public void signIn() throws Exception {
        // Each test starts from the teacher's session; the edit helpers below depend on it.
        EbookScreens.signIn("9000000001", "111111");
    }

    /**
     * The shared helper passes through the list screen to the edit screen with Chemistry added, so
     * subjects() has exactly one entry when each test begins.
     */
    private static SyllabusEditActivity editScreenWithSubject() throws Exception {
        return EbookScreens.editScreenWithSubject(SyllabusListActivity.class, SyllabusEditActivity.class, "Chemistry");
    }

    /**
     * Always reads the first record in the syllabus list; the assertions rely on it being the
     * record the edit screen writes to.
     */
    private static JsonArray subjects() {
        return TestBackend.server.list("syllabus").get(0).getAsJsonObject().getAsJsonArray("subjects");
    }

    /**
     * The first subject; no test here creates more than one, so it is the subject under edit.
     */
    private static JsonObject subject() {
        return subjects().get(0).getAsJsonObject();
    }

    @Test
    public void teacherAddsSubjectAttachesSyllabusRenamesAndRemovesThem() throws Exception {
        SyllabusEditActivity edit = editScreenWithSubject();
        // Tapping the name field opens a text prompt that typeAndOk fills and confirms; the
        // backend is then polled until the stored name changes.
        row(edit, 0, R.id.edtSubjectName).performClick();
        typeAndOk("Chemistry XI");
        assertTrue(TestBackend.until(() -> "Chemistry XI".equals(subject().get("name").getAsString())));

        // the subject has no syllabus yet: a tap on its syllabus line uploads one
        row(edit, 0, R.id.txtSubjectName).performClick();
        // The upload dialog is kept so its OK button can be pressed after the success message; the
        // syllabus title is checked only after that press.
        Dialog syllabusDialog = uploadFile(edit, "Term 1 syllabus", file("term1.pdf"));
        shows(edit, "Uploading successful");
        syllabusDialog.findViewById(R.id.btnOk).performClick();
        shows(edit, "Term 1 syllabus");
        assertTrue(TestBackend.until(() -> subject().has("syllabus")));
        // Tapping the same line again now that a file is attached asks for a name instead of a
        // file, and the rename lands on the syllabus record, not the subject.
        row(edit, 0, R.id.txtSubjectName).performClick();
        typeAndOk("Term 1 plan");
        assertTrue(TestBackend.until(() -> "Term 1 plan".equals(subject().getAsJsonObject("syllabus").get("name").getAsString())));

        // Done: the list shows the subject's tab and its syllabus, which opens in the PDF viewer from the stand-in
        edit.findViewById(R.id.mbDone).performClick();
        // Done leads to the list screen, which next returns so the following checks run on it.
        SyllabusListActivity list = next(edit, SyllabusListActivity.class);
        shows(list, "Chemistry XI");
        shows(list, "Term 1 plan");
        // The expected URL is rebuilt from the link the server stored, so it matches whatever link
        // the upload produced.
        opensViewer(list, list.findViewById(R.id.rlSyllabus),
                System.getProperty("files.base.url") + subject().getAsJsonObject("syllabus").get("link").getAsString());
        // made again, as when the phone is turned: the subject's page still opens its syllabus
        SyllabusListActivity turned = Robolectric.buildActivity(SyllabusListActivity.class, list.getIntent()).setup().recreate().get();
        shows(turned, "Term 1 plan");
        opensViewer(turned, turned.findViewById(R.id.rlSyllabus),
                System.getProperty("files.base.url") + subject().getAsJsonObject("syllabus").get("link").getAsString());

        // The create button on the list reopens the edit screen; the delete icon plus confirmation
        // must remove the subject from the screen and leave the server record with zero subjects.
        list.findViewById(R.id.fbCreateNew).performClick();
        SyllabusEditActivity again = next(list, SyllabusEditActivity.class);
        row(again, 0, R.id.imvSubjectDelete).performClick();
        confirm();
        hides(again, "Chemistry XI");
        assertEquals(0, subjects().size());
    }

    @Test
    public void namesAndFileAreAskedFor() throws Exception {
        // The helper gets the line to tap, the message for a missing name and the message for a
        // missing file; afterwards the subject must still exist with no syllabus field.
        EbookScreens.asksForNamesAndFile(editScreenWithSubject(), R.id.txtSubjectName, "Please enter syllabus name", "Please select Syllabus");
        assertEquals(1, subjects().size());
        assertTrue(!subject().has("syllabus"));
    }

    @Test
    public void refusedUploadAttachesNothing() throws Exception {
        // Once the session has ended the upload is refused, so no file is stored in the uploads
        // list and the subject gets no syllabus.
        EbookScreens.uploadFailsOnceSignedOut(editScreenWithSubject(), R.id.txtSubjectName, "Please select Syllabus");
        assertEquals(0, TestBackend.server.list("syllabus_uploads").size());
        assertTrue(!subject().has("syllabus"));
    }
}
