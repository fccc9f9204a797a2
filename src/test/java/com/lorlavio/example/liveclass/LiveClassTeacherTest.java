/*
 * Robolectric tests of a teacher scheduling, editing and deleting live classes, checked against
 * the backend's liveclasses list. LiveClassGoLiveTest reuses several of the package-private
 * helpers. schedule opens the list, taps +, waits for the spinners, fills in the name, picks a
 * date and time and taps create, then returns the new-class screen for the caller to wait on.
 * liveClasses waits for the list's load timestamp, so each test calls it again after a change to
 * see the backend's current records.
 */
package com.lorlavio.example.liveclass;

import static com.lorlavio.example.chat.TeacherChatTest.clickRow;
import static com.lorlavio.example.chat.TeacherChatTest.next;
import static com.lorlavio.example.chat.TeacherChatTest.open;
import static com.lorlavio.example.chat.TeacherChatTest.page;
import static com.lorlavio.example.chat.TeacherChatTest.shown;
import static com.lorlavio.example.chat.TeacherChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.liveclass.EditLiveClassActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.NewLiveClassActivity;
import com.lorlavio.example.teacher.views.fragment.liveclass.ScheduledFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Scheduling live classes: a new class for the batch, its edit, and deleting one or the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTeacherTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // the home screen selects the teacher's first batch
        Config.setSelectedBatchId("b1");
    }

    /** The teacher's live classes, as the home screen's Live classes opens them, once they are loaded from the stand-in. */
    static LiveClassTeacherActivity liveClasses() throws Exception {
        long opened = System.currentTimeMillis();
        LiveClassTeacherActivity screen = open(LiveClassTeacherActivity.class, new Intent());
        // The time is taken before opening, so only a timestamp saved by this load ends the wait.
        // A missing key defaults to 1, which is always below that time, and the wait's result is
        // not asserted.
        TestBackend.until(() -> Config.preferences.getLong("b1_liveclass_teacher_ts", 1) >= opened);
        return screen;
    }

    /** Answers the screen's "Are you sure?" with Yes. */
    static void yes() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AndroidX or a platform AlertDialog, and the cast is chosen
        // by type; any other dialog fails the cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** From the live classes' + button: the class's name, date and time picked, then create. */
    static NewLiveClassActivity schedule(String name, int hour) throws Exception {
        // liveClasses() first waits for the list to load, so the + tap happens on a loaded screen.
        liveClasses().findViewById(R.id.fbCreateNew).performClick();
        NewLiveClassActivity screen = (NewLiveClassActivity) next();
        // the batch and teacher spinners are filled from the stand-in
        TestBackend.until(() -> shown(screen).contains("Asha Verma") && shown(screen).contains("Class 10 Mathematics"));
        ((EditText) screen.findViewById(R.id.txtName)).setText(name);
        pickDateAndTime(screen, hour);
        // The create tap's outcome is not awaited here; callers wait until the returned screen is
        // finishing.
        screen.findViewById(R.id.fbCreateNew).performClick();
        return screen;
    }

    static void pickDateAndTime(Activity screen, int hour) {
        screen.findViewById(R.id.llDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month.
        date.updateDate(2030, 5, 14);
        // onClick with BUTTON_POSITIVE acts as the OK tap, which passes the picked date to the
        // screen's listener.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.llTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 30 and the caller gives the hour; the classes within each test
        // get different hours.
        time.updateTime(hour, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    static JsonObject liveClass(int index) {
        // Index 0 is the first record in the backend's list, in the order the records were added.
        return TestBackend.server.list("liveclasses").get(index).getAsJsonObject();
    }

    @Test
    public void aScheduledClassIsListedEditedAndDeleted() throws Exception {
        NewLiveClassActivity created = schedule("Quadratic equations", 15);
        assertTrue(TestBackend.until(created::isFinishing));
        // The new class is the only record, so it sits at index 0.
        JsonObject kept = liveClass(0);
        assertEquals("Quadratic equations", kept.get("name").getAsString());
        assertEquals("b1", kept.get("batch_id").getAsString());
        assertEquals("t1", kept.get("teacher_id").getAsString());
        // The scheduled time is kept here so that the edit can be shown to leave it unchanged.
        String scheduledTime = kept.getAsJsonObject("time").get("scheduled_time").getAsString();

        // upcoming in the Scheduled tab; its edit keeps the time it was given and takes the new name
        LiveClassTeacherActivity list = liveClasses();
        clickRow(page(list, ScheduledFragment.class), R.id.recycler_view_upcoming, "Quadratic equations", R.id.mbEdit);
        EditLiveClassActivity edit = (EditLiveClassActivity) next();
        TestBackend.until(() -> shown(edit).contains("Quadratic equations"));
        ((EditText) edit.findViewById(R.id.txtName)).setText("Quadratic equations, part 2");
        edit.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(TestBackend.until(edit::isFinishing));
        assertEquals("Quadratic equations, part 2", liveClass(0).get("name").getAsString());
        assertEquals(scheduledTime, liveClass(0).getAsJsonObject("time").get("scheduled_time").getAsString());

        // deleted from its edit screen
        LiveClassTeacherActivity reopened = liveClasses();
        // The row is matched by the substring "part 2", so the rename must have been saved.
        clickRow(page(reopened, ScheduledFragment.class), R.id.recycler_view_upcoming, "part 2", R.id.mbEdit);
        EditLiveClassActivity again = (EditLiveClassActivity) next();
        again.findViewById(R.id.mbDelete).performClick();
        yes();
        assertTrue(TestBackend.until(again::isFinishing));
        // Deleting from the edit screen leaves the backend's list empty.
        assertEquals(0, TestBackend.server.list("liveclasses").size());
    }

    /** Scrolls the upcoming list to the class's row and ticks it. */
    private static void tick(android.view.View page, String name) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view_upcoming);
        // The loop stops once the name is on screen or after every position has been scrolled to;
        // clickRow then taps the checkbox of the row that is shown.
        for (int i = 0; i < list.getAdapter().getItemCount() && !com.lorlavio.example.StartAppTest.shown(list).contains(name); i++) {
            list.scrollToPosition(i);
            // Waiting until no layout is pending makes the text read in the next loop check match
            // the scrolled list.
            TestBackend.until(() -> !list.isLayoutRequested());
        }
        clickRow(page, R.id.recycler_view_upcoming, name, R.id.chBoxSelect);
    }

    @Test
    public void theTickedClassesAreDeletedTogether() throws Exception {
        // The three classes are created one after another, each finished before the next starts,
        // so the list holds them in this order.
        assertTrue(TestBackend.until(schedule("Linear equations", 9)::isFinishing));
        assertTrue(TestBackend.until(schedule("Polynomials", 11)::isFinishing));
        assertTrue(TestBackend.until(schedule("Triangles", 13)::isFinishing));

        LiveClassTeacherActivity list = liveClasses();
        android.view.View rows = page(list, ScheduledFragment.class);
        tick(rows, "Linear equations");
        tick(rows, "Triangles");
        list.findViewById(R.id.imbDelete).performClick();
        yes();
        // The delete is awaited until one record is left, and that record must be the unticked
        // middle class.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("liveclasses").size() == 1));
        assertEquals("Polynomials", liveClass(0).get("name").getAsString());
        // listed again, the class that is left
        LiveClassTeacherActivity reopened = liveClasses();
        android.view.View left = page(reopened, ScheduledFragment.class);
        assertTrue(shows(reopened, "Polynomials"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) left.findViewById(R.id.recycler_view_upcoming)).getAdapter().getItemCount());
    }

    @Test
    public void aClassNeedsANameAndATimeAndOneTickedToDelete() throws Exception {
        liveClasses().findViewById(R.id.fbCreateNew).performClick();
        NewLiveClassActivity screen = (NewLiveClassActivity) next();
        TestBackend.until(() -> shown(screen).contains("Asha Verma"));
        // Create with an empty name shows the name prompt; with a name but no date and time it
        // shows the time prompt, and neither tap saves anything.
        screen.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(shows(screen, screen.getString(R.string.please_enter_class_name)));
        ((EditText) screen.findViewById(R.id.txtName)).setText("Probability");
        screen.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(shows(screen, screen.getString(R.string.please_select_start_date_time)));
        assertEquals(0, TestBackend.server.list("liveclasses").size());

        LiveClassTeacherActivity list = liveClasses();
        list.findViewById(R.id.imbDelete).performClick();
        // With nothing ticked the delete still asks for confirmation, and the select-at-least-one
        // message only appears after Yes.
        yes();
        assertTrue(shows(list, list.getString(R.string.Please_select_atleast_one_class)));
    }

    @Test
    public void deletingAClassThatIsGoneShowsTheServerError() throws Exception {
        assertTrue(TestBackend.until(schedule("Statistics", 10)::isFinishing));
        LiveClassTeacherActivity list = liveClasses();
        clickRow(page(list, ScheduledFragment.class), R.id.recycler_view_upcoming, "Statistics", R.id.mbEdit);
        EditLiveClassActivity edit = (EditLiveClassActivity) next();
        // another teacher deletes it meanwhile
        TestBackend.server.list("liveclasses").remove(0);
        edit.findViewById(R.id.mbDelete).performClick();
        yes();
        assertTrue(shows(edit, edit.getString(R.string.server_error_try)));
        // After the failed delete the edit screen shows the error and stays open.
        assertFalse(edit.isFinishing());
    }
}
