/*
 * Seeds batch b1 through the same API calls the teacher's edit screens make, then signs in as a
 * student and checks what the student's e-book and syllabus lists show. Setup runs as the teacher:
 * it creates a Physics subject holding two uploaded e-books and a Chemistry subject holding one
 * uploaded syllabus. It stores each upload's full download link in the three fields, then switches
 * to the student with b1 selected. One test opens one file, downloads another, re-creates a screen
 * and opens the syllabus; the other ends the session and expects an error message in place of the
 * lists.
 */
package com.lorlavio.example.ebooks;

import static com.lorlavio.example.ebooks.EbookScreens.content;
import static com.lorlavio.example.ebooks.EbookScreens.open;
import static com.lorlavio.example.ebooks.EbookScreens.opensViewer;
import static com.lorlavio.example.ebooks.EbookScreens.row;
import static com.lorlavio.example.ebooks.EbookScreens.shown;
import static com.lorlavio.example.ebooks.EbookScreens.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.ebook.EBookListStudentActivity;
import com.lorlavio.example.student.view.activity.syllabus.SyllabusListStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The student's e-books and syllabus of the selected batch (dashboard, EBook and Syllabus): what the teacher added, opened or downloaded. */
@RunWith(RobolectricTestRunner.class)
public class StudentEbooksSyllabusTest {

    /**
     * Full download links of the three uploads, filled by link during setup; the tests compare
     * what the screens open or download against them.
     */
    private String laws;
    private String formulas;
    private String term1;

    /**
     * Builds a multipart field named file whose body is the bytes content returns for this name;
     * the test later compares those same bytes with what the viewer fetched.
     */
    private static MultipartBody.Part part(String fileName) {
        return MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), content(fileName)));
    }

    /**
     * Wraps a display name as a plain-text body, passed as the second argument of each upload
     * call.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** The teacher adds, through the calls of the edit screens, Physics with two e-books and Chemistry with its syllabus. */
    @Before
    public void teacherAddsThenStudentSignsIn() throws Exception {
        // The teacher's session comes first, because its JWT token authorises every API call
        // below.
        EbookScreens.signIn("9000000001", "111111");
        String token = Config.getJwtToken();
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        String physics = api.addEbookSubject(token, "b1", "Physics").execute().body().getSubject_id();
        // An upload only stores the file and returns its id in the JSON body; the file reaches a
        // subject only through addEbook, so each upload must come before its add call.
        String lawsId = api.uploadEbook(token, part("laws.pdf"), text("Laws of Motion")).execute().body().getAsJsonObject().get("id").getAsString();
        String formulasId = api.uploadEbook(token, part("formulas.epub"), text("Formula sheet")).execute().body().getAsJsonObject().get("id").getAsString();
        api.addEbook(token, "b1", physics, lawsId).execute();
        api.addEbook(token, "b1", physics, formulasId).execute();
        String chemistry = api.addSyllabusSubject(token, "b1", "Chemistry").execute().body().getSubject_id();
        String term1Id = api.uploadSyllabus(token, part("term1.pdf"), text("Term 1 syllabus")).execute().body().getAsJsonObject().get("id").getAsString();
        api.addSyllabus(token, "b1", chemistry, term1Id).execute();
        // The upload lists are read by index, so 0 and 1 follow the order of the two uploadEbook
        // calls: laws first, formulas second.
        laws = link("ebooks_uploads", 0);
        formulas = link("ebooks_uploads", 1);
        term1 = link("syllabus_uploads", 0);

        // Signing in as the student replaces the teacher's session; the batch is selected
        // afterwards, so the student's screens read b1.
        TestBackend.signIn("9000000002", "222222");
        Config.setSelectedBatchId("b1");
    }

    /**
     * Appends the relative link stored on the index-th entry of the named server list to the
     * files.base.url system property, with nothing inserted between the two parts.
     */
    private static String link(String uploads, int index) {
        return System.getProperty("files.base.url") + TestBackend.server.list(uploads).get(index).getAsJsonObject().get("link").getAsString();
    }

    /**
     * Rows are taken by position: row 0 is the PDF and row 1 the epub, in the upload order used in
     * setup.
     */
    @Test
    public void studentOpensAPdfEbookDownloadsAnotherAndOpensTheSyllabus() throws Exception {
        EBookListStudentActivity ebooks = open(EBookListStudentActivity.class, new Intent());
        shows(ebooks, "Physics");
        shows(ebooks, "Laws of Motion");
        shows(ebooks, "Formula sheet");

        // a PDF opens in the viewer, which fetches it from the stand-in
        Intent viewer = opensViewer(ebooks, row(ebooks, 0, R.id.rlMain), laws);
        ViewPdfTeacherActivity pdf = open(ViewPdfTeacherActivity.class, viewer);
        // The viewer saves the file in its cache directory under the file's name. The wait polls
        // until the file's size equals the expected content's size, then the full bytes are
        // compared, so a partly written file cannot pass.
        File fetched = new File(pdf.getCacheDir(), "laws.pdf");
        TestBackend.until(() -> fetched.length() == content("laws.pdf").length);
        assertArrayEquals(content("laws.pdf"), Files.readAllBytes(fetched.toPath()));

        // another file goes to the device's download manager
        row(ebooks, 1, R.id.rlMain).performClick();
        // A tap on the epub row goes to the system DownloadManager rather than the viewer; exactly
        // one request must be queued, and it must be for the formulas link.
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(formulas, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // made again, as when the phone is turned: the subject's page still lists its books
        ActivityController<EBookListStudentActivity> turned = Robolectric.buildActivity(EBookListStudentActivity.class, new Intent()).setup();
        shows(turned.get(), "Formula sheet");
        shows(turned.recreate().get(), "Formula sheet");

        SyllabusListStudentActivity syllabus = open(SyllabusListStudentActivity.class, new Intent());
        shows(syllabus, "Chemistry");
        shows(syllabus, "Term 1 syllabus");
        // The syllabus row is found directly by its view id, because Chemistry holds only the one
        // syllabus added in setup.
        opensViewer(syllabus, syllabus.findViewById(R.id.rlSyllabus), term1);
    }

    @Test
    public void refusedListsShowAServerError() throws Exception {
        // the session has ended
        Config.setJwtToken("expired");
        // With the expired token both list calls are refused; each screen must show the error text
        // and none of the seeded titles, checked first for e-books and then for the syllabus.
        EBookListStudentActivity ebooks = open(EBookListStudentActivity.class, new Intent());
        shows(ebooks, "Server error, please try again");
        assertTrue(!shown(ebooks).contains("Laws of Motion"));
        SyllabusListStudentActivity syllabus = open(SyllabusListStudentActivity.class, new Intent());
        shows(syllabus, "Server error, please try again");
        assertTrue(!shown(syllabus).contains("Term 1 syllabus"));
    }
}
