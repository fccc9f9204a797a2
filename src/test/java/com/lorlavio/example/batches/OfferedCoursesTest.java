/*
 * Opens the teacher dashboard with the Intent returned by TestBackend.signIn and attaches a new
 * TeacherOnBoardFragment through OpenFragment. It keeps that fragment's list and create button in
 * fields for the tests. fill drives the offering dialog shared by create, edit and delete, and
 * first checks that b1's name is the only free-batch choice. One test goes through create, edit
 * and delete and checks the stored offerings. The other checks the two input messages and the
 * refusal after the batch is removed.
 */
package com.lorlavio.example.batches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.fragment.TeacherOnBoardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The courses offered to new students (TeacherOnBoardFragment, shown in the teacher's dashboard): new, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OfferedCoursesTest {

    private TeacherDashboardActivity dashboard;
    private RecyclerView list;
    private View create;

    @Before
    public void openOfferedCourses() throws Exception {
        TestBackend.start();
        dashboard = Screens.open(TeacherDashboardActivity.class, TestBackend.signIn("9000000001", "111111"));
        TeacherOnBoardFragment offered = new TeacherOnBoardFragment();
        dashboard.OpenFragment(offered);
        // The fragment's view exists only once the transaction has run. This wait is not asserted,
        // so a missing view fails at the next line instead.
        TestBackend.until(() -> offered.getView() != null);
        list = offered.getView().findViewById(R.id.recycler_view);
        create = offered.getView().findViewById(R.id.fbCreateNew);
    }

    // the offering dialog: the name typed, the free batch picked from those batches/free lists
    private Dialog fill(String name, boolean pickBatch) throws Exception {
        Dialog dialog = Screens.dialogWith(R.id.actvFreeBatch);
        AutoCompleteTextView batch = dialog.findViewById(R.id.actvFreeBatch);
        // Waits until the adapter exists and holds exactly one entry, so reading item 0 does not
        // race the load.
        assertTrue(TestBackend.until(() -> batch.getAdapter() != null && batch.getAdapter().getCount() == 1));
        assertEquals("Class 10 Mathematics", batch.getAdapter().getItem(0));
        ((EditText) dialog.findViewById(R.id.txtName)).setText(name);
        if (pickBatch) {
            // Passing false sets the text without filtering or opening the dropdown. The item
            // listener is then called directly with position 0, as if the first entry had been
            // picked.
            batch.setText("Class 10 Mathematics", false);
            batch.getOnItemClickListener().onItemClick(null, batch, 0, 0);
        }
        return dialog;
    }

    @Test
    public void offeringIsCreatedEditedAndDeleted() throws Exception {
        create.performClick();
        // The save button is the same whether creating or editing; the dialog is found by its
        // actvFreeBatch view.
        fill("Foundation Maths", true).findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(dashboard, "Created Successfully"));
        assertTrue(TestBackend.until(() -> Screens.rows(list).contains("Foundation Maths\nClass 10 Mathematics")));

        Screens.tapRow(list, "Foundation Maths", R.id.imvEdit);
        fill("Foundation Maths (weekend)", false).findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(dashboard, "Edited successfully"));
        assertTrue(TestBackend.until(() -> Screens.rows(list).contains("Foundation Maths (weekend)")));
        // The edit did not pick the batch again, yet the stored offering keeps batch_id b1.
        assertEquals("b1", TestBackend.server.list("offerings").get(0).getAsJsonObject().get("batch_id").getAsString());

        Screens.tapRow(list, "Foundation Maths (weekend)", R.id.imvEdit);
        fill("Foundation Maths (weekend)", false).findViewById(R.id.mbDelete).performClick();
        assertTrue(Screens.shows(dashboard, "Deleted Successfully"));
        // Once the last offering is deleted, the list is hidden rather than shown with zero rows.
        assertTrue(TestBackend.until(() -> list.getVisibility() != View.VISIBLE));
        assertEquals(0, TestBackend.server.list("offerings").size());
    }

    @Test
    public void offeringNeedsANameAndAFreeBatch() throws Exception {
        create.performClick();
        // The batch is picked but the name is empty, so only the name message is expected.
        Dialog dialog = fill("", true);
        dialog.findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(dashboard, "Enter your course name"));

        create.performClick();
        // This time the name is filled but no batch is picked.
        fill("Foundation Maths", false).findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(dashboard, "Select your batch first"));

        // the batch was removed after the list was loaded: the stand-in refuses
        create.performClick();
        dialog = fill("Foundation Maths", true);
        TestBackend.server.list("batches").remove(Screens.stored("batches", "b1"));
        dialog.findViewById(R.id.mbSave).performClick();
        assertTrue(Screens.shows(dashboard, "Server error, please try again"));
        // After the refusal, nothing was added to offerings.
        assertEquals(0, TestBackend.server.list("offerings").size());
    }
}
