/*
 * Checks the teacher's fee groups: making a group through the new-group form and its students
 * picker, and deleting a selected group. Each test starts from the groups screen opened in
 * openGroups, after Fees.signInWithTermFees sets up a single group, Term fees, as the count checks
 * of 1 show. The form helpers move between screens with Fees.opened and Fees.back, and the groups
 * controller in the field is reused across a test's screens. Results are checked both on screen
 * and in the feegroups and feepayments records the server holds.
 */
package com.lorlavio.example.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.money.ManageFeeGroupActivity;
import com.lorlavio.example.teacher.views.activity.money.ManageFeeStudentsActivity;
import com.lorlavio.example.teacher.views.activity.money.NewFeeGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The teacher's fee groups (Fees tile, Groups button): a new group with its installments and students, deleting groups. */
@RunWith(RobolectricTestRunner.class)
public class FeeGroupsTest {

    /**
     * Kept as a controller rather than the activity, since Fees.back takes the controller of the
     * screen being returned to.
     */
    private ActivityController<ManageFeeGroupActivity> groups;

    @Before
    public void openGroups() throws Exception {
        Fees.signInWithTermFees("9000000001", "111111");
        groups = Robolectric.buildActivity(ManageFeeGroupActivity.class).setup();
        // The groups screen counts as loaded once the one existing group, Term fees, is shown.
        TestBackend.until(() -> Fees.shown(groups.get()).contains("Term fees"));
    }

    /** The new-group form, opened by the groups' create button, named and with its first installment's amount. */
    private ActivityController<NewFeeGroupActivity> newGroup(String name, String amount) throws Exception {
        groups.get().findViewById(R.id.fbCreateNew).performClick();
        // The form is taken from the activity the create button started; it already has a first
        // installment row, row 0, to fill in.
        ActivityController<NewFeeGroupActivity> form = Fees.opened(NewFeeGroupActivity.class);
        ((EditText) form.get().findViewById(R.id.txtName)).setText(name);
        ((EditText) Fees.row(form.get().getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.newInstallmentAmount)).setText(amount);
        return form;
    }

    /** Picks the first student on the students screen that the form opens and brings the pick back. */
    private static void addFirstStudent(ActivityController<NewFeeGroupActivity> form) throws Exception {
        form.get().findViewById(R.id.llStudents).performClick();
        ManageFeeStudentsActivity students = Fees.opened(ManageFeeStudentsActivity.class).get();
        TestBackend.until(() -> Fees.shown(students).contains("Ravi Kumar"));
        // Clicks image in the first student row, Ravi Kumar's, and then fbCreateNew on this screen
        // before going back.
        Fees.row(students.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.image).performClick();
        students.findViewById(R.id.fbCreateNew).performClick();
        Fees.back(form, students);
    }

    @Test
    public void newGroupWithAnInstallmentAndAStudentIsListed() throws Exception {
        ActivityController<NewFeeGroupActivity> form = newGroup("Lab fees", "750");
        addFirstStudent(form);
        form.get().findViewById(R.id.fbCreateNew).performClick();

        assertTrue(TestBackend.until(() -> form.get().isFinishing()));
        // Index 1 because Term fees is record 0, so the new group is the second stored.
        JsonObject group = TestBackend.server.list("feegroups").get(1).getAsJsonObject();
        assertEquals("Lab fees", group.get("name").getAsString());
        assertEquals("s1", group.getAsJsonArray("students").get(0).getAsString());
        // The amount typed as text, 750, is stored as a number.
        assertEquals(750, group.getAsJsonArray("installments").get(0).getAsJsonObject().get("amount").getAsInt());
        Fees.back(groups, form.get());
        // The row text lists name, student count and installment count on separate lines; the last
        // argument true asks that it be shown.
        Fees.shows(groups.get(), "Lab fees\n1 Students\n1 Installments", true);
    }

    @Test
    public void groupNeedsANameAndStudents() throws Exception {
        ActivityController<NewFeeGroupActivity> form = newGroup("", "750");
        form.get().findViewById(R.id.fbCreateNew).performClick();
        // An empty name is refused on the form, before the students check.
        Fees.shows(form.get(), "Please enter group name", true);

        ((EditText) form.get().findViewById(R.id.txtName)).setText("Lab fees");
        form.get().findViewById(R.id.fbCreateNew).performClick();
        Fees.shows(form.get(), "Please add students in this group", true);
        // Neither refusal reached the server: Term fees is still the only group.
        assertEquals(1, TestBackend.server.list("feegroups").size());
    }

    @Test
    public void installmentWithoutAnAmountIsRefused() throws Exception {
        ActivityController<NewFeeGroupActivity> form = newGroup("Lab fees", "");
        addFirstStudent(form);
        form.get().findViewById(R.id.fbCreateNew).performClick();

        // The form lets an empty amount through; the server refuses it, the error shows and the
        // form stays open.
        Fees.shows(form.get(), "Server error, please try again", true);
        assertFalse(form.get().isFinishing());
        assertEquals(1, TestBackend.server.list("feegroups").size());
    }

    @Test
    public void selectedGroupIsDeletedWithItsPayments() throws Exception {
        groups.get().findViewById(R.id.imbDelete).performClick();
        // Confirming with nothing ticked only shows a message and deletes nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fees.shows(groups.get(), "Please select at least one fee", true);

        ((CheckBox) Fees.row(groups.get().getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.chBoxSelect)).setChecked(true);
        // Term fees in row 0 is ticked now, so this delete goes through.
        groups.get().findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestBackend.until(() -> TestBackend.server.list("feegroups").size() == 0));
        // No payments remain once the group is deleted.
        assertEquals(0, TestBackend.server.list("feepayments").size());
        // The last argument false asks that Term fees no longer be shown.
        Fees.shows(groups.get(), "Term fees", false);
    }
}
