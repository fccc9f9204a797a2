/*
 * Drives the teacher's money screen under Robolectric on the fee seed. Its totals start at 1500
 * due (fi2), 2000 upcoming (fi3) and 1000 paid (fp1). openMoney waits for the Due total to read ₹
 * 1500, the sign that fees have loaded. Tests pay fi2 through the + dialog, send a payment with no
 * installment, and add an expense through a popup form. They then check the totals, the text shown
 * and the backend's lists.
 */
package com.lorlavio.example.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.views.activity.money.MoneyTeacherActivity;
import com.lorlavio.example.teacher.views.fragment.TeacherExpenseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher's money screen (MoneyTeacherActivity): Due, Upcoming and Paid totals, a payment received, expenses. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTeacherTest {

    private MoneyTeacherActivity screen;

    @Before
    public void openMoney() throws Exception {
        Fees.signInWithTermFees("9000000001", "111111");
        screen = Robolectric.buildActivity(MoneyTeacherActivity.class).setup().get();
        TestBackend.until(() -> total(R.id.due_Payment_total).equals("₹ 1500"));
    }

    private String total(int id) {
        TextView total = screen.findViewById(id);
        // Returning empty text while the view is missing keeps the wait conditions from failing on
        // null.
        return total == null ? "" : total.getText().toString();
    }

    /** The new-entry form (the + button) with the student and the batch picked and the installments they owe shown. */
    private void newEntry() throws Exception {
        screen.findViewById(R.id.feeFab).performClick();
        // Both drop-downs must have adapters before picking, since Fees.pick reads the adapter and
        // builds the item view from it.
        TestBackend.until(() -> Fees.inDialog(R.id.add_person_editext) != null
                && ((AutoCompleteTextView) Fees.inDialog(R.id.add_person_editext)).getAdapter() != null
                && ((AutoCompleteTextView) Fees.inDialog(R.id.add_person_subject_editext)).getAdapter() != null);
        Fees.pick((AutoCompleteTextView) Fees.inDialog(R.id.add_person_editext), 0);
        Fees.pick((AutoCompleteTextView) Fees.inDialog(R.id.add_person_subject_editext), 0);
        // The owed installments load after the picks, so the dialog is read once they show.
        TestBackend.until(() -> Fees.shownInDialog().contains("2nd Installment"));
    }

    @Test
    public void paymentReceivedMovesTheDueToPaid() throws Exception {
        assertEquals("₹ 2000", total(R.id.upcoming_Payment_total));
        assertEquals("₹ 1000", total(R.id.paid_Payment_total));
        newEntry();
        assertTrue(Fees.shownInDialog().contains("1st Installment\n2nd Installment\n"));
        Fees.inDialog(R.id.first_installment).performClick();
        // The amount is filled with fi2's 1500, and the stored payment checked below is for fi2.
        assertEquals("1500", ((EditText) Fees.inDialog(R.id.editext_fee_collected)).getText().toString());
        Fees.inDialog(R.id.btnOk).performClick();

        TestBackend.until(() -> total(R.id.due_Payment_total).equals("₹ 0"));
        assertEquals("", Fees.shownInDialog());
        // Paid grows from 1000 to 1000 + 1500 = 2500, and the closed dialog reads as empty.
        assertEquals("₹ 2500", total(R.id.paid_Payment_total));
        // Index 1 is the new payment, after the seeded fp1, and it carries the picked batch b1.
        JsonObject payment = TestBackend.server.list("feepayments").get(1).getAsJsonObject();
        assertEquals("fi2", payment.get("feeinstallment_id").getAsString());
        assertEquals("b1", payment.get("batch_id").getAsString());
    }

    @Test
    public void paymentWithoutAnInstallmentIsRefused() throws Exception {
        newEntry();
        Fees.inDialog(R.id.btnOk).performClick();
        Fees.shows(screen, "Server error", true);
        // The seeded payment is still the only one.
        assertEquals(1, TestBackend.server.list("feepayments").size());
    }

    @Test
    public void expenseNeedsADescriptionAndIsListed() throws Exception {
        View expenses = Fees.tab(screen, TeacherExpenseFragment.class);
        expenses.findViewById(R.id.btnAddExpense).performClick();
        // Add expense opens a popup window, not a dialog, so its form is taken from the
        // application's latest popup.
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.edtAmount)).setText("250");
        form.findViewById(R.id.btnOk).performClick();
        // An amount without a description is refused inside the form.
        TestBackend.until(() -> StartAppTest.shown(form).contains("Please enter description"));
        assertTrue(StartAppTest.shown(form).contains("Please enter description"));

        ((EditText) form.findViewById(R.id.edtDescription)).setText("Chalk and markers");
        form.findViewById(R.id.btnOk).performClick();
        TestBackend.until(() -> StartAppTest.shown(expenses).contains("Chalk and markers"));
        String shown = StartAppTest.shown(expenses);
        // The new 250 expense heads the list, shown with its description.
        assertTrue(shown, shown.startsWith(" ₹ 250.0\n ₹ 4500.0\nChalk and markers\n₹ 250.0\nAsha Verma\n"));
    }
}
