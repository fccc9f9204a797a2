/*
 * Checks how the fees held for the term appear to the student on the Fees screen and to the parent
 * on the dashboard's Fee tab, split into due, upcoming and paid. Each test signs in through
 * Fees.signInWithTermFees, builds the screen and waits until a tab's list shows the student's
 * name. The tab helper then reads a tab's text for an exact or prefix/suffix comparison. The day
 * counts for overdue and upcoming fees change with the current date, so only the ends of those
 * rows are compared, except where one due date is pinned to tomorrow.
 */
package com.lorlavio.example.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.parent.view.fragment.DuePaymentParent;
import com.lorlavio.example.parent.view.fragment.PaidPaymentParent;
import com.lorlavio.example.parent.view.fragment.UpcomingPaymentParent;
import com.lorlavio.example.student.view.activity.MoneyStudentActivity;
import com.lorlavio.example.views.Fargment.DuePaymentStudent;
import com.lorlavio.example.views.Fargment.PaidPaymentStudent;
import com.lorlavio.example.views.Fargment.UpcomingPaymentStudent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** The fees that the teacher's side holds, as the student (Fees tile) and the parent of the child (Fee tab) see them. */
@RunWith(RobolectricTestRunner.class)
public class StudentParentFeesTest {

    /** What the tab of this type shows on the screen in its list of this id ("" until it is there). */
    private static String tab(FragmentActivity screen, Class<? extends Fragment> type, int listId) {
        // A tab that has not been created yet gives null, and the helper returns "" for it. This
        // lets the helper sit inside an until check before the tab exists.
        View tab = Fees.tab(screen, type);
        if (tab == null) {
            return "";
        }
        // Asks Fees.row for row 0 of the tab's list before the tab's text is read.
        Fees.row(tab, listId, 0);
        return StartAppTest.shown(tab);
    }

    @Test
    public void studentSeesTheirDueUpcomingAndPaidFees() throws Exception {
        Fees.signInWithTermFees("9000000002", "222222");
        MoneyStudentActivity screen = Robolectric.buildActivity(MoneyStudentActivity.class).setup().get();
        // All three student tabs come from the same screen, so the code waits for the paid tab's
        // row before reading the other two.
        TestBackend.until(() -> tab(screen, PaidPaymentStudent.class, R.id.paid_student_recycler_view).contains("Ravi Kumar"));

        String due = tab(screen, DuePaymentStudent.class, R.id.due_student_recycler_view);
        // The middle of the row is the overdue day count, which depends on today's date. That is
        // why only the start and the end are fixed. Student rows show amounts with a "₹ " prefix.
        assertTrue(due, due.startsWith("Ravi Kumar\nTerm fees\nOverdue by ") && due.endsWith(" Days\n₹ 1500\n"));
        String upcoming = tab(screen, UpcomingPaymentStudent.class, R.id.upcoming_student_recycler_view);
        assertTrue(upcoming, upcoming.startsWith("Ravi Kumar\nTerm fees\nDue in ") && upcoming.endsWith(" Days\n₹ 2000\n"));
        assertEquals("Ravi Kumar\nTerm fees\nMar 09 2024\n₹ 1000\n", tab(screen, PaidPaymentStudent.class, R.id.paid_student_recycler_view));
    }

    @Test
    public void aFeeDueTomorrowIsDueInOneDay() throws Exception {
        Fees.signInWithTermFees("9000000002", "222222");
        // Installment 2 is the 2000 fee that shows as upcoming. Its due date is set to midnight
        // UTC tomorrow; for example, if today in UTC is the 9th, it becomes the 10th at
        // T00:00:00.000Z. This change must happen before the screen is built, so that the screen's
        // first request sees it.
        TestBackend.server.find("feegroups", "fg1").getAsJsonArray("installments").get(2).getAsJsonObject()
                .addProperty("due_date", LocalDate.now(ZoneOffset.UTC).plusDays(1) + "T00:00:00.000Z");
        MoneyStudentActivity screen = Robolectric.buildActivity(MoneyStudentActivity.class).setup().get();
        TestBackend.until(() -> tab(screen, UpcomingPaymentStudent.class, R.id.upcoming_student_recycler_view).contains("Ravi Kumar"));
        // A due date one day away is written as "Due in 1 Days", with no singular form.
        assertEquals("Ravi Kumar\nTerm fees\nDue in 1 Days\n₹ 2000\n", tab(screen, UpcomingPaymentStudent.class, R.id.upcoming_student_recycler_view));
    }

    /** The parent's dashboard, with the child that Manage children keeps picked, or none. */
    private static ParentHomeActivity parentHome(String child) throws Exception {
        // The Intent returned by the sign-in is the one used to open the parent's dashboard.
        Intent dashboard = Fees.signInWithTermFees("9000000003", "333333");
        // The picked child is stored in Config before the dashboard is built. An empty id stands
        // for a parent with no child picked.
        Config.setCurrentStudentId(child);
        ParentHomeActivity home = Robolectric.buildActivity(ParentHomeActivity.class, dashboard).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.fee);
        return home;
    }

    @Test
    public void parentSeesTheChildsFees() throws Exception {
        ParentHomeActivity home = parentHome("s1");
        TestBackend.until(() -> tab(home, UpcomingPaymentParent.class, R.id.recycler_view_upcoming).contains("Ravi Kumar"));
        String due = tab(home, DuePaymentParent.class, R.id.due_recycler_parent);
        // Parent rows show the amount without the "₹ " prefix that the student rows have.
        assertTrue(due, due.startsWith("Ravi Kumar\nTerm fees\nOverdue by ") && due.endsWith(" Days\n1500\n"));
        String upcoming = tab(home, UpcomingPaymentParent.class, R.id.recycler_view_upcoming);
        assertTrue(upcoming, upcoming.startsWith("Ravi Kumar\nTerm fees\nDue in ") && upcoming.endsWith(" Days\n2000\n"));
        ((TabLayout) home.findViewById(R.id.tablayout_parent)).getTabAt(2).select();
        TestBackend.until(() -> tab(home, PaidPaymentParent.class, R.id.paid_parent_recycler_view).contains("Ravi Kumar"));
        assertEquals("Ravi Kumar\nTerm fees\nMar 09 2024\n1000\n", tab(home, PaidPaymentParent.class, R.id.paid_parent_recycler_view));
    }

    @Test
    public void parentWithoutAChildPickedIsRefused() throws Exception {
        ParentHomeActivity home = parentHome("");
        // With no child picked, the fee request is refused, and the failure shows up only as a
        // "Server error" toast.
        assertTrue(TestBackend.until(() -> "Server error".equals(ShadowToast.getTextOfLatestToast())));
        // The due tab shows nothing at all: either the tab does not exist or its list text is
        // empty.
        assertEquals("", tab(home, DuePaymentParent.class, R.id.due_recycler_parent));

        // the Fee tab again, and Home picked before the answer comes
        ShadowToast.reset();
        BottomNavigationView tabs = home.findViewById(R.id.bottomAppBar);
        tabs.setSelectedItemId(R.id.home);
        tabs.setSelectedItemId(R.id.fee);
        // Home is picked again right after Fee, before the refused request returns. The error
        // toast must still appear.
        tabs.setSelectedItemId(R.id.home);
        assertTrue(TestBackend.until(() -> "Server error".equals(ShadowToast.getTextOfLatestToast())));
    }
}
