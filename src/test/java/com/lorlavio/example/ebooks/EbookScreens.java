package com.lorlavio.example.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** What the e-book and syllabus tests do on the screens as a user: open, type into a dialog, confirm, pick a file. */
final class EbookScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private EbookScreens() {
    }

    /** Signs in and selects the batch b1, as the home screen does with the user's first batch. */
    static void signIn(String number, String pin) throws Exception {
        // The backend must be running before the sign-in, which goes through it.
        TestBackend.start();
        TestBackend.signIn(number, pin);
        // Set after the sign-in, so the screens read b1 as the batch in use.
        Config.setSelectedBatchId("b1");
        // Granted up front, so the file-picking and download steps do not stop at a permission
        // request that no one answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume and attaches the window.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work posted to the main looper during setup, so the first checks see what the
        // screen did on opening.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen that this one started last. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent off the queue of started screens, so the next call sees a later one;
        // null if nothing was started.
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    /** The list screen (no extras, as the dashboard opens it), then its add button: the edit screen, with one new subject. */
    static <T extends Activity> T editScreenWithSubject(Class<? extends Activity> list, Class<T> edit, String subject) throws Exception {
        Activity listScreen = open(list, new Intent());
        listScreen.findViewById(R.id.fbCreateNew).performClick();
        T editScreen = next(listScreen, edit);
        editScreen.findViewById(R.id.llAddAnother).performClick();
        typeAndOk(subject);
        shows(editScreen, subject);
        return editScreen;
    }

    static String shown(Activity screen) {
        // Only the activity's own window is read: text in a dialog is not part of it.
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Runs the looper until the screen shows this text (or time is up), and checks that it does. */
    static void shows(Activity screen, String text) throws Exception {
        // The result of until is not used here; the assertion below checks again and prints the
        // whole screen text on failure.
        TestBackend.until(() -> shown(screen).contains(text));
        assertTrue(shown(screen), shown(screen).contains(text));
    }

    /** Runs the looper until the screen no longer shows this text, and checks that it does not. */
    static void hides(Activity screen, String text) throws Exception {
        TestBackend.until(() -> !shown(screen).contains(text));
        assertTrue(shown(screen), !shown(screen).contains(text));
    }

    /** Taps the item, which opens the PDF viewer on this file; returns the viewer's intent. */
    static Intent opensViewer(Activity screen, View item, String url) {
        item.performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        // Only the viewer's class and its "url" extra are checked; the viewer itself is not opened
        // here.
        assertEquals(ViewPdfTeacherActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra("url"));
        return viewer;
    }

    /** Types into the open dialog's name field and presses its OK button. */
    static Dialog typeAndOk(String text) {
        // The latest shown dialog, so call this only after the dialog has opened; one opened later
        // takes its place.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    /** Answers "Yes" to the open "Are you sure" question. */
    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The view of this row of the screen's list, laid out. */
    static View row(Activity screen, int index, int viewId) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView has no child rows until it is measured and laid out; the 1000 by 2000
        // pixel box holds the few rows these tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The index counts laid-out children, so a row outside the box, or past the end, is null
        // and fails here.
        return list.getChildAt(index).findViewById(viewId);
    }

    /** In the file dialog that is open: types the name, taps the path, "PDF", and picks this file in the picker. */
    static Dialog uploadFile(Activity screen, String name, File file) {
        // Kept, because the path tap below opens a second dialog that then becomes the latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.txtPath).performClick();
        // The type chooser opened by the path tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogPDF).performClick();
        // The picker's request as it was started for a result; receiveResult answers that same
        // request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // One absolute path in the "SELECTED_DOCS" list, as the picker hands it back.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(file.getAbsolutePath()))));
        return dialog;
    }

    /**
     * On an edit screen with one subject: an empty subject name, an empty file name (at OK and at the
     * path) and no file chosen are each asked for, with these messages.
     */
    static void asksForNamesAndFile(Activity edit, int fileButton, String nameMessage, String fileMessage) {
        edit.findViewById(R.id.llAddAnother).performClick();
        // Each step reads the latest toast, so the steps run in this order and each one must raise
        // its own message.
        typeAndOk("");
        assertEquals("Please enter subject name", ShadowToast.getTextOfLatestToast());
        row(edit, 0, fileButton).performClick();
        Dialog fileDialog = typeAndOk("");
        assertEquals(nameMessage, ShadowToast.getTextOfLatestToast());
        // With an empty name the path tap is refused before the type chooser opens, so the file
        // dialog stays the latest one for the next typeAndOk.
        fileDialog.findViewById(R.id.txtPath).performClick();
        assertEquals(nameMessage, ShadowToast.getTextOfLatestToast());
        typeAndOk("Term 1");
        assertEquals(fileMessage, ShadowToast.getTextOfLatestToast());
    }

    /** On an edit screen with one subject, after the session has ended: the upload fails, and OK asks for a file. */
    static void uploadFailsOnceSignedOut(Activity edit, int fileButton, String fileMessage) throws Exception {
        // A token the backend does not accept, so the calls that follow are refused.
        Config.setJwtToken("expired");
        row(edit, 0, fileButton).performClick();
        Dialog fileDialog = uploadFile(edit, "Term 1", file("term1.pdf"));
        shows(edit, "Uploading failed");
        // The failed upload attached no file, so OK still asks for one.
        fileDialog.findViewById(R.id.btnOk).performClick();
        assertEquals(fileMessage, ShadowToast.getTextOfLatestToast());
    }

    /** A file on the device, as the picker hands it over (a copy in the cache's "picked" folder). */
    static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + name);
        // The folder does not exist in a fresh app's cache.
        file.getParentFile().mkdirs();
        // Overwrites a file of the same name left by an earlier call.
        Files.write(file.toPath(), content(name));
        return file;
    }

    static byte[] content(String name) {
        // A PDF header followed by the name, so each file's bytes differ and can be compared after
        // a download; "laws.pdf" gives "%PDF-1.4 laws.pdf", 17 bytes.
        return ("%PDF-1.4 " + name).getBytes(StandardCharsets.UTF_8);
    }
}
