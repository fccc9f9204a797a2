/*
 * Checks the teacher's and the student's home screens and the screens they open: the counts on the
 * teacher's home, announcements, requests to join a batch, picking offerings of interest, the
 * institute's settings and About us, referrals of teachers, and the daily quiz. Each test signs in
 * through TestBackend and builds a screen. It drives the screen by tapping views and dialogs, then
 * checks both what the screen shows and what the backend's stored lists now hold. Before each
 * test, the backend starts afresh with one offering, o1 "JEE Foundation", added, which the
 * onboarding test picks. The static helper tap is public; withText, home and pendingActions are
 * private helpers.
 */
package com.lorlavio.example.home;

import static com.lorlavio.example.account.AccountTest.decideAll;
import static com.lorlavio.example.TestBackend.next;
import static com.lorlavio.example.account.AccountTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.AboutUsActivity;
import com.lorlavio.example.student.view.activity.OnBoardingStudentActivity;
import com.lorlavio.example.student.view.activity.StudentAnnouncementListActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;
import com.lorlavio.example.teacher.views.activity.TeacherAnnouncementListActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.notification.ActionTeacherActivity;
import com.lorlavio.example.teacher.views.activity.notification.NotificationTeacherActivity;
import com.lorlavio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;
import com.lorlavio.example.teacher.views.activity.refer_and_earn.AddEntryToReferNewTeacher;
import com.lorlavio.example.teacher.views.activity.refer_and_earn.ReferNewTeacher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void startBackend() throws Exception {
        // The backend must be started before the offering list is read, so these two steps run in
        // this order.
        TestBackend.start();
        // offerings are created by the teachers (user/new_offering)
        TestBackend.server.list("offerings").add(JsonParser.parseString("{\"_id\": \"o1\", \"name\": \"JEE Foundation\"}"));
    }

    /**
     * Searches depth-first from view and returns the first TextView whose whole text equals text,
     * or null. A view that is not a ViewGroup fails the loop condition at once, so only TextViews
     * are matched at the leaves.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row (its parent) of the text that the screen shows. */
    public static void tap(Activity screen, String text) throws Exception {
        // Checks first that the text is on screen, and on failure reports everything shown.
        // Without this check, a missing text would end in a NullPointerException from withText's
        // null.
        assertTrue(StartAppTest.shown(screen.getWindow().getDecorView()), shows(screen, text));
        ((View) withText(screen.getWindow().getDecorView(), text).getParent()).performClick();
    }

    /**
     * Opens the dashboard with the Intent that signing in returns. It waits until the dashboard
     * has added a fragment and returns the first one, which is the home tab.
     */
    private static <T extends AppCompatActivity> Fragment home(Class<T> dashboard, String number, String pin) throws Exception {
        T opened = Robolectric.buildActivity(dashboard, TestBackend.signIn(number, pin)).setup().get();
        TestBackend.until(() -> !opened.getSupportFragmentManager().getFragments().isEmpty());
        return opened.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Collects the actions whose status is 0, which are the pending ones. The array holds the same
     * JsonElements that are stored on the server, not copies.
     */
    private static JsonArray pendingActions() {
        JsonArray pending = new JsonArray();
        TestBackend.server.list("actions").forEach(a -> {
            if (a.getAsJsonObject().get("status").getAsInt() == 0) {
                pending.add(a);
            }
        });
        return pending;
    }

    @Test
    public void teacherHomeCountsWhatTheInstituteHolds() throws Exception {
        // The timestamp is 09:00 UTC on today's UTC date, so the added test counts as made today.
        String today = java.time.LocalDate.now(java.time.ZoneOffset.UTC) + "T09:00:00.000Z";
        TestBackend.server.list("tests").add(JsonParser.parseString("{\"_id\": \"x1\", \"created_at\": \"" + today + "\"}"));
        // All purchases already stored are removed, so that the total shown comes from the 499
        // purchase alone.
        while (TestBackend.server.list("purchases").size() > 0) {
            TestBackend.server.list("purchases").remove(0); // only this purchase is held
        }
        TestBackend.server.list("purchases").add(JsonParser.parseString("{\"_id\": \"p1\", \"amount\": 499, \"created_at\": \"" + today + "\"}"));
        // The study time of 125 is expected to show as "2:5", which is 125 / 60 = 2 and 125 % 60 =
        // 5.
        TestBackend.server.list("materials").add(JsonParser.parseString("{\"_id\": \"m1\", \"study_time\": 125}"));

        View home = home(TeacherDashboardActivity.class, "9000000001", "111111").getView();
        // The code waits for the purchase total, which is written as "₹  499" with two spaces, and
        // then reads the other counts.
        assertTrue(TestBackend.until(() -> "₹  499".contentEquals(((TextView) home.findViewById(R.id.txtTotalPurchase)).getText())));
        assertEquals("1", ((TextView) home.findViewById(R.id.txtStudentCount)).getText().toString());
        assertEquals(String.valueOf(TestBackend.server.list("tests").size()), ((TextView) home.findViewById(R.id.txtTotalTest)).getText().toString());
        // The expected 1 is the single test dated today, x1. All other tests count only toward the
        // total.
        assertEquals("1", ((TextView) home.findViewById(R.id.txtTestToday)).getText().toString());
        assertEquals("2:5", ((TextView) home.findViewById(R.id.txtStudyTime)).getText().toString());
    }

    @Test
    public void teacherAnnouncesToTheBatchAndRemovesAnnouncements() throws Exception {
        Activity dashboard = home(TeacherDashboardActivity.class, "9000000001", "111111").getActivity();
        // The announcement screens use the selected batch, so the code waits until the home has
        // set one.
        TestBackend.until(() -> !Config.getSelectedBatchId().isEmpty());
        tap(dashboard, "Announcement");
        TeacherAnnouncementListActivity list = next(TeacherAnnouncementListActivity.class);
        // The empty text comes first and must be refused with an error shown inside the dialog.
        // That dialog is then dismissed. The other three texts are each created and must then
        // appear in the list.
        for (String text : new String[]{"", "Test on Monday", "Bring geometry box", "Holiday on Friday"}) {
            list.findViewById(R.id.fbCreateNew).performClick();
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.announcement_text)).setText(text);
            dialog.findViewById(R.id.create_announcement).performClick();
            if (text.isEmpty()) {
                String empty = list.getString(R.string.Announcement_filed_is_empty);
                assertTrue(TestBackend.until(() -> StartAppTest.shown(dialog.getWindow().getDecorView()).contains(empty)));
                dialog.dismiss();
            } else {
                assertTrue(shows(list, text));
            }
        }

        // the student of the batch sees them
        TestBackend.signIn("9000000002", "222222");
        // The student's list is opened for the same batch that the teacher's announcements were
        // made in, taken from Config.
        Activity studentList = Robolectric.buildActivity(StudentAnnouncementListActivity.class,
                new Intent().putExtra("batchId", Config.getSelectedBatchId())).setup().get();
        assertTrue(shows(studentList, "Holiday on Friday"));

        // one removed through its menu, two more ticked and removed together
        TestBackend.signIn("9000000001", "111111");
        RecyclerView rows = list.findViewById(R.id.announcement_list);
        // Taps the More control on the first row. The delete button is in the popup window that
        // this opens.
        rows.getChildAt(0).findViewById(R.id.llMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mbDelete).performClick();
        // One of the three announcements is removed, which leaves 2.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("announcements").size() == 2));
        // the rows of the reloaded list, not the loading placeholders the list shows while it reloads
        TestBackend.until(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2 && rows.getChildAt(1).findViewById(R.id.chBox) != null);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.chBox)).setChecked(true);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.chBox)).setChecked(true);
        list.findViewById(R.id.imbDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog removes both ticked announcements, so the server holds none.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("announcements").size() == 0));
        assertTrue(TestBackend.until(() -> list.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));

        // the student's list kept from before is loaded again: the refresh check says the batch's announcements changed
        TestBackend.signIn("9000000002", "222222");
        // The batch is given here as the literal "b1".
        Activity again = Robolectric.buildActivity(StudentAnnouncementListActivity.class, new Intent().putExtra("batchId", "b1")).setup().get();
        assertTrue(TestBackend.until(() -> again.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));
    }

    // as the welcome screen opens it: the old student picks a batch to ask to join
    private void askToJoinTheBatch() throws Exception {
        // The students list of batch b1 is replaced with an empty one, so the student is not a
        // member of the batch they ask to join.
        TestBackend.server.find("batches", "b1").add("students", new JsonArray());
        TestBackend.signIn("9000000002", "222222");
        OnBoardingStudentActivity onBoarding = Robolectric.buildActivity(OnBoardingStudentActivity.class).setup().get();
        onBoarding.findViewById(R.id.option1).performClick();
        assertTrue(shows(onBoarding, "Class 10 Mathematics"));
        onBoarding.findViewById(R.id.mbFinishBatch).performClick();
        next(StudentDashboardActivity.class);
        // Finishing onboarding must store exactly one pending request.
        assertEquals(1, pendingActions().size());
    }

    @Test
    public void teacherAcceptsAStudentsRequestToJoin() throws Exception {
        askToJoinTheBatch();
        Activity dashboard = home(TeacherDashboardActivity.class, "9000000001", "111111").getActivity();
        // The dashboard must show the pending count, 1, above its Notifications label.
        assertTrue(shows(dashboard, "1\nNotifications"));
        tap(dashboard, "Notifications");
        NotificationTeacherActivity notifications = next(NotificationTeacherActivity.class);
        assertTrue(shows(notifications, "1 New students"));
        notifications.findViewById(R.id.rlStudent).performClick();
        ActionTeacherActivity actions = next(ActionTeacherActivity.class);
        assertTrue(shows(actions, "Ravi Kumar"));
        // Tapping select with no request ticked must be refused with a message.
        actions.findViewById(R.id.fabSelect).performClick();
        assertTrue(shows(actions, actions.getString(R.string.Please_select_atleast_one_request)));

        decideAll(actions, R.id.fabSelect);
        // Accepting adds the student, s1, to b1's students. It also leaves no action pending.
        assertEquals("[\"s1\"]", TestBackend.server.find("batches", "b1").get("students").toString());
        assertEquals(0, pendingActions().size());
    }

    @Test
    public void teacherRejectsAStudentsRequestToJoin() throws Exception {
        askToJoinTheBatch();
        // the student also asks to use another device (type 2), which the Batch chip hides from select-all
        JsonObject device = pendingActions().get(0).getAsJsonObject().deepCopy();
        device.addProperty("_id", "a-device");
        device.addProperty("type", 2);
        device.add("batch_id", JsonNull.INSTANCE);
        TestBackend.server.list("actions").add(device);
        TestBackend.signIn("9000000001", "111111");
        ActionTeacherActivity actions = Robolectric.buildActivity(ActionTeacherActivity.class).setup().get();
        // The code waits until both requests are listed before it narrows them with the Batch
        // chip.
        assertTrue(TestBackend.until(() -> ((RecyclerView) actions.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2));
        actions.findViewById(R.id.chipBatch).performClick();
        decideAll(actions, R.id.fabDismiss);
        // Dismissing the join request leaves b1 with no students. The device request, hidden by
        // the chip, stays pending as the only one left.
        assertEquals("[]", TestBackend.server.find("batches", "b1").get("students").toString());
        assertEquals("a-device", pendingActions().get(0).getAsJsonObject().get("_id").getAsString());
    }

    @Test
    public void newStudentPicksTheOfferingsOfInterest() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        OnBoardingStudentActivity onBoarding = Robolectric.buildActivity(OnBoardingStudentActivity.class).setup().get();
        assertTrue(shows(onBoarding, "JEE Foundation"));
        // Finishing with no offering picked must be refused with a message.
        onBoarding.findViewById(R.id.mbFinish).performClick();
        assertTrue(shows(onBoarding, onBoarding.getString(R.string.Please_select_course_you_are_interested_in)));

        ((ChipGroup) onBoarding.findViewById(R.id.categoryChipsView)).getChildAt(0).performClick();
        onBoarding.findViewById(R.id.mbFinish).performClick();
        assertTrue(TestBackend.until(onBoarding::isFinishing));
        // The picked offering is saved on the student's user record as offering_ids.
        assertEquals("[\"o1\"]", TestBackend.server.user("9000000002").get("offering_ids").toString());
    }

    @Test
    public void studentHomeTakesTheInstitutesSettingsAndAboutUsShowsTheInstitute() throws Exception {
        TestBackend.server.list("apps").add(JsonParser.parseString("{\"pid\": \"com.example.screenrecorder\", \"message\": \"Uninstall the screen recorder\"}"));
        // Both settings are stored before the student's home opens, so that it can take them when
        // it loads.
        TestBackend.server.institute().getAsJsonObject("settings").addProperty("screenshot_protection", true);
        home(StudentDashboardActivity.class, "9000000002", "222222");
        // The code waits until Config holds screenshot mode on, and then checks that the listed
        // package was stored too.
        assertTrue(TestBackend.until(Config::getScreenShotMode));
        assertTrue(Config.getAppPackageList().contains("com.example.screenrecorder"));

        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // About us must show the institute's name, its email on the next line, and its address.
        assertTrue(shows(about, "Demo Coaching Institute\noffice@demo-institute.example"));
        assertTrue(shows(about, "12 Main Road"));
    }

    @Test
    public void referralIsAddedListedAndDeleted() throws Exception {
        TestBackend.signIn("9000000001", "111111");
        ReferNewTeacher referrals = Robolectric.buildActivity(ReferNewTeacher.class).setup().get();
        referrals.findViewById(R.id.fab).performClick();
        AddEntryToReferNewTeacher entry = next(AddEntryToReferNewTeacher.class);
        entry.findViewById(R.id.imvDone).performClick();
        // Saving with no teacher name must be refused with a message.
        assertTrue(shows(entry, entry.getString(R.string.please_add_a_teacher_name)));
        ((EditText) entry.findViewById(R.id.etTeacherName)).setText("Kiran Rao");
        ((EditText) entry.findViewById(R.id.etPhoneNumber)).setText("9876543210");
        ((EditText) entry.findViewById(R.id.etInstituteName)).setText("Bright Minds Academy");
        ((EditText) entry.findViewById(R.id.etAddress)).setText("4 Lake View Road");
        entry.findViewById(R.id.imvDone).performClick();
        assertTrue(TestBackend.until(entry::isFinishing));
        // The entry's result is handed to the referral list by hand with receiveResult, because
        // Robolectric does not pass it back by itself.
        shadowOf(referrals).receiveResult(entry.getIntent(), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        // The new row shows the number with a "+91 " prefix, a Pending status and a Delete action.
        assertTrue(shows(referrals, "Kiran Rao\n+91 9876543210\nBright Minds Academy\nPending\nDelete\n"));

        referrals.findViewById(R.id.ibAction).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete empties the list, so the no-data view must be shown and the
        // server's referral list must be empty.
        assertTrue(TestBackend.until(() -> referrals.findViewById(R.id.noDataAvailable).getVisibility() == View.VISIBLE));
        assertEquals(0, TestBackend.server.list("referrals").size());
    }

    @Test
    public void dailyQuizOpensFromBothHomes() throws Exception {
        View teacherHome = home(TeacherDashboardActivity.class, "9000000001", "111111").getView();
        // The quiz screens need the selected batch, so each home waits for one to be set before
        // the quiz icon is tapped.
        TestBackend.until(() -> !Config.getSelectedBatchId().isEmpty());
        teacherHome.findViewById(R.id.imvQuiz).performClick();
        assertTrue(shows(next(DailyQuizTeacherActivity.class), "Daily quiz"));

        View studentHome = home(StudentDashboardActivity.class, "9000000002", "222222").getView();
        TestBackend.until(() -> !Config.getSelectedBatchId().isEmpty());
        studentHome.findViewById(R.id.imvQuiz).performClick();
        // The student's quiz screen must stay open, not finish at once.
        assertFalse(next(DailyQuizStudentActivity.class).isFinishing());
    }
}
