/*
 * Robolectric tests of the student's offline downloads screen against TestBackend. Before each
 * test, the teacher's account adds subject Physics, chapter Motion and a YouTube video, and then
 * the student signs in with storage denied. The downloads screen has to ask for storage, and
 * answerStorage plays the user's reply through onRequestPermissionsResult. Once storage is
 * allowed, the material is fetched and kept in Config preferences under b1_material_student.
 * savedVideoChapter fakes the offline copy in the cache and opens the chapter. The tests then
 * check the view report, a repeated storage request, a batch the student left, and a reload after
 * a failed bookmark.
 */
package com.lorlavio.example.material;

import static com.lorlavio.example.material.MaterialScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.download.StudyMaterialDocumentsStudentDownloadActivity;
import com.lorlavio.example.student.view.activity.download.StudyMaterialStudentDonwloadActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

/** The student's downloads: the batch's material once storage is allowed, the videos saved offline, bookmark, view report. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class StudentDownloadsTest {

    /**
     * The screen requests exactly these two permissions, as the first test asserts, and
     * answerStorage answers two entries to match.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The teacher adds Physics / Motion to batch b1 and the video Lecture 1; the student signs in, storage not yet allowed. */
    @Before
    public void teacherAddsAVideoAndStudentSignsIn() throws Exception {
        TestBackend.start();
        // The teacher's account builds the material first, because only it has the screens that
        // add subjects, chapters and videos.
        signIn("9000000001", "111111");
        StudyMaterialListActivity list = materialScreenWithChapter();
        // The list screen is closed before storeVideo, so the video is added with no open screen.
        close(list);
        storeVideo("Lecture 1", "https://youtu.be/dQw4w9WgXcQ");
        signIn("9000000002", "222222");
        // Storage is denied after the student signs in, so every downloads screen in these tests
        // starts by asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
    }

    /** The downloads screen as the home's Downloaded tile opens it. */
    private static StudyMaterialStudentDonwloadActivity downloadsScreen() {
        // These are the extras the home's Downloaded tile passes: the batch id and its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialStudentDonwloadActivity.class);
        intent.putExtra("batchid_view", "b1");
        intent.putExtra("batch_name", "Class 10 Mathematics");
        return open(StudyMaterialStudentDonwloadActivity.class, intent);
    }

    /** The user answers the screen's storage request: allowed or refused. */
    private static void answerStorage(StudyMaterialStudentDonwloadActivity screen, boolean allow) {
        // The answer goes to the most recent request. When a refusal leads to a new request,
        // calling this again answers that new one.
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting in the shadow application as well means later permission checks see storage as
        // allowed, not only this callback.
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Both entries get the same answer. The array has two entries, to match the two storage
        // permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
    }

    /** Once storage is allowed, the material comes from the server; Motion opened with its video saved offline. */
    private static StudyMaterialDocumentsStudentDownloadActivity savedVideoChapter(StudyMaterialStudentDonwloadActivity downloads) throws Exception {
        // Allowing storage is what starts the fetch of the batch's material.
        answerStorage(downloads, true);
        assertTrue(shown(downloads), shows(downloads, "Physics") && shows(downloads, "Motion"));
        // An empty file named after the video id in the cache is what the screen counts as the
        // saved copy. createNewFile returns false if the file already exists, so this also proves
        // none was left behind.
        assertTrue(new File(downloads.getCacheDir(), "dQw4w9WgXcQ.mp4").createNewFile());
        inRow(decor(downloads), "Motion", R.id.chapterRootLayout).performClick();
        // next waits for the activity that the chapter click started and checks its class.
        StudyMaterialDocumentsStudentDownloadActivity saved = next(downloads, StudyMaterialDocumentsStudentDownloadActivity.class);
        assertTrue(shown(saved), shows(saved, "Lecture 1"));
        return saved;
    }

    @Test
    public void materialFetchedOnceStorageIsAllowedAndTheOfflineVideoReportsItsView() throws Exception {
        StudyMaterialStudentDonwloadActivity downloads = downloadsScreen();
        assertEquals(2, shadowOf(downloads).getLastRequestedPermission().requestedPermissions.length);
        StudyMaterialDocumentsStudentDownloadActivity saved = savedVideoChapter(downloads);
        // After the fetch, the material is kept in preferences, and it includes the video's title.
        assertTrue(Config.preferences.getString("b1_material_student", "").contains("Lecture 1"));

        inRow(decor(saved), "Lecture 1", R.id.root).performClick();
        WatchOfflineVideoActivity player = next(saved, WatchOfflineVideoActivity.class);
        // Closing the player is what sends the view report.
        close(player);
        assertTrue(TestBackend.until(() -> views().size() == 1));
        JsonObject view = views().get(0).getAsJsonObject();
        String lecture = TestBackend.server.list("materials").get(0).getAsJsonObject().get("_id").getAsString();
        assertEquals(lecture, view.get("material_id").getAsString());
        // The view is stored with type 2 and the student's user id s1.
        assertEquals(2, view.get("type").getAsInt());
        assertEquals("s1", view.get("user_id").getAsString());

        // storage allowed already and no material kept: the screen fetches it
        Config.editor.remove("b1_material_student").commit();
        // Storage was granted earlier in this test, so this screen fetches without asking.
        StudyMaterialStudentDonwloadActivity again = downloadsScreen();
        assertTrue(shown(again), shows(again, "Physics") && shows(again, "Motion"));
    }

    @Test
    public void storageRefusedIsAskedAgainAndABatchTheStudentLeftShowsNoMaterial() throws Exception {
        // Removing the first student from b1 takes the signed-in student out of the batch.
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").remove(0);
        StudyMaterialStudentDonwloadActivity downloads = downloadsScreen();
        PermissionsRequest first = shadowOf(downloads).getLastRequestedPermission();
        answerStorage(downloads, false);
        // A refusal makes the screen ask again, which leaves a new request object as the last one.
        assertNotSame(first, shadowOf(downloads).getLastRequestedPermission());

        answerStorage(downloads, true);
        // The screen hides the chapter list and shows the no-data text when the batch gives this
        // student nothing.
        assertTrue(TestBackend.until(() -> downloads.findViewById(R.id.arvChapters).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.txtNoData).getVisibility());
        assertFalse(shown(downloads).contains("Physics"));
    }

    @Test
    public void bookmarkOfARemovedVideoIsRefusedAndBackReloadsTheMaterial() throws Exception {
        StudyMaterialStudentDonwloadActivity downloads = downloadsScreen();
        StudyMaterialDocumentsStudentDownloadActivity saved = savedVideoChapter(downloads);
        // the teacher removes the video meanwhile
        TestBackend.server.list("materials").remove(0);

        inRow(decor(saved), "Lecture 1", R.id.ibBookMark).performClick();
        // The failed bookmark shows the server_error string on the chapter screen.
        assertTrue(shown(saved), shows(saved, saved.getString(R.string.server_error)));

        saved.onBackPressed();
        // back waits until the downloads screen is in front again after the chapter screen closes.
        back(saved, downloads);
        // Waiting until the kept material loses the title proves that coming back fetched the
        // material again.
        assertTrue(TestBackend.until(() -> !Config.preferences.getString("b1_material_student", "").contains("Lecture 1")));
        inRow(decor(downloads), "Motion", R.id.chapterRootLayout).performClick();
        StudyMaterialDocumentsStudentDownloadActivity reopened = next(downloads, StudyMaterialDocumentsStudentDownloadActivity.class);
        // The chapter reopened from the fresh data has nothing in it, so its no-data text shows.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.txtNoData).getVisibility());
        assertFalse(shown(reopened).contains("Lecture 1"));
    }
}
