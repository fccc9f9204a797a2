/*
 * Signs a student into the student dashboard and switches its bottom bar to the batch screen,
 * whose All and Enrolled tabs are nested child fragments. tab and list find those fragments'
 * RecyclerViews. outOfFreeBatch edits the stored data first, because each test calls signIn only
 * after those edits. The tests cover enrolling in free batch b1, being blocked from it, a paid
 * purchase of b2 whose checkout is cancelled, and two refused orders.
 */
package com.lorlavio.example.batches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.fragment.batch.AllBatchFragment;
import com.lorlavio.example.student.view.fragment.batch.EnrolledBatchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The student's batches: the Enrolled and All lists, enrolling in a free batch, and buying a paid one (the payment ends unpaid). */
@RunWith(RobolectricTestRunner.class)
public class StudentBatchesTest {

    /**
     * This field is set by signIn, so helpers that read it work only after a test has called
     * signIn.
     */
    private StudentDashboardActivity dashboard;

    @Before
    public void startBackend() throws Exception {
        // Only the backend is started here. Each test calls signIn itself, after any edits to the
        // stored data, so the dashboard's first load already sees them.
        TestBackend.start();
    }

    private void signIn() throws Exception {
        dashboard = Screens.open(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222"));
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.batch);
    }

    // the list of a tab of the batch screen
    private RecyclerView tab(Class<? extends Fragment> page) throws Exception {
        // Waits for the tab's list; the wait is not asserted, so the result can still be null.
        TestBackend.until(() -> list(page) != null);
        return list(page);
    }

    // (the tabs are children of the dashboard's batch screen)
    private RecyclerView list(Class<? extends Fragment> page) {
        RecyclerView list = null;
        // The copy grows while it is walked, so each fragment's children are appended and visited
        // in turn, down through the nested levels. If several fragments match, the last one with a
        // view wins.
        List<Fragment> fragments = new ArrayList<>(dashboard.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            if (page.isInstance(fragments.get(i)) && fragments.get(i).getView() != null) {
                list = fragments.get(i).getView().findViewById(R.id.recycler_view);
            }
        }
        return list;
    }

    // the teacher took the student out of the free batch, or blocked them there
    private static void outOfFreeBatch(boolean blocked) {
        JsonArray students = Screens.stored("batches", "b1").getAsJsonArray("students");
        // remove compares by equality, so a new JsonPrimitive("s1") removes the stored "s1".
        students.remove(new JsonPrimitive("s1"));
        if (blocked) {
            // This replaces any existing blocked array with one that holds only s1.
            JsonArray list = new JsonArray();
            list.add("s1");
            Screens.stored("batches", "b1").add("blocked", list);
        }
    }

