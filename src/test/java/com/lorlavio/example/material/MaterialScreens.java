package com.lorlavio.example.material;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialDocumentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialUploadActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives the study material screens as a user does: signs in, opens screens, fills dialogs, picks files. */
final class MaterialScreens {

    /** Signs in; the selected batch b1 as the home sets it once it lists the batches; the storage permissions granted. */
    static void signIn(String number, String pin) throws Exception {
        TestBackend.signIn(number, pin);
        Config.setSelectedBatchId("b1");
        Config.setSelectedBatchName("Class 10 Mathematics");
        Config.setSelectedBatchType("free");
        // Granted up front so that picking files or using the camera does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Holds each open screen's controller so later steps can drive its lifecycle. Only close
     * removes an entry, and the map is static, so screens left open stay in it across tests.
     */
    private static final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /** Starts a screen as the system does on an intent, to resumed. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate and resume, and makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the screen that this one started last, with the intent it sent; this one goes to the background. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Runs pending main-thread work, so a startActivity queued by a click has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // This consumes the intent, so a second call returns the next started screen, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on no started screen, or on a different one than expected, and names the intent it
        // found.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        // As on a device, the old screen pauses before the new one resumes and stops after it.
        opened.get(from).pause();
        T next = open(type, intent);
        opened.get(from).stop();
        return next;
    }

    /** Leaves the screen (back), as far as its end (onDestroy). */
    static void close(Activity screen) {
        // Throws if the screen was not opened through open. The idle afterwards runs work posted
        // by the teardown.
        opened.remove(screen).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen finished: the one that started it comes back with its result. */
    static void back(Activity from, Activity to) {
        opened.get(from).pause();
        // The restarted screen gets its result before onResume, in the order Android uses.
        opened.get(to).restart().start();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        opened.get(to).resume();
        close(from);
    }

    /** The documents screen finished: the material screen comes back and, told of a change, loads the material again. */
    static void backToList(StudyMaterialDocumentsActivity documents, StudyMaterialListActivity list) throws Exception {
        // Read before going back. The wait then passes only once the list has stored a newer load.
        long loaded = Config.preferences.getLong("b1_material_teacher_ts", 0);
        back(documents, list);
        TestBackend.until(() -> Config.preferences.getLong("b1_material_teacher_ts", 0) != loaded);
    }

    static View decor(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Taps the chapter on the teacher's material screen and opens its documents screen. */
    static StudyMaterialDocumentsActivity openChapter(StudyMaterialListActivity list, String chapter) throws Exception {
        inRow(decor(list), chapter, R.id.chapterRootLayout).performClick();
        return next(list, StudyMaterialDocumentsActivity.class);
    }

    /** Uploads a file to the chapter from its documents screen, back to the material screen once it lists it. */
    static void upload(StudyMaterialListActivity list, String chapter, String fileName, byte[] bytes, String name) throws Exception {
        upload(list, chapter, "File", fileName, bytes, name);
    }

    static void upload(StudyMaterialListActivity list, String chapter, String type, String fileName, byte[] bytes, String name) throws Exception {
        StudyMaterialDocumentsActivity documents = openChapter(list, chapter);
        documents.findViewById(R.id.fabFile).performClick();
        StudyMaterialUploadActivity upload = next(documents, StudyMaterialUploadActivity.class);
        uploadFile(upload, type, fileName, bytes, name);
        back(upload, documents);
        backToList(documents, list);
    }

    /** A one-page PDF. */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes();

    static String shown(Activity screen) {
        return StartAppTest.shown(decor(screen));
    }

    static boolean shows(Activity screen, String text) throws Exception {
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** Types into the latest dialog's field and presses its OK. */
    static void fillIn(int field, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The teacher's material screen of batch b1, as the home's study material tile opens it. */
    static StudyMaterialListActivity materialScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialListActivity.class);
        intent.putExtra("batchid_view", "b1");
        intent.putExtra("batch_name", "Class 10 Mathematics");
        StudyMaterialListActivity screen = open(StudyMaterialListActivity.class, intent);
        // Either the no-data message or the tabs means the first load has finished.
        TestBackend.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The material screen with subject Physics and its chapter Motion added. */
    static StudyMaterialListActivity materialScreenWithChapter() throws Exception {
        StudyMaterialListActivity list = materialScreen();
        addSubject(list, "Physics");
        // Waits for the subject to show before adding the chapter, because the chapter dialog
        // lists the subjects.
        shows(list, "Physics");
        addChapter(list, "Motion");
        shows(list, "Motion");
        return list;
    }

    /** Stores a video link in the first chapter with the upload screen's call, as it makes it once YouTube confirms the link. */
    static String storeVideo(String name, String link) throws Exception {
        // The video goes under the first stored subject and chapter.
        String subject = TestBackend.server.list("material_subjects").get(0).getAsJsonObject().get("_id").getAsString();
        String chapter = TestBackend.server.list("material_chapters").get(0).getAsJsonObject().get("_id").getAsString();
        APIClient.getClient().create(APIInterface.class).studymaterialuploadForVideo(Config.getJwtToken(), null, link,
                subject, chapter, name, "2", "b1", false, "0").execute();
        JsonArray materials = TestBackend.server.list("materials");
        // New materials are appended, so the last one is the one just stored.
        return materials.get(materials.size() - 1).getAsJsonObject().get("_id").getAsString();
    }

    /** Whether the teacher's material screen has loaded (and kept) material with this text. */
    static boolean loaded(String text) {
        return Config.preferences.getString("b1_material_teacher", "").contains(text);
    }

    /** The views that the stand-in recorded. */
    static JsonArray views() {
        return TestBackend.server.list("views");
    }

    /** Adds a subject with the screen's add-subject button. */
    static void addSubject(StudyMaterialListActivity screen, String name) {
        screen.findViewById(R.id.fabSubject).performClick();
        fillIn(R.id.name_edittext, name);
    }

    /** Adds a chapter to the first subject with the screen's add-chapter button. */
    static void addChapter(StudyMaterialListActivity screen, String name) {
        screen.findViewById(R.id.fabChapter).performClick();
        AutoCompleteTextView subjects = ShadowDialog.getLatestDialog().findViewById(R.id.autoCompleteFile);
        // Picks the first subject as if it were tapped. The text alone does not select it.
        subjects.getOnItemClickListener().onItemClick(null, null, 0, 0);
        fillIn(R.id.txtChapterName, name);
    }

    /** The view of this id in the row (a parent of the text) that shows this text. */
    static View inRow(View root, String text, int id) throws Exception {
        // Waits for the text, then climbs from its view through the parents. The innermost one
        // holding the id wins, so the view comes from that row and not a neighbour.
        TestBackend.until(() -> find(root, text) != null);
        for (View row = find(root, text); row != null; row = (View) row.getParent()) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // FIND_VIEWS_WITH_TEXT matches any case-insensitive substring. Only an exact, visible
            // match is kept.
            if (text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Opens the options menu (this button) of the row that shows this text and picks this option. */
    static void option(Activity screen, String row, int menuButton, int option) throws Exception {
        inRow(decor(screen), row, menuButton).performClick();
        popup(option);
    }

    /** Presses this button of the options popup that the last menu opened. */
    private static void popup(int button) {
        // The popup exists only once the menu click has run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Answers yes to the latest confirmation dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        for (JsonElement item : TestBackend.server.list(list)) {
            names.add(item.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** On the upload screen: the type (File or Audio), a file with these bytes picked, the name; then Done. */
    static void uploadFile(StudyMaterialUploadActivity upload, String type, String fileName, byte[] bytes, String name) throws Exception {
        AutoCompleteTextView types = upload.findViewById(R.id.autoCompleteFile);
        types.setText(type, false);
        // setText with false neither filters nor selects, so the selection listener is called
        // directly with the type's list position.
        types.getOnItemClickListener().onItemClick(null, null, "File".equals(type) ? 2 : 3, 0);
        upload.findViewById(R.id.file_upload_edittxt).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivity();
        // The file must exist before the picker's result arrives, because the screen reads it from
        // this path.
        File file = new File(upload.getExternalFilesDir("Documents"), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // A File pick comes back as a path list under SELECTED_DOCS. Other types come back as a
        // file URI in the intent's data.
        Intent picked = "File".equals(type)
                ? new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(file.getPath())))
                : new Intent().setData(Uri.fromFile(file));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, picked);
        ((EditText) upload.findViewById(R.id.name_edittext)).setText(name);
        upload.findViewById(R.id.imvDone).performClick();
        TestBackend.until(upload::isFinishing);
    }
}
