/*
 * Checks the teacher's gallery under Robolectric against the test backend. It covers adding a
 * picked and cropped photo and a video link, editing and deleting an item, the new-item form's
 * refusals, and the student's view. Screens are opened from the intent the previous screen
 * started, and their result is handed back to the gallery by hand with receiveResult, since
 * Robolectric does not pass results between activities itself. Stored items are read back from the
 * backend's gallery list by position.
 */
package com.lorlavio.example.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.gallery.Screens.choose;
import static com.lorlavio.example.gallery.Screens.opened;
import static com.lorlavio.example.gallery.Screens.shown;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.gallery.GalleryViewStudentActivity;
import com.lorlavio.example.teacher.views.activity.gallery.EditPhotoActivity;
import com.lorlavio.example.teacher.views.activity.gallery.GalleryViewActivity;
import com.lorlavio.example.teacher.views.activity.gallery.NewPhotoActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * This is built fresh for each test, and the helpers hand it the results of the screens it
     * starts.
     */
    private GalleryViewActivity gallery;

    @Before
    public void openGallery() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // Granted before any screen starts, so the screens' permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the teacher's home opens the gallery with no extras
        gallery = Robolectric.buildActivity(GalleryViewActivity.class).setup().get();
    }

    // the teacher taps the new-photo button, fills the form, and is back on the gallery when it is sent
    private NewPhotoActivity newItem(String name, String description) {
        gallery.findViewById(R.id.fbCreateNew).performClick();
        // opened builds the new-item screen from the intent that the button click started.
        NewPhotoActivity screen = opened(NewPhotoActivity.class);
        ((EditText) screen.findViewById(R.id.name_edittext)).setText(name);
        ((EditText) screen.findViewById(R.id.edtDescription)).setText(description);
        return screen;
    }

    private void send(NewPhotoActivity screen) throws Exception {
        screen.findViewById(R.id.imbDone).performClick();
        // Waits until the form has set result code 105 after sending.
        assertTrue(TestBackend.until(() -> shadowOf(screen).getResultCode() == 105));
        // An intent naming the same screen matches the request the gallery started, so the gallery
        // handles it as the form's return and reloads its list.
        shadowOf(gallery).receiveResult(new Intent(gallery, NewPhotoActivity.class), 105, null);
    }

    private void video(NewPhotoActivity screen, String link) throws Exception {
        // Item 1 of the file type drop-down is the video link choice. The link goes into the same
        // field that otherwise opens the picker.
        choose(screen.findViewById(R.id.autoCompleteFile), 1);
        ((EditText) screen.findViewById(R.id.file_upload_edittxt)).setText(link);
    }

    // a video link "Lab" is added and the teacher taps its edit icon
    private EditPhotoActivity editLab() throws Exception {
        NewPhotoActivity screen = newItem("Lab", "Chemistry lab");
        video(screen, "dQw4w9WgXcQ");
        send(screen);
        assertShows(gallery, "Lab");
        // The new item is the only one, so this edit icon is Lab's.
        gallery.findViewById(R.id.imvEdit).performClick();
        return opened(EditPhotoActivity.class);
    }

    private JsonObject stored(int index) {
        return TestBackend.server.list("gallery").get(index).getAsJsonObject();
    }

    @Test
    public void teacherUploadsAPhotoAndAVideoLinkThatStudentsSeeToo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hall.png");
        // A real 40 by 30 PNG in the cache directory serves as the picked photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NewPhotoActivity screen = newItem("Lecture hall", "Our new lecture hall");
        screen.findViewById(R.id.file_upload_edittxt).performClick();
        // Tapping the file field opens a chooser dialog, and its gallery button starts an
        // ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen writes the cropped picture where it was asked to
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri cropped = UCrop.getOutput(crop);
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        send(screen);

        screen = newItem("Annual day", "Highlights of the annual day");
        // A full video URL is accepted here, while editLab passes the bare video id.
        video(screen, "https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        send(screen);

        assertEquals(0, stored(0).get("type").getAsInt());
        // The photo's link is a path under the files.base.url property. The served bytes must
        // equal the compressed_ file that the screen wrote to the cache, not the picked file.
        try (InputStream served = new URL(System.getProperty("files.base.url") + stored(0).get("link").getAsString()).openStream()) {
            File sent = RuntimeEnvironment.getApplication().getCacheDir().listFiles((dir, name) -> name.startsWith("compressed_"))[0];
            assertArrayEquals(Files.readAllBytes(sent.toPath()), served.readAllBytes());
        }
        assertEquals(1, stored(1).get("type").getAsInt());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", stored(1).get("link").getAsString());
        assertShows(gallery, "Lecture hall\nAnnual day");

        // Clears the teacher's started screens so none is taken for the student's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestBackend.signIn("9000000002", "222222");
        GalleryViewStudentActivity student = Robolectric.buildActivity(GalleryViewStudentActivity.class).setup().get();
        assertShows(student, "Lecture hall\nAnnual day");
        assertEquals(View.GONE, student.findViewById(R.id.imvEdit).getVisibility());
    }

    @Test
    public void teacherEditsAnItemAndDeletesIt() throws Exception {
        EditPhotoActivity edit = editLab();
        assertTrue(shown(edit).contains("Chemistry lab"));
        ((EditText) edit.findViewById(R.id.edtTitle)).setText("Science lab");
        edit.findViewById(R.id.fabEdit).performClick();
        // The edit screen reports the same code as the new-item form, and the title change is
        // already stored.
        assertTrue(TestBackend.until(() -> shadowOf(edit).getResultCode() == 105));
        assertEquals("Science lab", stored(0).get("name").getAsString());
        shadowOf(gallery).receiveResult(new Intent(gallery, EditPhotoActivity.class), 105, null);
        assertShows(gallery, "Science lab");

        gallery.findViewById(R.id.imvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the list empty, the gallery shows its empty-state text view.
        assertTrue(TestBackend.until(() -> gallery.findViewById(R.id.txtNoLiveClass).getVisibility() == View.VISIBLE));
        assertEquals(0, TestBackend.server.list("gallery").size());
    }

    @Test
    public void newItemFormRefusesWhatItChecks() throws Exception {
        NewPhotoActivity screen = newItem("", "A photo");
        screen.findViewById(R.id.imbDone).performClick();
        // The checks run in order: a title, then a picked picture, then a valid video link once
        // the video choice is made. Each refusal shows its string resource, and nothing is stored.
        assertShows(screen, screen.getString(R.string.please_enter_title));
        ((EditText) screen.findViewById(R.id.name_edittext)).setText("Library");
        screen.findViewById(R.id.imbDone).performClick();
        assertShows(screen, screen.getString(R.string.pick_image));
        video(screen, "not a video link");
        screen.findViewById(R.id.imbDone).performClick();
        assertShows(screen, screen.getString(R.string.enter_correct_yutube_url));
        assertEquals(0, TestBackend.server.list("gallery").size());
    }

    @Test
    public void editOfAnItemDeletedMeanwhileIsRefused() throws Exception {
        EditPhotoActivity edit = editLab();
        // The item is removed from the backend after the edit screen has opened it, so saving gets
        // a server error.
        TestBackend.server.list("gallery").remove(0);
        edit.findViewById(R.id.fabEdit).performClick();
        assertShows(edit, edit.getString(R.string.server_error_try));
    }
}
