/*
 * Robolectric tests of the teacher's study material screens against TestBackend, signed in as the
 * teacher before each test. The tests add, rename and delete subjects and chapters, and upload,
 * rename, copy, move and delete files. They check the upload screen's validation, and open a PDF,
 * an audio file and videos served by the backend. Every change is verified twice: on screen with
 * shows/shown, and in the backend's lists through names and views. The MaterialScreens helpers do
 * the clicks, dialogs and waits, and the copy and move dialog is driven here by toChapter.
 */
package com.lorlavio.example.material;

import static com.lorlavio.example.material.MaterialScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.batch.PlayAudioActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialDocumentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialUploadActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchYouTubeVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * The 1000dp-high screen lets more rows of the lists be laid out at once for shows and inRow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TeacherMaterialTest {

    @Before
    public void signInTeacher() throws Exception {
        TestBackend.start();
        // Every test here starts from the teacher's account.
        signIn("9000000001", "111111");
    }

    @Test
    public void teacherAddsRenamesAndDeletesSubjects() throws Exception {
        StudyMaterialListActivity screen = materialScreen();
        // With no subjects yet, the screen shows its no-data text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());

        addSubject(screen, "Physics");
        assertTrue(shown(screen), shows(screen, "Physics"));
        addSubject(screen, "Chemistry");
        assertTrue(shown(screen), shows(screen, "Chemistry"));

        // "physics" is refused as a duplicate of "Physics", so names are compared without regard
        // to case.
        addSubject(screen, "physics");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.subject_already_exists)));
        // A name made only of a space counts as empty.
        addSubject(screen, " ");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.subject_field_is_empty)));
        // The refused names were never stored, so exactly the first two subjects remain, in the
        // order they were added.
        assertEquals(Arrays.asList("Physics", "Chemistry"), names("material_subjects"));

        // option opens the row's menu button and picks the item, and fillIn completes the name
        // dialog that follows.
        option(screen, "Physics", R.id.ibSubjectMenuBar, R.id.mbEdit);
        fillIn(R.id.name_edittext, "Physics I");
        assertTrue(shown(screen), shows(screen, "Physics I"));

        option(screen, "Chemistry", R.id.ibSubjectMenuBar, R.id.mbDelete);
        confirm();
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.subject_deleted_sucessfully)));
        assertFalse(shown(screen).contains("Chemistry"));
        assertEquals(Collections.singletonList("Physics I"), names("material_subjects"));
    }

    @Test
    public void teacherAddsRenamesAndDeletesChapters() throws Exception {
        StudyMaterialListActivity screen = materialScreen();
        addSubject(screen, "Physics");
        shows(screen, "Physics");
        for (String chapter : new String[]{"Motion", "Waves", "Optics", "Heat"}) {
            addChapter(screen, chapter);
            assertTrue(shown(screen), shows(screen, chapter));
        }
        // A chapter name used once before in the subject is refused.
        addChapter(screen, "Waves");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.chapter_already_exists)));

        // The decor view is taken once and reused for the check boxes below.
        View list = decor(screen);
        option(screen, "Motion", R.id.ibChapterMenuBar, R.id.mbEdit);
        fillIn(R.id.name_edittext, "Laws of Motion");
        assertTrue(shown(screen), shows(screen, "Laws of Motion"));

        option(screen, "Waves", R.id.ibChapterMenuBar, R.id.mbDelete);
        confirm();
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.chapter_deleted_sucessfully)));
        // The renamed chapter keeps its place, and the deleted one is gone from the stored list.
        assertEquals(Arrays.asList("Laws of Motion", "Optics", "Heat"), names("material_chapters"));

        ((CheckBox) inRow(list, "Optics", R.id.mbCheckBox)).setChecked(true);
        ((CheckBox) inRow(list, "Heat", R.id.mbCheckBox)).setChecked(true);
        // The delete button at the top removes every checked chapter after one confirmation.
        screen.findViewById(R.id.imbDelete).performClick();
        confirm();
        // Two of the three chapters are deleted, so the wait is for exactly one left.
        assertTrue(TestBackend.until(() -> names("material_chapters").size() == 1));
        assertTrue(shown(screen), TestBackend.until(() -> !shown(screen).contains("Optics") && !shown(screen).contains("Heat")));
        assertTrue(shown(screen).contains("Laws of Motion"));
    }

    @Test
    public void teacherUploadsFilesThenRenamesCopiesMovesAndDeletesThem() throws Exception {
        StudyMaterialListActivity list = materialScreenWithChapter();
        addChapter(list, "Waves");
        shows(list, "Waves");
        upload(list, "Motion", "notes.pdf", PDF, "Motion notes");
        upload(list, "Motion", "sheet.pdf", PDF, "Worksheet");
        upload(list, "Motion", "formulae.txt", "v = u + at".getBytes(), "Formulae");
        // The first upload is a PDF, stored with type 0 and a link ending in its file name.
        JsonObject kept = TestBackend.server.list("materials").get(0).getAsJsonObject();
        assertEquals(0, kept.get("type").getAsInt());
        assertTrue(kept.get("link").getAsString().endsWith("notes.pdf"));

        StudyMaterialDocumentsActivity documents = openChapter(list, "Motion");
        assertTrue(shown(documents), shows(documents, "Motion notes") && shows(documents, "Worksheet") && shows(documents, "Formulae"));

        option(documents, "Motion notes", R.id.ibMenuBar, R.id.mbEdit);
        fillIn(R.id.name_edittext, "Notes on motion");
        assertTrue(shown(documents), shows(documents, "Notes on motion"));

        option(documents, "Notes on motion", R.id.ibMenuBar, R.id.mbCopy);
        // Chapter index 1 of the first subject is Waves, since Motion came first and Waves was
        // added second.
        toChapter(1);
        assertTrue(shown(documents), shows(documents, documents.getString(R.string.material_copied_success)));

        option(documents, "Worksheet", R.id.ibMenuBar, R.id.mbMove);
        // The move dialog is shown once the main looper is idle, and OK is pressed with nothing
        // picked.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(documents), shows(documents, documents.getString(R.string.please_select_a_subject)));
        // The latest dialog at this point is the progress dialog OK opened, and it is already
        // closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog of OK, with nothing chosen
        toChapter(1);
        assertTrue(shown(documents), shows(documents, documents.getString(R.string.Material_moved_successfully)));
        // The moved file has left Motion's list.
        assertFalse(shown(documents).contains("Worksheet"));

        option(documents, "Formulae", R.id.ibMenuBar, R.id.mbDelete);
        confirm();
        assertTrue(TestBackend.until(() -> !shown(documents).contains("Formulae")));
        // What remains stored: the renamed original, the moved Worksheet and the copy. Formulae is
        // gone.
        assertEquals(Arrays.asList("Notes on motion", "Worksheet", "Notes on motion"), names("materials"));

        documents.onBackPressed();
        // backToList waits until the list screen is in front again.
        backToList(documents, list);
        StudyMaterialDocumentsActivity waves = openChapter(list, "Waves");
        // Waves holds both the copy and the moved file.
        assertTrue(shown(waves), shows(waves, "Notes on motion") && shows(waves, "Worksheet"));
        ((CheckBox) inRow(decor(waves), "Notes on motion", R.id.mbCheckBox)).setChecked(true);
        ((CheckBox) inRow(decor(waves), "Worksheet", R.id.mbCheckBox)).setChecked(true);
        waves.findViewById(R.id.imbDelete).performClick();
        confirm();
        // Deleting every file in the chapter makes the screen finish, which the wait observes.
        assertTrue(TestBackend.until(waves::isFinishing));
        // Only the original in Motion is left.
        assertEquals(Collections.singletonList("Notes on motion"), names("materials"));
    }

    /** In the copy/move dialog: the first subject, this chapter of it, OK. */
    private static void toChapter(int chapter) {
        // Idling first makes sure the copy or move dialog has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the last AlertDialog among those shown, skipping any other kind such as a progress
        // dialog. get() throws if no AlertDialog is present.
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof androidx.appcompat.app.AlertDialog).reduce((earlier, later) -> later).get();
        ((AutoCompleteTextView) dialog.findViewById(R.id.acSubjectList)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((AutoCompleteTextView) dialog.findViewById(R.id.acChapterList)).getOnItemClickListener().onItemClick(null, null, chapter, 0);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void uploadScreenAsksForTheTypeTheNameAndTheFileOrLink() throws Exception {
        StudyMaterialListActivity list = materialScreenWithChapter();
        StudyMaterialDocumentsActivity documents = openChapter(list, "Motion");
        documents.findViewById(R.id.fabFile).performClick();
        StudyMaterialUploadActivity upload = next(documents, StudyMaterialUploadActivity.class);

        // Each Done press below checks one missing field, in this order: type, name, file, then
        // the video link.
        upload.findViewById(R.id.imvDone).performClick();
        assertTrue(shows(upload, upload.getString(R.string.please_select_a_file_type)));
        AutoCompleteTextView type = upload.findViewById(R.id.autoCompleteFile);
        // setText with filtering off avoids opening the dropdown. Because setText does not select
        // an item, the item listener is then called with the position, 2 for File and 1 for Video.
        type.setText("File", false);
        type.getOnItemClickListener().onItemClick(null, null, 2, 0);
        upload.findViewById(R.id.imvDone).performClick();
        assertTrue(shows(upload, upload.getString(R.string.Please_select_a_file_name)));
        ((android.widget.EditText) upload.findViewById(R.id.name_edittext)).setText("Motion notes");
        upload.findViewById(R.id.imvDone).performClick();
        assertTrue(shows(upload, upload.getString(R.string.file_path_is_missing)));

        type.setText("Video", false);
        type.getOnItemClickListener().onItemClick(null, null, 1, 0);
        upload.findViewById(R.id.imvDone).performClick();
        assertTrue(shows(upload, upload.getString(R.string.video_url_is_missing)));
        ((android.widget.EditText) upload.findViewById(R.id.file_upload_edittxt)).setText("youtu.be");
        upload.findViewById(R.id.imvDone).performClick();
        // "youtu.be" alone is not taken as a YouTube link.
        assertTrue(shows(upload, upload.getString(R.string.enter_correct_yutube_url)));
        // None of the refused attempts stored a material.
        assertEquals(0, TestBackend.server.list("materials").size());

        // a link whose thumbnail YouTube (its stand-in) serves is kept
        ((android.widget.EditText) upload.findViewById(R.id.file_upload_edittxt)).setText("https://youtu.be/dQw4w9WgXcQ");
        upload.findViewById(R.id.imvDone).performClick();
        // Saving is asynchronous, so the test waits for the single stored material.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("materials").size() == 1));
        assertEquals("https://youtu.be/dQw4w9WgXcQ", TestBackend.server.list("materials").get(0).getAsJsonObject().get("link").getAsString());
    }

    @Test
    public void teacherOpensAPdfThatTheStandInServesAndTheViewIsReported() throws Exception {
        StudyMaterialListActivity list = materialScreenWithChapter();
        upload(list, "Motion", "notes.pdf", PDF, "Motion notes");
        String materialId = TestBackend.server.list("materials").get(0).getAsJsonObject().get("_id").getAsString();

        StudyMaterialDocumentsActivity documents = openChapter(list, "Motion");
        shows(documents, "Motion notes");
        inRow(decor(documents), "Motion notes", R.id.root).performClick();
        ViewPdfTeacherActivity pdf = next(documents, ViewPdfTeacherActivity.class);
        // The viewer caches the download under the file's own name.
        File downloaded = new File(pdf.getCacheDir(), "notes.pdf");
        // Pages appear as children of llRoot once the download has been rendered.
        assertTrue(TestBackend.until(() -> ((android.view.ViewGroup) pdf.findViewById(R.id.llRoot)).getChildCount() > 0));
        // The cached bytes must equal the uploaded PDF exactly.
        assertArrayEquals(PDF, Files.readAllBytes(downloaded.toPath()));

        close(pdf);
        assertTrue(TestBackend.until(() -> TestBackend.server.list("views").size() == 1));
        JsonObject view = TestBackend.server.list("views").get(0).getAsJsonObject();
        assertEquals(materialId, view.get("material_id").getAsString());
        assertEquals("t1", view.get("user_id").getAsString());
        // The view is reported with the teacher's id t1 and type 2, the same type as the student's
        // offline video.
        assertEquals(2, view.get("type").getAsInt());
    }

    @Test
    public void teacherPlaysAnAudioFileThatTheStandInServes() throws Exception {
        StudyMaterialListActivity list = materialScreenWithChapter();
        upload(list, "Motion", "Audio", "lesson.mp3", new byte[]{73, 68, 51, 3}, "Lesson audio");
        JsonObject audio = TestBackend.server.list("materials").get(0).getAsJsonObject();
        // An upload chosen as Audio is stored with type 4.
        assertEquals(4, audio.get("type").getAsInt());
        // the device's player knows the file that the stand-in serves under this link
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("files.base.url") + audio.get("link").getAsString()),
                new ShadowMediaPlayer.MediaInfo(90000, 0));

        StudyMaterialDocumentsActivity documents = openChapter(list, "Motion");
        inRow(decor(documents), "Lesson audio", R.id.root).performClick();
        PlayAudioActivity player = next(documents, PlayAudioActivity.class);
        // The registered duration of 90000 ms is 90 seconds, which the player shows as 00:01:30.
        assertTrue(shown(player), shows(player, "Lesson audio") && shows(player, "00:01:30"));
        close(player);
    }

    @Test
    public void teacherWatchesAVideoInTheFormatsThatTheStandInGivesAndTheViewIsReported() throws Exception {
        // The list screen from materialScreenWithChapter is closed before the video is stored, and
        // a fresh one is opened after it.
        close(materialScreenWithChapter());
        String video = storeVideo("Lecture 1", "https://youtu.be/dQw4w9WgXcQ");
        StudyMaterialListActivity list = materialScreen();
        // loaded waits until the new video has reached the screen's data before the chapter is
        // opened.
        TestBackend.until(() -> loaded("Lecture 1"));

        StudyMaterialDocumentsActivity documents = openChapter(list, "Motion");
        inRow(decor(documents), "Lecture 1", R.id.root).performClick();
        WatchVideoActivity player = next(documents, WatchVideoActivity.class);
        View settings = player.findViewById(R.id.imvSettings);
        // The settings button gets its click listener only once the formats are loaded.
        assertTrue(TestBackend.until(settings::hasOnClickListeners));
        settings.performClick();
        String formats = StartAppTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The format dialog must list the 240p, 360p and 720p qualities the backend returns for
        // this video.
        assertTrue(formats, formats.contains("240p") && formats.contains("360p") && formats.contains("720p"));

        close(player);
        assertTrue(TestBackend.until(() -> views().size() == 1));
        // The view record names the id that storeVideo returned.
        assertEquals(video, views().get(0).getAsJsonObject().get("material_id").getAsString());
    }

    @Test
    public void youTubePlayerReportsTheView() throws Exception {
        // The YouTube player is opened directly with its two extras. Its videoId extra holds the
        // full link, and its id extra is the material id it reports.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchYouTubeVideoActivity.class);
        intent.putExtra("videoId", "https://youtu.be/dQw4w9WgXcQ");
        intent.putExtra("id", "m-1");
        close(open(WatchYouTubeVideoActivity.class, intent));
        assertTrue(TestBackend.until(() -> views().size() == 1));
        // Closing the player is enough to report a view for m-1.
        assertEquals("m-1", views().get(0).getAsJsonObject().get("material_id").getAsString());
    }
}
