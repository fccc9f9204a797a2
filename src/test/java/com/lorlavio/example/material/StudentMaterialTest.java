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

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.batch.BatchMaterialActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialDocumentsStudentActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StudentMaterialTest {

    /** The teacher adds Physics / Motion to batch b1 and uploads a PDF and a text file to it; then the student signs in. */
    @Before
    public void teacherUploadsAndStudentSignsIn() throws Exception {
        TestBackend.start();
        signIn("9000000001", "111111");
        StudyMaterialListActivity list = materialScreenWithChapter();
        upload(list, "Motion", "notes.pdf", PDF, "Motion notes");
        upload(list, "Motion", "formulae.txt", "v = u + at".getBytes(), "Formulae");
        close(list);
        signIn("9000000002", "222222");
    }

    /** The student's material screen of batch b1, as the home's study material tile opens it. */
    private static StudyMaterialStudentActivity studentMaterialScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialStudentActivity.class);
        intent.putExtra("batchid_view", "b1");
        intent.putExtra("batch_name", "Class 10 Mathematics");
        return open(StudyMaterialStudentActivity.class, intent);
    }

    private static JsonObject material(int index) {
        return TestBackend.server.list("materials").get(index).getAsJsonObject();
    }

    @Test
    public void studentSeesTheTeachersMaterialBookmarksOpensAndDownloadsIt() throws Exception {
        StudyMaterialStudentActivity screen = studentMaterialScreen();
        assertTrue(shown(screen), shows(screen, "Physics") && shows(screen, "Motion"));
        inRow(decor(screen), "Motion", R.id.chapterRootLayout).performClick();
        StudyMaterialDocumentsStudentActivity documents = next(screen, StudyMaterialDocumentsStudentActivity.class);
        assertTrue(shown(documents), shows(documents, "Motion notes") && shows(documents, "Formulae") && shows(documents, "By Asha Verma"));

        inRow(decor(documents), "Motion notes", R.id.ibBookMark).performClick();
        assertTrue(shows(documents, documents.getString(R.string.material_has_been_saved)));
        assertEquals("s1", material(0).getAsJsonArray("saved_by").get(0).getAsString());
        documents.findViewById(R.id.chipBookMark).performClick();
        assertTrue(shown(documents), TestBackend.until(() -> !shown(documents).contains("Formulae") && shown(documents).contains("Motion notes")));
        documents.findViewById(R.id.chipAll).performClick();

        inRow(decor(documents), "Motion notes", R.id.root).performClick();
        ViewPdfTeacherActivity pdf = next(documents, ViewPdfTeacherActivity.class);
        assertTrue(TestBackend.until(() -> ((android.view.ViewGroup) pdf.findViewById(R.id.llRoot)).getChildCount() > 0));
        assertArrayEquals(PDF, Files.readAllBytes(new File(pdf.getCacheDir(), "notes.pdf").toPath()));
        close(pdf);
        assertTrue(TestBackend.until(() -> views().size() == 1));
        assertEquals("s1", views().get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals(material(0).get("_id").getAsString(), views().get(0).getAsJsonObject().get("material_id").getAsString());

        TestBackend.until(() -> shown(documents).contains("Formulae"));
        inRow(decor(documents), "Formulae", R.id.root).performClick();
        Cursor download = ((DownloadManager) documents.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals(System.getProperty("files.base.url") + material(1).get("link").getAsString(),
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("Formulae", download.getString(download.getColumnIndex(DownloadManager.COLUMN_TITLE)));
    }

    @Test
    public void studentWhoLeftTheBatchSeesNoMaterial() throws Exception {
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").remove(0);
        StudyMaterialStudentActivity screen = studentMaterialScreen();
        assertTrue(TestBackend.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));
        assertFalse(shown(screen).contains("Physics"));
    }

    @Test
    public void batchDetailsListTheBatchMaterialBySubjectAndChapter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchMaterialActivity.class);
        intent.putExtra("batch_id", "b1");
        intent.putExtra("month", 0);
        intent.putExtra("year", 0);
        BatchMaterialActivity screen = open(BatchMaterialActivity.class, intent);
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.vpLiveClass);
        TestBackend.until(() -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        assertTrue(shown(screen), shows(screen, "Motion notes") && shows(screen, "Physics - Motion") && shows(screen, "Formulae"));
    }
}
