/*
 * Drives the teacher's e-book list and edit screens through EbookScreens, and checks both what
 * they show and what the backend stored under the batch's ebooks record. The main test adds a
 * subject and renames it, uploads one e-book, and has a second one refused for lack of a file. It
 * then renames the e-book, goes back to the list to open it in the viewer, and deletes the e-book
 * and then the subject. The other tests check the validation messages, and that calls refused
 * after the session ends leave the stored subject and uploads unchanged.
 */
package com.lorlavio.example.ebooks;

import static com.lorlavio.example.ebooks.EbookScreens.confirm;
import static com.lorlavio.example.ebooks.EbookScreens.file;
import static com.lorlavio.example.ebooks.EbookScreens.hides;
import static com.lorlavio.example.ebooks.EbookScreens.next;
import static com.lorlavio.example.ebooks.EbookScreens.opensViewer;
import static com.lorlavio.example.ebooks.EbookScreens.row;
import static com.lorlavio.example.ebooks.EbookScreens.shown;
import static com.lorlavio.example.ebooks.EbookScreens.shows;
import static com.lorlavio.example.ebooks.EbookScreens.typeAndOk;
import static com.lorlavio.example.ebooks.EbookScreens.uploadFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.ebook.EBookListActivity;
import com.lorlavio.example.teacher.views.activity.ebook.EditEBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teacher's e-books of the selected batch (dashboard, E-Books): subjects, uploaded e-books, renames and removals. */
@RunWith(RobolectricTestRunner.class)
public class TeacherEbooksTest {

    /**
     * Each test starts signed in as the teacher, with batch b1 selected and storage permissions
     * granted.
     */
    @Before
    public void signIn() throws Exception {
        EbookScreens.signIn("9000000001", "111111");
    }

    /**
     * The shared start of each test: the edit screen reached through the list's add button,
     * already holding one subject named Physics.
     */
    private static EditEBookActivity editScreenWithSubject() throws Exception {
        return EbookScreens.editScreenWithSubject(EBookListActivity.class, EditEBookActivity.class, "Physics");
    }

    /**
     * Reads the subjects of the first stored ebooks record; adding a subject is what creates that
     * record here.
     */
    private static JsonArray subjects() {
        return TestBackend.server.list("ebooks").get(0).getAsJsonObject().getAsJsonArray("subjects");
    }

    /**
     * Reads the e-books of the first subject; each test here keeps a single subject, so index 0 is
     * always the one it made.
     */
    private static JsonArray ebooks() {
        return subjects().get(0).getAsJsonObject().getAsJsonArray("ebooks");
    }

    @Test
    public void teacherAddsSubjectUploadsEbookRenamesAndRemovesThem() throws Exception {
        EditEBookActivity edit = editScreenWithSubject();
        // Tapping the subject name opens a name dialog; the rename is polled for in the backend
        // because the call completes after the click.
        row(edit, 0, R.id.edtSubjectName).performClick();
        typeAndOk("Physics XI");
        assertTrue(TestBackend.until(() -> "Physics XI".equals(subjects().get(0).getAsJsonObject().get("name").getAsString())));

        row(edit, 0, R.id.llAddAnotherBook).performClick();
        // The file uploads as soon as it is picked, before OK is pressed; OK then adds the
        // uploaded file to the subject as an e-book.
        Dialog ebookDialog = uploadFile(edit, "Laws of Motion", file("laws.pdf"));
        shows(edit, "Uploading successful");
        ebookDialog.findViewById(R.id.btnOk).performClick();
        shows(edit, "Laws of Motion");
        // If the first and last positions of the text are equal, the text appears only once on the
        // screen.
        assertEquals("the subject is listed once", shown(edit).indexOf("Laws of Motion"), shown(edit).lastIndexOf("Laws of Motion"));
        assertEquals(1, ebooks().size());
        // the next e-book needs its own file
        row(edit, 0, R.id.llAddAnotherBook).performClick();
        // The refused dialog is dismissed, so the next dialog opened is the latest one, which
        // typeAndOk finds.
        typeAndOk("Friction").dismiss();
        assertEquals("Please select EBook", ShadowToast.getTextOfLatestToast());
        // Tapping the name text in the row renames the e-book, not the subject, as the check on
        // the stored e-book name below shows.
        row(edit, 0, R.id.txtSubjectName).performClick();
        typeAndOk("Newton's Laws");
        assertTrue(TestBackend.until(() -> "Newton's Laws".equals(ebooks().get(0).getAsJsonObject().get("name").getAsString())));

        // Done: the list shows the subject's tab and its e-book, which opens in the PDF viewer from the stand-in
        edit.findViewById(R.id.mbDone).performClick();
        // Done starts the list screen, and next opens it from that started intent.
        EBookListActivity list = next(edit, EBookListActivity.class);
        shows(list, "Physics XI");
        shows(list, "Newton's Laws");
        // The tap target is the parent of the e-book's name view; the expected link is built from
        // the stored record the same way as in the student test.
        opensViewer(list, (View) list.findViewById(R.id.txtEbookName).getParent(),
                System.getProperty("files.base.url") + ebooks().get(0).getAsJsonObject().get("link").getAsString());

        list.findViewById(R.id.fbCreateNew).performClick();
        EditEBookActivity again = next(list, EditEBookActivity.class);
        // Reopening the edit screen from the list shows the stored subject and e-book again; each
        // deletion takes effect only after "Yes" in the confirmation.
        row(again, 0, R.id.imvDelete).performClick();
        confirm();
        hides(again, "Newton's Laws");
        assertEquals(0, ebooks().size());
        row(again, 0, R.id.imvSubjectDelete).performClick();
        confirm();
        hides(again, "Physics XI");
        assertEquals(0, subjects().size());
    }

    @Test
    public void namesAndFileAreAskedFor() throws Exception {
        // Besides the messages, the checks must leave exactly one subject and no e-book stored.
        EbookScreens.asksForNamesAndFile(editScreenWithSubject(), R.id.llAddAnotherBook, "Please enter E Book name", "Please select EBook");
        assertEquals(1, subjects().size());
        assertEquals(0, ebooks().size());
    }

    @Test
    public void refusedCallsChangeNothing() throws Exception {
        EditEBookActivity edit = editScreenWithSubject();
        // The helper replaces the token, so the new-subject call below is refused as well.
        EbookScreens.uploadFailsOnceSignedOut(edit, R.id.llAddAnotherBook, "Please select EBook");
        // a new subject is refused too: the dialog stays
        edit.findViewById(R.id.llAddAnother).performClick();
        // Counting toasts before OK lets the test wait for the refusal's toast without depending
        // on its text.
        int toasts = ShadowToast.shownToastCount();
        Dialog subjectDialog = typeAndOk("Chemistry");
        TestBackend.until(() -> ShadowToast.shownToastCount() > toasts);
        // The refused add keeps the dialog open and leaves the single subject, and no upload was
        // stored either.
        assertTrue(subjectDialog.isShowing());
        assertEquals(1, subjects().size());
        assertEquals(0, TestBackend.server.list("ebooks_uploads").size());
    }
}
