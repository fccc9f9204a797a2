package com.lorlavio.example.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeacherMaterialTest {

    @Before
    public void signInTeacher() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // as the teacher's home does once it lists the batches
        Config.setSelectedBatchId("b1");
        Config.setSelectedBatchName("Class 10 Mathematics");
        Config.setSelectedBatchType("free");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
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
        StudyMaterialListActivity screen = Robolectric.buildActivity(StudyMaterialListActivity.class, intent).setup().get();
        TestBackend.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        return screen;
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
        subjects.getOnItemClickListener().onItemClick(null, null, 0, 0);
        fillIn(R.id.txtChapterName, name);
    }

    /** The view of this id in the row (a parent of the text) that shows this text. */
    static View inRow(View root, String text, int id) {
        View found = find(root, text);
        for (View row = found; row != null; row = (View) row.getParent()) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses this button of the options popup that the last menu opened. */
    static void popup(int button) {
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

    @Test
    public void teacherAddsRenamesAndDeletesSubjects() throws Exception {
        StudyMaterialListActivity screen = materialScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());

        addSubject(screen, "Physics");
        assertTrue(shown(screen), shows(screen, "Physics"));
        addSubject(screen, "Chemistry");
        assertTrue(shown(screen), shows(screen, "Chemistry"));

        addSubject(screen, "physics");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.subject_already_exists)));
        addSubject(screen, " ");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.subject_field_is_empty)));
        assertEquals(Arrays.asList("Physics", "Chemistry"), names("material_subjects"));

        inRow(screen.getWindow().getDecorView(), "Physics", R.id.ibSubjectMenuBar).performClick();
        popup(R.id.mbEdit);
        fillIn(R.id.name_edittext, "Physics I");
        assertTrue(shown(screen), shows(screen, "Physics I"));

        inRow(screen.getWindow().getDecorView(), "Chemistry", R.id.ibSubjectMenuBar).performClick();
        popup(R.id.mbDelete);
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
        addChapter(screen, "Waves");
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.chapter_already_exists)));

        View list = screen.getWindow().getDecorView();
        inRow(list, "Motion", R.id.ibChapterMenuBar).performClick();
        popup(R.id.mbEdit);
        fillIn(R.id.name_edittext, "Laws of Motion");
        assertTrue(shown(screen), shows(screen, "Laws of Motion"));

        inRow(list, "Waves", R.id.ibChapterMenuBar).performClick();
        popup(R.id.mbDelete);
        confirm();
        assertTrue(shown(screen), shows(screen, screen.getString(R.string.chapter_deleted_sucessfully)));
        assertEquals(Arrays.asList("Laws of Motion", "Optics", "Heat"), names("material_chapters"));

        ((CheckBox) inRow(list, "Optics", R.id.mbCheckBox)).setChecked(true);
        ((CheckBox) inRow(list, "Heat", R.id.mbCheckBox)).setChecked(true);
        screen.findViewById(R.id.imbDelete).performClick();
        confirm();
        assertTrue(TestBackend.until(() -> names("material_chapters").size() == 1));
        assertTrue(shown(screen), TestBackend.until(() -> !shown(screen).contains("Optics") && !shown(screen).contains("Heat")));
        assertTrue(shown(screen).contains("Laws of Motion"));
    }
}
