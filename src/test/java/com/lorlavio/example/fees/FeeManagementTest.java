/*
 * Checks the teacher's fee management screen under Robolectric against the test backend. The
 * backend is seeded with one fee group whose three installments are 1000 (paid by fp1), 1500 (past
 * due) and 2000 (due far ahead). openFees waits until the Due tab lists the seeded student, so
 * each test starts on loaded data. Tests read the views' text and the backend's feepayments list.
 */
package com.lorlavio.example.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.money.FeeManagementActivity;
import com.lorlavio.example.teacher.views.fragment.fee.DueFeeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The teacher's Fees tile (FeeManagementActivity): the Due tab, one due's payments, a new entry that marks an installment paid. */
@RunWith(RobolectricTestRunner.class)
public class FeeManagementTest {

    private FeeManagementActivity screen;

    @Before
    public void openFees() throws Exception {
        Fees.signInWithTermFees("9000000001", "111111");
        screen = Robolectric.buildActivity(FeeManagementActivity.class).setup().get();
        // Waits for the list to load, so tests do not read an empty tab.
        TestBackend.until(() -> StartAppTest.shown(dueTab()).contains("Ravi Kumar"));
    }

    private View dueTab() {
        View tab = Fees.tab(screen, DueFeeFragment.class);
        // Returns a blank View until the Due fragment has one, so the wait in openFees never gets
        // null.
        return tab == null ? new View(screen) : tab;
    }

    /** The new-entry form (the menu's New entry button) with the group, the student and this installment picked. */
    private void newEntry(int installment) throws Exception {
        screen.findViewById(R.id.fabNewEntry).performClick();
        // The click opens the form as a dialog, and the picks need its fields to exist.
        TestBackend.until(() -> Fees.inDialog(R.id.autoCompleteGroup) != null);
        Fees.pick((AutoCompleteTextView) Fees.inDialog(R.id.autoCompleteGroup), 0);
        Fees.pick((AutoCompleteTextView) Fees.inDialog(R.id.autoCompleteStudent), 0);
        // Positions count from 0: position 0 is fi1, which is already paid, and position 1 is fi2.
        Fees.pick((AutoCompleteTextView) Fees.inDialog(R.id.autoCompleteInstallment), installment);
    }

    private static JsonObject payment(String installmentId) {
        for (JsonElement payment : TestBackend.server.list("feepayments")) {
            if (payment.getAsJsonObject().get("feeinstallment_id").getAsString().equals(installmentId)) {
                return payment.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void dueTabShowsTheDueInstallmentAndItsStudentsPayments() throws Exception {
        String due = StartAppTest.shown(dueTab());
        // Only fi2 is due, because fi1 has fp1 and fi3 lies ahead. So 1500 shows and 2000 must
        // not.
        assertTrue(due, due.contains("₹1500.0\nTotal payment due\nRavi Kumar\nTerm fees\n₹1500\n"));
        assertFalse(due, due.contains("₹2000"));

        Fees.row(dueTab(), R.id.recycler_view, 0).performClick();
        // The dialog's payment list loads later, and the second installment's line shows that it
        // is complete.
        TestBackend.until(() -> Fees.shownInDialog().contains("Installment 2"));
        String payments = Fees.shownInDialog();
        assertTrue(payments, payments.startsWith("Ravi Kumar\nTerm fees\nInstallment 1\nPaid ₹1000 on 09 Mar 2024\n"));
        assertTrue(payments, payments.contains("Installment 2\nNot paid\n"));
    }

    @Test
    public void newEntryMarksTheInstallmentPaid() throws Exception {
        newEntry(1);
        assertEquals("1500", ((EditText) Fees.inDialog(R.id.edtAmount)).getText().toString());
        Fees.inDialog(R.id.mbCreate).performClick();

        Fees.shows(screen, "New Entry Created", true);
        JsonObject payment = payment("fi2");
        assertEquals(1500, payment.get("amount").getAsInt());
        // Paying fi2's whole 1500 stores a payment that is not partial.
        assertFalse(payment.get("partial").getAsBoolean());
    }

    @Test
    public void entryNeedsAnAmountAndAnUnpaidInstallment() throws Exception {
        newEntry(0);
        ((EditText) Fees.inDialog(R.id.edtAmount)).setText("");
        Fees.inDialog(R.id.mbCreate).performClick();
        Fees.shows(screen, "Please enter amount", true);

        ((EditText) Fees.inDialog(R.id.edtAmount)).setText("900");
        Fees.inDialog(R.id.mbCreate).performClick();
        // fi1 already has fp1, so the backend refuses a second payment and fp1 keeps its 1000.
        Fees.shows(screen, "Server error, please try again", true);
        assertEquals(1000, payment("fi1").get("amount").getAsInt());
    }
}
