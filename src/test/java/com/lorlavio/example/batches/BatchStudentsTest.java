/*
 * Robolectric tests for a teacher's screens that list and manage a batch's students, one for each
 * payment kind, with the teacher signed in before each test. fromDetail opens the batch details
 * with a batch id and taps a view; the screen that starts is opened from TestBackend.started
 * through Screens.open, and next reaches the manage screens in the same way. Results are checked
 * on screen and in the server records read with Screens.stored. Refusals are provoked by removing
 * the batch record. Paid batches show their students in tabs, which are found among the activity's
 * fragments, and some tests recreate an activity to check that the tabs still list the students.
 */
package com.lorlavio.example.batches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.FreeBatchBlockStudentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.FreeBatchStudentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.ManageFreeStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.ManagePaidStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.ManagePrivateStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.ManageSubcriptionStudentActivity;
import com.lorlavio.example.teacher.views.activity.batch.PaidBatchStudentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.PaidPurchaseStudentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.PaidSubcriptionBatchStudentsActivity;
import com.lorlavio.example.teacher.views.activity.batch.PrivateBatchStudentsActivity;
import com.lorlavio.example.teacher.views.fragment.batch.ActivePaidStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ActiveStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ExpiredPaidStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ExpiredStudentsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** A batch's students for each kind of batch (free, paid once, subscription, private), opened from the batch's details. */
@RunWith(RobolectricTestRunner.class)
public class BatchStudentsTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        // Signs in with the teacher's account before each test, so the screens open without going
        // through the dashboard.
        TestBackend.signIn("9000000001", "111111");
    }

    // the batch's details, as the batch list opens them; a tap on the view of this id opens the next screen
    private <T extends Activity> T fromDetail(String batchId, int id, Class<T> screen) throws Exception {
        // Passes the batch through the "batch_id" extra, the way the batch list opens the details.
        ClassDetailTeacherActivity detail = Screens.open(ClassDetailTeacherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassDetailTeacherActivity.class).putExtra("batch_id", batchId));
        // Asserting the start date first makes sure the details have loaded before a view is
        // tapped.
        assertTrue(Screens.shows(detail, "Started on"));
        detail.findViewById(id).performClick();
        // The tap only starts an intent, so Screens.open builds the next screen from it.
        return Screens.open(screen, TestBackend.started());
    }

    private static <T extends Activity> T next(Activity from, int id, Class<T> screen) throws Exception {
        from.findViewById(id).performClick();
        return Screens.open(screen, TestBackend.started());
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    // the list of a tab (Active or Expired) of a paid batch's students screen
    private static RecyclerView page(AppCompatActivity screen, Class<? extends Fragment> tab) {
        // Returns the first fragment of the tab's class that already has a view, and null while
        // there is none; tabShows treats null as not shown yet.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    private static boolean tabShows(AppCompatActivity screen, Class<? extends Fragment> tab, String text) throws Exception {
        // page is looked up again on each poll, so a tab created later or after a recreation is
        // still found.
        return TestBackend.until(() -> page(screen, tab) != null && Screens.rows(page(screen, tab)).contains(text));
    }

    // Ravi's menu in the (blocked) students list: Block (or Unblock), confirmed; the screen then shows the text
    private static void blockOrUnblock(Activity students, String text) throws Exception {
        // The row is found by the student's name, and its block icon opens a popup.
        Screens.tapRow(list(students), "Ravi Kumar", R.id.imvBlock);
        // The popup's button reads Block or Unblock depending on the list; it is followed by a
        // confirm dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.mbBlock).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.shows(students, text));
    }

    @Test
    public void freeBatchStudentIsBlockedAndUnblocked() throws Exception {
        // Blocking the only student empties the list and puts "s1" in the batch's blocked array.
        blockOrUnblock(fromDetail("b1", R.id.imvRight, FreeBatchStudentsActivity.class), "No students found in your batch");
        assertTrue(Screens.stored("batches", "b1").getAsJsonArray("blocked").toString().contains("s1"));

        // From the blocked list, unblocking moves "s1" back into the students array.
        blockOrUnblock(fromDetail("b1", R.id.llBlock, FreeBatchBlockStudentsActivity.class), "No students found in your batch");
        assertTrue(Screens.stored("batches", "b1").getAsJsonArray("students").toString().contains("s1"));
    }

    // the students screen's manage screen: Ravi's mark tapped and the change saved; back on the students screen
    private static void toggleRavi(Activity students, Class<? extends Activity> manageScreen) throws Exception {
        Activity manage = next(students, R.id.btnAddNew, manageScreen);
        // Tapping the student's mark flips whether they belong to the batch; saving sends the
        // change.
        Screens.tapRow(list(manage), "Ravi Kumar", R.id.image);
        manage.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(TestBackend.until(manage::isFinishing));
        // Robolectric does not deliver activity results by itself. The started request is handed
        // back to the students screen with code 103 and no data, and the asserts that follow
        // expect the list to refresh.
        shadowOf(students).receiveResult(shadowOf(students).getNextStartedActivityForResult().intent, 103, null);
    }

    @Test
    public void freeBatchStudentIsRemovedAndAddedAgain() throws Exception {
        FreeBatchStudentsActivity students = fromDetail("b1", R.id.imvRight, FreeBatchStudentsActivity.class);
        assertTrue(Screens.shows(students, "Ravi Kumar"));
        toggleRavi(students, ManageFreeStudentActivity.class);
        // "[]" is compared as exact text: the only student was removed.
        assertEquals("[]", Screens.stored("batches", "b1").getAsJsonArray("students").toString());
        assertTrue(Screens.shows(students, "No students found in your batch"));

        // A second toggle adds the same student back.
        toggleRavi(students, ManageFreeStudentActivity.class);
        assertEquals("[\"s1\"]", Screens.stored("batches", "b1").getAsJsonArray("students").toString());
        assertTrue(Screens.shows(students, "Ravi Kumar"));
    }

    @Test
    public void eachStudentIsListedOnceToManage() throws Exception {
        FreeBatchStudentsActivity students = fromDetail("b1", R.id.imvRight, FreeBatchStudentsActivity.class);
        ManageFreeStudentActivity manage = next(students, R.id.btnAddNew, ManageFreeStudentActivity.class);
        assertTrue(TestBackend.until(() -> Screens.rows(list(manage)).contains("Ravi Kumar")));
        String rows = Screens.rows(list(manage));
        // The first and last index are equal only when the name appears once; the rows text is the
        // failure message.
        assertEquals(rows, rows.indexOf("Ravi Kumar"), rows.lastIndexOf("Ravi Kumar"));
    }

    @Test
    public void refusedChangesShowTheServerError() throws Exception {
        FreeBatchStudentsActivity students = fromDetail("b1", R.id.imvRight, FreeBatchStudentsActivity.class);
        ManageFreeStudentActivity manage = next(students, R.id.btnAddNew, ManageFreeStudentActivity.class);
        // The mark is tapped first, so that only the save meets the removed batch.
        Screens.tapRow(list(manage), "Ravi Kumar", R.id.image);
        // meanwhile the batch is deleted: removing the student and blocking them are refused
        TestBackend.server.list("batches").remove(Screens.stored("batches", "b1"));
        manage.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(Screens.shows(manage, "Server error, please try again"));
        // A refused save keeps the manage screen open.
        assertFalse(manage.isFinishing());

        // The students screen opened before the removal now gets the same refusal when blocking.
        blockOrUnblock(students, "Server error, please try again");
    }

    @Test
    public void paidBatchShowsExpiredStudentsPurchasesAndAnAddedStudent() throws Exception {
        PaidPurchaseStudentsActivity purchases = fromDetail("b2", R.id.llMonthPayment, PaidPurchaseStudentsActivity.class);
        assertTrue(Screens.shows(purchases, "Ravi Kumar"));
        // The purchase row shows the amount and the payment's state.
        assertTrue(Screens.shown(purchases), Screens.shown(purchases).contains("1500.0") && Screens.shown(purchases).contains("success"));

        PaidBatchStudentsActivity students = fromDetail("b2", R.id.imvRight, PaidBatchStudentsActivity.class);
        // The expired tab lists the student with the date their access ended.
        assertTrue(tabShows(students, ExpiredStudentsFragment.class, "Valid till 10 Jul 2024"));
        // made again, as when the phone is turned: the tab still lists the batch's students
        PaidBatchStudentsActivity turned = Robolectric.buildActivity(PaidBatchStudentsActivity.class, students.getIntent()).setup().recreate().get();
        assertTrue(tabShows(turned, ExpiredStudentsFragment.class, "Valid till 10 Jul 2024"));
        ManagePaidStudentActivity manage = next(students, R.id.btnAddNew, ManagePaidStudentActivity.class);
        Screens.tapRow(list(manage), "Ravi Kumar", R.id.rel_new, 1);
        // Finds the open dialog that contains the check view; checking it and pressing OK gives
        // the one-time access.
        Dialog access = Screens.dialogWith(R.id.imvCheck);
        access.findViewById(R.id.imvCheck).performClick();
        access.findViewById(R.id.btnOk).performClick();
        // The enrollment's "ot" object records the addition, and the student joins the batch.
        assertTrue(TestBackend.until(() -> Screens.stored("enrollments", "e1").getAsJsonObject("ot").get("added").getAsBoolean()));
        assertEquals("[\"s1\"]", Screens.stored("batches", "b2").getAsJsonArray("students").toString());

        PaidBatchStudentsActivity again = fromDetail("b2", R.id.imvRight, PaidBatchStudentsActivity.class);
        // After the addition, the student moves to the Active tab, shown as added by the teacher.
        assertTrue(tabShows(again, ActiveStudentsFragment.class, "Added by Asha Verma"));
        PaidBatchStudentsActivity againTurned = Robolectric.buildActivity(PaidBatchStudentsActivity.class, again.getIntent()).setup().recreate().get();
        assertTrue(tabShows(againTurned, ActiveStudentsFragment.class, "Added by Asha Verma"));
    }

    @Test
    public void subscriptionBatchShowsExpiredStudentsAndGivesAMonth() throws Exception {
        PaidSubcriptionBatchStudentsActivity students = fromDetail("b3", R.id.imvRight, PaidSubcriptionBatchStudentsActivity.class);
        assertTrue(tabShows(students, ExpiredPaidStudentsFragment.class, "Valid till 02 Feb 2024"));
        PaidSubcriptionBatchStudentsActivity turned = Robolectric.buildActivity(PaidSubcriptionBatchStudentsActivity.class, students.getIntent()).setup().recreate().get();
        assertTrue(tabShows(turned, ExpiredPaidStudentsFragment.class, "Valid till 02 Feb 2024")); // made again, as when the phone is turned
        ManageSubcriptionStudentActivity manage = next(students, R.id.btnAddNew, ManageSubcriptionStudentActivity.class);
        Screens.tapRow(list(manage), "Ravi Kumar", R.id.rel_new, 1);
        Dialog months = Screens.dialogWith(R.id.llMonthPayment);
        ViewGroup rows = months.findViewById(R.id.llMonthPayment);
        // The months dialog lists two rows; the second is checked.
        assertEquals(2, rows.getChildCount());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.chBox)).setChecked(true);
        months.findViewById(R.id.btnOk).performClick();
        // Giving a month appends one entry, so "sub" grows to two, while the first entry keeps
        // month 1.
        assertTrue(TestBackend.until(() -> Screens.stored("enrollments", "e2").getAsJsonArray("sub").size() == 2));
        assertEquals(1, Screens.stored("enrollments", "e2").getAsJsonArray("sub").get(0).getAsJsonObject().get("month").getAsInt());

        PaidSubcriptionBatchStudentsActivity again = fromDetail("b3", R.id.imvRight, PaidSubcriptionBatchStudentsActivity.class);
        // The given month puts the student in the Active tab, also after recreation.
        assertTrue(tabShows(again, ActivePaidStudentsFragment.class, "Ravi Kumar"));
        PaidSubcriptionBatchStudentsActivity againTurned = Robolectric.buildActivity(PaidSubcriptionBatchStudentsActivity.class, again.getIntent()).setup().recreate().get();
        assertTrue(tabShows(againTurned, ActivePaidStudentsFragment.class, "Ravi Kumar"));
    }

    @Test
    public void privateBatchStudentIsAdded() throws Exception {
        // the teacher made the free batch private, with three months' access, and took its student out
        JsonObject batch = Screens.stored("batches", "b1");
        // Changing the stored batch makes the details open the private students screen.
        batch.getAsJsonObject("payments").addProperty("type", "priv");
        batch.getAsJsonObject("payments").addProperty("validity", 3);
        // The students array is emptied, so the screen starts without students.
        batch.add("students", new JsonArray());

        PrivateBatchStudentsActivity students = fromDetail("b1", R.id.imvRight, PrivateBatchStudentsActivity.class);
        assertTrue(Screens.shows(students, "No students found in your batch"));
        toggleRavi(students, ManagePrivateStudentActivity.class);
        // After the toggle, the row shows who added the student.
        assertTrue(Screens.shows(students, "Added by Asha Verma"));
        assertTrue(Screens.shown(students).contains("Ravi Kumar"));
    }
}
