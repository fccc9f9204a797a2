package com.lorlavio.example.ebooks;

import static com.lorlavio.example.ebooks.EbookScreens.confirm;
import static com.lorlavio.example.ebooks.EbookScreens.file;
import static com.lorlavio.example.ebooks.EbookScreens.hides;
import static com.lorlavio.example.ebooks.EbookScreens.next;
import static com.lorlavio.example.ebooks.EbookScreens.open;
import static com.lorlavio.example.ebooks.EbookScreens.row;
import static com.lorlavio.example.ebooks.EbookScreens.shows;
import static com.lorlavio.example.ebooks.EbookScreens.typeAndOk;
import static com.lorlavio.example.ebooks.EbookScreens.uploadFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusEditActivity;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The teacher's syllabus of the selected batch (dashboard, Syllabus): subjects, each with one uploaded syllabus file. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSyllabusTest {

    @Before
    public void signIn() throws Exception {
        EbookScreens.signIn("9000000001", "111111");
    }

    /** The list, then its add button: the edit screen, with one new subject. */
    private static SyllabusEditActivity editScreenWithSubject() throws Exception {
        SyllabusListActivity list = open(SyllabusListActivity.class, new Intent());
        list.findViewById(R.id.fbCreateNew).performClick();
        SyllabusEditActivity edit = next(list, SyllabusEditActivity.class);
        edit.findViewById(R.id.llAddAnother).performClick();
        typeAndOk("Chemistry");
        shows(edit, "Chemistry");
        return edit;
    }

    private static JsonArray subjects() {
        return TestBackend.server.list("syllabus").get(0).getAsJsonObject().getAsJsonArray("subjects");
    }

    private static JsonObject subject() {
        return subjects().get(0).getAsJsonObject();
    }

    @Test
    public void teacherAddsSubjectAttachesSyllabusRenamesAndRemovesThem() throws Exception {
        SyllabusEditActivity edit = editScreenWithSubject();
        row(edit, 0, R.id.edtSubjectName).performClick();
        typeAndOk("Chemistry XI");
        assertTrue(TestBackend.until(() -> "Chemistry XI".equals(subject().get("name").getAsString())));

        // the subject has no syllabus yet: a tap on its syllabus line uploads one
        row(edit, 0, R.id.txtSubjectName).performClick();
        Dialog syllabusDialog = uploadFile(edit, "Term 1 syllabus", file("term1.pdf"));
        shows(edit, "Uploading successful");
        syllabusDialog.findViewById(R.id.btnOk).performClick();
        shows(edit, "Term 1 syllabus");
        assertTrue(TestBackend.until(() -> subject().has("syllabus")));
        row(edit, 0, R.id.txtSubjectName).performClick();
        typeAndOk("Term 1 plan");
        assertTrue(TestBackend.until(() -> "Term 1 plan".equals(subject().getAsJsonObject("syllabus").get("name").getAsString())));

        // Done: the list shows the subject's tab and its syllabus, which opens in the PDF viewer from the stand-in
        edit.findViewById(R.id.mbDone).performClick();
        SyllabusListActivity list = next(edit, SyllabusListActivity.class);
        shows(list, "Chemistry XI");
        shows(list, "Term 1 plan");
        list.findViewById(R.id.rlSyllabus).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewPdfTeacherActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(System.getProperty("files.base.url") + subject().getAsJsonObject("syllabus").get("link").getAsString(),
                viewer.getStringExtra("url"));

        list.findViewById(R.id.fbCreateNew).performClick();
        SyllabusEditActivity again = next(list, SyllabusEditActivity.class);
        row(again, 0, R.id.imvSubjectDelete).performClick();
        confirm();
        hides(again, "Chemistry XI");
        assertEquals(0, subjects().size());
    }

    @Test
    public void nameAndFileAreAskedFor() throws Exception {
        SyllabusEditActivity edit = editScreenWithSubject();
        edit.findViewById(R.id.llAddAnother).performClick();
        typeAndOk("");
        assertEquals("Please enter subject name", ShadowToast.getTextOfLatestToast());

        row(edit, 0, R.id.txtSubjectName).performClick();
        Dialog syllabusDialog = typeAndOk("");
        assertEquals("Please enter syllabus name", ShadowToast.getTextOfLatestToast());
        syllabusDialog.findViewById(R.id.txtPath).performClick();
        assertEquals("Please enter syllabus name", ShadowToast.getTextOfLatestToast());
        typeAndOk("Term 1 syllabus");
        assertEquals("Please select Syllabus", ShadowToast.getTextOfLatestToast());
        assertEquals(1, subjects().size());
        assertTrue(!subject().has("syllabus"));
    }

    @Test
    public void refusedUploadAttachesNothing() throws Exception {
        SyllabusEditActivity edit = editScreenWithSubject();
        // the session has ended
        Config.setJwtToken("expired");
        row(edit, 0, R.id.txtSubjectName).performClick();
        Dialog syllabusDialog = uploadFile(edit, "Term 1 syllabus", file("term1.pdf"));
        shows(edit, "Uploading failed");
        syllabusDialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Please select Syllabus", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestBackend.server.list("syllabus_uploads").size());
        assertTrue(!subject().has("syllabus"));
    }
}