    @Test
    public void studentEnrollsInAFreeBatch() throws Exception {
        outOfFreeBatch(false);
        signIn();
        RecyclerView all = tab(AllBatchFragment.class);
        // A free batch's row ends with "Free" and "Enroll Now", while a paid batch's row ends with
        // "Paid" and "Buy Now".
        assertTrue(TestBackend.until(() -> Screens.rows(all).contains("Class 10 Mathematics\nAsha Verma\nFree\nEnroll Now")));
        assertTrue(Screens.rows(all).contains("Class 12 Physics\nAsha Verma\nPaid\nBuy Now"));
        assertFalse(Screens.rows(tab(EnrolledBatchFragment.class)).contains("Class 10 Mathematics"));

        Screens.tapRow(all, "Class 10 Mathematics", R.id.mbView);
        // The tab is fetched again on every try, so a list that is rebuilt after enrolling is
        // still read.
        assertTrue(TestBackend.until(() -> Screens.rows(tab(AllBatchFragment.class)).contains("Class 10 Mathematics\nAsha Verma\nFree\nEnrolled")));
        assertEquals("[\"s1\"]", Screens.stored("batches", "b1").getAsJsonArray("students").toString());

        // the batch screen opened again lists it under Enrolled
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.home);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.batch);
        // Going to home and back to batch rebuilds the batch screen, so the list is looked up
        // again until the Enrolled tab shows the batch.
        assertTrue(TestBackend.until(() -> list(EnrolledBatchFragment.class) != null
                && Screens.rows(list(EnrolledBatchFragment.class)).contains("Class 10 Mathematics\nAsha Verma\nFree\nEnrolled")));
    }

    @Test
    public void blockedStudentCannotEnroll() throws Exception {
        outOfFreeBatch(true);
        signIn();
        Screens.tapRow(tab(AllBatchFragment.class), "Class 10 Mathematics", R.id.mbView);
        assertTrue(Screens.shows(dashboard, "You are blocked"));
        // A blocked student's tap leaves b1's students empty.
        assertEquals("[]", Screens.stored("batches", "b1").getAsJsonArray("students").toString());
    }

    // the paid batch's offer, then its bill, each confirmed
    private Dialog buy(String batch) throws Exception {
        Screens.tapRow(tab(AllBatchFragment.class), batch, R.id.mbView);
        // The first dialog, the offer holding txtBy, is confirmed; the bill, holding
        // txtAmountTotal, is returned unconfirmed.
        Screens.dialogWith(R.id.txtBy).findViewById(R.id.btnOk).performClick();
        return Screens.dialogWith(R.id.txtAmountTotal);
    }

    @Test
    public void paidBatchPaymentEndsUnpaid() throws Exception {
        signIn();
        Dialog bill = buy("Class 12 Physics");
        // The bill shows ₹ 1500.0.
        assertTrue(StartAppTest.shown(bill.getWindow().getDecorView()).contains("₹ 1500.0"));
        bill.findViewById(R.id.btnOk).performClick();
        Intent checkout = TestBackend.started();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The new purchase is at index 1 because one purchase is already stored. Its amount of
        // 150000 is the shown 1500.0 times 100.
        JsonObject purchase = TestBackend.server.list("batch_purchases").get(1).getAsJsonObject();
        assertEquals("created", purchase.get("status").getAsString());
        assertEquals(150000, purchase.get("amount").getAsInt());

        // Checkout closes without a payment
        shadowOf(dashboard).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        // Screens.shows waits for "Payment Error", and the shown text is used as the failure
        // message.
        assertTrue(Screens.shown(dashboard), Screens.shows(dashboard, "Payment Error"));
        assertTrue(TestBackend.until(() -> Screens.rows(tab(AllBatchFragment.class)).contains("Class 12 Physics\nAsha Verma\nPaid\nBuy Now")));
        // purchase still points to the same stored object, and after the cancel its status stays
        // created. b2 gains no student.
        assertEquals("created", purchase.get("status").getAsString());
        assertEquals("[]", Screens.stored("batches", "b2").getAsJsonArray("students").toString());
    }

    @Test
    public void orderNeedsAMonthAndABatchStillOffered() throws Exception {
        signIn();
        Screens.tapRow(tab(AllBatchFragment.class), "Spoken English", R.id.mbView);
        // Spoken English opens a month dialog, and pressing OK with no month picked only shows
        // this toast.
        Screens.dialogWith(R.id.llMonthPayment).findViewById(R.id.btnOk).performClick();
        assertEquals("Please select month and year", ShadowToast.getTextOfLatestToast());

        Dialog bill = buy("Class 12 Physics");
        // The batch is removed after its bill is shown but before it is confirmed.
        TestBackend.server.list("batches").remove(Screens.stored("batches", "b2"));
        bill.findViewById(R.id.btnOk).performClick();
        assertTrue(Screens.shows(dashboard, "Server error, please try again"));
        // The refused order adds no purchase, so the one stored purchase remains the only one.
        assertEquals(1, TestBackend.server.list("batch_purchases").size());
    }
}
