/*
 * Drives the teacher dashboard under Robolectric against TestBackend. signIn opens the dashboard,
 * batchList switches it to the batch tab, detail taps a batch row and opens the screen that tap
 * started, and edit opens the edit screen from that detail screen. Each test checks both what the
 * screens show and the record TestBackend.server keeps under "batches", so every change is
 * followed from the UI to the stored data. detailIntent is state shared between steps: detail
 * records the intent it opened so that a later result can be handed back to the dashboard with
 * that same intent.
 */
package com.lorlavio.example.batches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.EditBatchV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's batches: a batch's details, editing and deleting it, with the teachers to pick from. */
@RunWith(RobolectricTestRunner.class)
public class TeacherBatchesTest {

    /**
     * Set anew before each test by signIn. batchList and the final result delivery both act on
     * this instance, so it must stay the dashboard the detail screen was started from.
     */
    private TeacherDashboardActivity dashboard;

    /**
     * The backend is started before signIn because the sign-in and every screen opened afterwards
     * work against it. The value signIn returns is used as the intent that opens the dashboard as
     * the signed-in teacher.
     */
    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        dashboard = Screens.open(TeacherDashboardActivity.class, TestBackend.signIn("9000000001", "111111"));
    }

    // the dashboard's batch tab lists the batches; tapping one opens its details
    private RecyclerView batchList() throws Exception {
        // The fragment in the frame is captured before the tab switch so that the wait below can
        // tell when the batch tab's fragment has replaced it. Reading the frame straight after
        // setSelectedItemId could still return the old fragment.
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.batch);
        TestBackend.until(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != before);
        // The list is taken from the view of whichever fragment now fills the frame, so the batch
        // tab's layout must carry R.id.recycler_view.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Filled in by detail so that a test can later deliver the detail screen's result to the
     * dashboard through receiveResult with the intent that opened it.
     */
    private Intent detailIntent;

    /**
     * Taps the mbView control in the row that shows this batch name. The started intent is stored
     * in detailIntent before the activity is built from it.
     */
    private ClassDetailTeacherActivity detail(String name) throws Exception {
        Screens.tapRow(batchList(), name, R.id.mbView);
        detailIntent = TestBackend.started();
        return Screens.open(ClassDetailTeacherActivity.class, detailIntent);
    }

    /**
     * Waits for the detail screen's "Started on" text, meaning its batch has loaded, before
     * tapping edit. The edit screen is returned only once its name field is non-empty, so a name
     * that a test types is not replaced afterwards by the batch's loaded name.
     */
    private EditBatchV2Activity edit(ClassDetailTeacherActivity detail) throws Exception {
        assertTrue(Screens.shows(detail, "Started on"));
        detail.findViewById(R.id.imbEdit).performClick();
        EditBatchV2Activity edit = Screens.open(EditBatchV2Activity.class, TestBackend.started());
        assertTrue(TestBackend.until(() -> ((EditText) edit.findViewById(R.id.batch_name_Text)).length() > 0));
        return edit;
    }

    @Test
    public void classDetailShowsTheBatch() throws Exception {
        ClassDetailTeacherActivity detail = detail("Class 10 Mathematics");
        assertTrue(Screens.shows(detail, "Algebra and geometry for class 10"));
        String shown = Screens.shown(detail);
        assertTrue(shown, shown.contains("Class 10 Mathematics") && shown.contains("Free") && shown.contains("Asha Verma"));
        // The count is compared as the text the view displays.
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.txtStudentCount)).getText().toString());
    }

    @Test
    public void editedBatchShowsItsNewNameInTheList() throws Exception {
        ClassDetailTeacherActivity detail = detail("Class 10 Mathematics");
        EditBatchV2Activity edit = edit(detail);
        // the teachers to pick from came from user/teachers; the batch's teacher is picked
        MultiAutoCompleteTextView teachers = edit.findViewById(R.id.autoCompleteTeacher);
        assertTrue(teachers.getText().toString().contains("Asha Verma"));
        ((EditText) edit.findViewById(R.id.batch_name_Text)).setText("Class 10 Maths (evening)");
        edit.findViewById(R.id.imbDone).performClick();
        assertTrue(Screens.shows(edit, "Batch created successfully"));
        // The new name is checked on the stored record b1 as well as on screen, which shows the
        // save reached the backend.
        assertEquals("Class 10 Maths (evening)", Screens.stored("batches", "b1").get("name").getAsString());
        // the picked teacher's id is the one user/teachers gave for the name
        assertEquals("[\"t1\"]", Screens.stored("batches", "b1").get("teachers").toString());

        // The results are chained by hand. The detail screen first receives code 105 for the edit
        // it started, which makes it finish. The dashboard then receives 105 for detailIntent,
        // after which its list shows the new name.
        TestBackend.until(() -> edit.isFinishing());
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 105, null);
        assertTrue(detail.isFinishing());
        shadowOf(dashboard).receiveResult(detailIntent, 105, null);
        assertTrue(Screens.shows(dashboard, "Class 10 Maths (evening)"));
    }

    @Test
    public void editWithoutANameOrOfAGoneBatchIsNotSaved() throws Exception {
        EditBatchV2Activity edit = edit(detail("Class 10 Mathematics"));
        ((EditText) edit.findViewById(R.id.batch_name_Text)).setText("");
        edit.findViewById(R.id.imbDone).performClick();
        assertTrue(Screens.shows(edit, "Please select batch name"));

        ((EditText) edit.findViewById(R.id.batch_name_Text)).setText("Renamed");
        // With b1 removed from the server's list, the next save fails. The screen reports that it
        // was unsuccessful and stays open.
        TestBackend.server.list("batches").remove(Screens.stored("batches", "b1"));
        edit.findViewById(R.id.imbDone).performClick();
        assertTrue(Screens.shows(edit, "Batch creation unsuccessful"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deletedBatchLeavesTheList() throws Exception {
        EditBatchV2Activity edit = edit(detail("Class 12 Physics"));
        edit.findViewById(R.id.imbDelete).performClick();
        // Delete asks for confirmation in an AlertDialog, and only its positive button goes on to
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.shows(edit, "Batch delete successfully"));
        assertNull(Screens.stored("batches", "b2"));

        // batchList is called again on the still-open dashboard. The wait checks that the other
        // batch is still listed while the deleted one is gone.
        RecyclerView list = batchList();
        assertTrue(TestBackend.until(() -> Screens.rows(list).contains("Class 10 Mathematics") && !Screens.rows(list).contains("Class 12 Physics")));
    }
}
