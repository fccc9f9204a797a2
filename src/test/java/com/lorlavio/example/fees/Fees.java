package com.lorlavio.example.fees;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the fee tests share: signing in, a fee group kept in the stand-in, and reading and driving the screens. */
final class Fees {

    private Fees() {
    }

    /**
     * Signs in (stand-in back to its seed) and keeps the fee group "Term fees" of Ravi Kumar (s1), as the
     * teacher's screens store one: ₹1000 due on 10 Mar 2024 and paid, ₹1500 due on 10 Apr 2024, ₹2000 due in 2099.
     */
    static Intent signInWithTermFees(String number, String pin) throws Exception {
        TestBackend.start();
        Intent dashboard = TestBackend.signIn(number, pin);
        // Added after start(), which resets the data, so the group survives into the test.
        TestBackend.server.list("feegroups").add(JsonParser.parseString("{\"_id\": \"fg1\", \"name\": \"Term fees\", \"students\": [\"s1\"],"
                + " \"created_at\": \"2024-03-01T10:00:00.000Z\", \"installments\": ["
                + "{\"_id\": \"fi1\", \"amount\": 1000, \"due_date\": \"2024-03-10T00:00:00.000Z\"},"
                + "{\"_id\": \"fi2\", \"amount\": 1500, \"due_date\": \"2024-04-10T00:00:00.000Z\"},"
                + "{\"_id\": \"fi3\", \"amount\": 2000, \"due_date\": \"2099-04-10T00:00:00.000Z\"}]}"));
        // Only fi1 has a payment, so fi2 (past its date) is due and fi3 is upcoming.
        TestBackend.server.list("feepayments").add(JsonParser.parseString("{\"_id\": \"fp1\", \"student_id\": \"s1\", \"feegroup_id\": \"fg1\","
                + " \"feeinstallment_id\": \"fi1\", \"type\": 0, \"amount\": 1000, \"partial\": false, \"status\": \"0\", \"batch_id\": \"b1\","
                + " \"marked_by\": \"t1\", \"created_at\": \"2024-03-09T10:00:00.000Z\"}"));
        return dashboard;
    }

    static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows this text (or no longer shows it), and fails saying what it shows. */
    static void shows(Activity screen, String text, boolean shown) throws Exception {
        TestBackend.until(() -> shown(screen).contains(text) == shown);
        // The message is the whole screen text, so a failure shows what was on screen.
        assertEquals(shown(screen), shown, shown(screen).contains(text));
    }

    /** The dialog on screen that was shown last (a progress dialog left aside), or null. */
    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first. Dismissed dialogs stay in the list, hence isShowing(). A progress dialog
        // over a form is skipped so the form is still found.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof ProgressDialog)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** What that dialog shows. */
    static String shownInDialog() {
        // "" with no dialog, so waits on contains() stay false instead of throwing.
        return dialog() == null ? "" : StartAppTest.shown(dialog().getWindow().getDecorView());
    }

    /** The view of this id in that dialog, or null. */
    static View inDialog(int id) {
        return dialog() == null ? null : dialog().findViewById(id);
    }

    /** The view of the screen's tab (fragment) of this type, or null while there is none (a fragment's tabs are its children). */
    static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
        // A copy, because the loop appends each fragment's children. size() is read on every pass,
        // so the appended ones are searched too, breadth first.
        List<Fragment> fragments = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            if (type.isInstance(fragments.get(i)) && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
        return null;
    }

    /** The row at this position of the list, laid out as the screen shows it. */
    static View row(View parent, int listId, int position) {
        RecyclerView list = parent.findViewById(listId);
        // Robolectric lays nothing out by itself; without measure and layout the list has no
        // children and getChildAt returns null. Only rows within 2000 px are reachable.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /** The user picks the item at this position of the field's drop-down. */
    static void pick(AutoCompleteTextView field, int position) {
        // The drop-down is never shown. A throwaway ListView serves as the parent, and the click
        // listener is called directly, with the position also used as the id.
        ListView items = new ListView(field.getContext());
        items.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(items, field.getAdapter().getView(position, null, items), position, position);
    }

    /** The screen that the last one started, opened with the intent it sent. */
    static <T extends Activity> ActivityController<T> opened(Class<T> type) throws Exception {
        Intent intent = TestBackend.started();
        // The intent is checked for the expected screen before that screen is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The finished screen's result goes back to the one that started it, which comes to the front again. */
    static void back(ActivityController<?> caller, Activity finished) {
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Pausing and resuming runs the caller's resume again, as when it returns to the front.
        caller.pause().resume();
    }
}
