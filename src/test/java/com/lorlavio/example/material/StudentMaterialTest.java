/*
 * Tests the student's side of study material against the test backend, with data the teacher
 * creates through the real screens. Before each test the teacher adds Physics and Motion to batch
 * b1 and uploads a PDF and a text file through the upload screen. The teacher then stores a video
 * with the API call, and the student signs in. In backend order, material 0 is the PDF, 1 the text
 * file and 2 the video, which is how material(index) picks them. The tests bookmark and filter the
 * material, open the PDF, hand the text file to DownloadManager, and watch the video. They also
 * list material in the batch details, hide it from a student who left, page the views in the
 * teacher's report and show offline videos on the downloads screen.
 */
package com.lorlavio.example.material;

import static com.lorlavio.example.material.MaterialScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.batch.BatchMaterialActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialDocumentsStudentActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.download.StudyMaterialDocumentsStudentDownloadActivity;
import com.lorlavio.example.student.view.activity.download.StudyMaterialStudentDonwloadActivity;
import com.lorlavio.example.teacher.views.activity.batch.MaterialReportActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialDocumentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * The tall screen lays out more rows at once; inRow only matches views that are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StudentMaterialTest {

    /** The teacher adds Physics / Motion to batch b1, uploads a PDF and a text file to it and adds a video; then the student signs in. */
    @Before
    public void teacherUploadsAndStudentSignsIn() throws Exception {
        // The backend is started before every test, so the material indexes below hold within each
        // test.
        TestBackend.start();
        signIn("9000000001", "111111");
        StudyMaterialListActivity list = materialScreenWithChapter();
        // Each upload goes from the chapter's documents screen through the upload screen and
        // returns only once the teacher's list has loaded again.
        upload(list, "Motion", "notes.pdf", PDF, "Motion notes");
        upload(list, "Motion", "formulae.txt", "v = u + at".getBytes(), "Formulae");
        close(list);
        storeVideo("Lecture 1", "https://youtu.be/dQw4w9WgXcQ");
        signIn("9000000002", "222222");
    }

    /** The student's material screen of batch b1, as the home's study material tile opens it. */
    private static StudyMaterialStudentActivity studentMaterialScreen() {
        // Uses the same extras the home tile puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialStudentActivity.class);
        intent.putExtra("batchid_view", "b1");
        intent.putExtra("batch_name", "Class 10 Mathematics");
        return open(StudyMaterialStudentActivity.class, intent);
    }

    /**
     * Reads straight from the backend store, ordered by when each material was created.
     */
    private static JsonObject material(int index) {
        return TestBackend.server.list("materials").get(index).getAsJsonObject();
    }

    @Test
    public void studentSeesTheTeachersMaterialBookmarksOpensAndDownloadsIt() throws Exception {
        StudyMaterialStudentActivity screen = studentMaterialScreen();
        assertTrue(shown(screen), shows(screen, "Physics") && shows(screen, "Motion"));
        inRow(decor(screen), "Motion", R.id.chapterRootLayout).performClick();
        StudyMaterialDocumentsStudentActivity documents = next(screen, StudyMaterialDocumentsStudentActivity.class);
        // The third text is the uploader line each card shows.
        assertTrue(shown(documents), shows(documents, "Motion notes") && shows(documents, "Formulae") && shows(documents, "By Asha Verma"));
        // only the video's card has the download button and its word
        assertTrue(shown(documents), shows(documents, "Lecture 1\nDownload\n") && shows(documents, "Motion notes\nViews Remaining"));

        // The bookmark adds the signed-in student's id, s1, to saved_by of material 0.
        inRow(decor(documents), "Motion notes", R.id.ibBookMark).performClick();
        assertTrue(shows(documents, documents.getString(R.string.material_has_been_saved)));
        assertEquals("s1", material(0).getAsJsonArray("saved_by").get(0).getAsString());
        // The bookmark chip shows only saved items; chipAll brings the full list back before more
        // rows are tapped.
        documents.findViewById(R.id.chipBookMark).performClick();
        assertTrue(shown(documents), TestBackend.until(() -> !shown(documents).contains("Formulae") && shown(documents).contains("Motion notes")));
        documents.findViewById(R.id.chipAll).performClick();

        // Tapping the PDF opens the viewer, which saves the file as notes.pdf in the cache and
        // adds its pages to llRoot.
        inRow(decor(documents), "Motion notes", R.id.root).performClick();
        ViewPdfTeacherActivity pdf = next(documents, ViewPdfTeacherActivity.class);
        assertTrue(TestBackend.until(() -> ((android.view.ViewGroup) pdf.findViewById(R.id.llRoot)).getChildCount() > 0));
        // The saved file must match the uploaded bytes exactly.
        assertArrayEquals(PDF, Files.readAllBytes(new File(pdf.getCacheDir(), "notes.pdf").toPath()));
        // Closing the viewer reports one view for material 0.
        close(pdf);
        assertTrue(TestBackend.until(() -> views().size() == 1));
        assertEquals("s1", views().get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals(material(0).get("_id").getAsString(), views().get(0).getAsJsonObject().get("material_id").getAsString());

        // Waits until the Formulae row is shown again before tapping it.
        TestBackend.until(() -> shown(documents).contains("Formulae"));
        inRow(decor(documents), "Formulae", R.id.root).performClick();
        // A file that is not a PDF is handed to DownloadManager; the query without a filter
        // returns every enqueued download.
        Cursor download = ((DownloadManager) documents.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        // The download URI is the files.base.url system property followed by the material's stored
        // link, and the title is its name.
        assertEquals(System.getProperty("files.base.url") + material(1).get("link").getAsString(),
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("Formulae", download.getString(download.getColumnIndex(DownloadManager.COLUMN_TITLE)));
    }

    @Test
    public void studentWhoLeftTheBatchSeesNoMaterial() throws Exception {
        // Removes the first entry of b1's student list, so no material is expected on screen.
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").remove(0);
        StudyMaterialStudentActivity screen = studentMaterialScreen();
        assertTrue(TestBackend.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));
        assertFalse(shown(screen).contains("Physics"));
    }

    @Test
    public void batchDetailsListTheBatchMaterialBySubjectAndChapter() throws Exception {
        // The batch details screen takes batch_id plus month and year, both 0 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchMaterialActivity.class);
        intent.putExtra("batch_id", "b1");
        intent.putExtra("month", 0);
        intent.putExtra("year", 0);
        BatchMaterialActivity screen = open(BatchMaterialActivity.class, intent);
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.vpLiveClass);
        // The pager gets its adapter only after loading; page 1 lists the material with rows
        // labelled subject - chapter.
        TestBackend.until(() -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        assertTrue(shown(screen), shows(screen, "Motion notes") && shows(screen, "Physics - Motion") && shows(screen, "Formulae"));
    }

    /** The student's material screen, its chapter Motion opened. */
    private static StudyMaterialDocumentsStudentActivity studentChapter() throws Exception {
        StudyMaterialStudentActivity screen = studentMaterialScreen();
        inRow(decor(screen), "Motion", R.id.chapterRootLayout).performClick();
        return next(screen, StudyMaterialDocumentsStudentActivity.class);
    }

    @Test
    public void studentWatchesAVideoAndTheViewIsReported() throws Exception {
        StudyMaterialDocumentsStudentActivity documents = studentChapter();
        inRow(decor(documents), "Lecture 1", R.id.root).performClick();
        WatchVideoActivity player = next(documents, WatchVideoActivity.class);
        // Waits until the settings button has its listener, so the player has finished setting up
        // before it is closed and reports the view.
        assertTrue(TestBackend.until(player.findViewById(R.id.imvSettings)::hasOnClickListeners));
        close(player);
        assertTrue(TestBackend.until(() -> views().size() == 1));
        // The view is recorded for material 2, the video.
        assertEquals(material(2).get("_id").getAsString(), views().get(0).getAsJsonObject().get("material_id").getAsString());
        assertEquals("s1", views().get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void teacherSeesTheStudentsViewsInTheMaterialReportTenAtATime() throws Exception {
        StudyMaterialDocumentsStudentActivity documents = studentChapter();
        // Eleven openings, one more than the report's page of ten, so the history has to load a
        // second time.
        for (int i = 0; i < 11; i++) {
            inRow(decor(documents), "Motion notes", R.id.root).performClick();
            ViewPdfTeacherActivity pdf = next(documents, ViewPdfTeacherActivity.class);
            TestBackend.until(() -> ((android.view.ViewGroup) pdf.findViewById(R.id.llRoot)).getChildCount() > 0);
            close(pdf);
        }
        TestBackend.until(() -> views().size() == 11);

        // Signing in as the teacher also selects batch b1 again for the teacher's screens.
        signIn("9000000001", "111111");
        StudyMaterialListActivity list = materialScreen();
        StudyMaterialDocumentsActivity teacherDocuments = openChapter(list, "Motion");
        inRow(decor(teacherDocuments), "Motion notes", R.id.tvReport).performClick();
        MaterialReportActivity report = next(teacherDocuments, MaterialReportActivity.class);
        assertTrue(shown(report), shows(report, "Ravi Kumar"));
        // The attempt count is the total of all eleven views.
        assertEquals("11", ((TextView) report.findViewById(R.id.txtStudentAttempt)).getText().toString());
        RecyclerView history = report.findViewById(R.id.recycler_view);
        // the first ten, then (the list's end in sight) the one before the tenth's date
        assertTrue(TestBackend.until(() -> history.getAdapter().getItemCount() == 11));
    }

    @Test
    public void downloadsScreenListsTheChaptersAndTheVideosSavedOffline() throws Exception {
        // Storage is still granted from signIn, so the downloads screen loads without a permission
        // request.
        StudyMaterialStudentActivity material = studentMaterialScreen();
        shows(material, "Motion");
        close(material);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialStudentDonwloadActivity.class);
        intent.putExtra("batchid_view", "b1");
        intent.putExtra("batch_name", "Class 10 Mathematics");
        StudyMaterialStudentDonwloadActivity downloads = open(StudyMaterialStudentDonwloadActivity.class, intent);
        assertTrue(shown(downloads), shows(downloads, "Physics") && shows(downloads, "Motion"));
        // the video as saving it offline leaves it
        assertTrue(new File(downloads.getCacheDir(), "dQw4w9WgXcQ.mp4").createNewFile());
        inRow(decor(downloads), "Motion", R.id.chapterRootLayout).performClick();
        StudyMaterialDocumentsStudentDownloadActivity saved = next(downloads, StudyMaterialDocumentsStudentDownloadActivity.class);
        assertTrue(shown(saved), shows(saved, "Lecture 1"));
        // Only videos whose file is in the cache are listed, so the PDF is absent.
        assertFalse(shown(saved).contains("Motion notes"));

        inRow(decor(saved), "Lecture 1", R.id.ibBookMark).performClick();
        assertTrue(shows(saved, saved.getString(R.string.material_has_been_saved)));
        // Bookmarking here also adds s1 to saved_by, this time for material 2.
        assertEquals("s1", material(2).getAsJsonArray("saved_by").get(0).getAsString());
        inRow(decor(saved), "Lecture 1", R.id.root).performClick();
        WatchOfflineVideoActivity player = next(saved, WatchOfflineVideoActivity.class);
        // The player receives the path of the cache file rather than the link.
        assertTrue(player.getIntent().getStringExtra("videoId").endsWith("/cache/dQw4w9WgXcQ.mp4"));
    }
}
