/*
 * Exercises the teacher's enquiry management screen and the student's enquiry form against the
 * test backend, checking both the screens and the stored records. The backend starts before each
 * test. openEnquiries signs in as the teacher, builds the management screen and waits for its two
 * tabs, after which list finds each tab's view by fragment class. enquiry places records straight
 * into the server's enquiries list and stored reads them back by index. Together these cover
 * creating, rescheduling, closing, deleting and enrolling enquiries, the form's checks, a date
 * picked in the Asia/Kolkata zone, and a student's enquiry reaching the teacher.
 */
package com.lorlavio.example.enquiries;

import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.gallery.Screens.choose;
import static com.lorlavio.example.gallery.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.enquiry.CreateNewStudentEnquiryActivity;
import com.lorlavio.example.teacher.views.activity.enquiry.CreateNewEnquiryActivity;
import com.lorlavio.example.teacher.views.activity.enquiry.EnquiryManagementActivity;
import com.lorlavio.example.teacher.views.fragment.enquiry.EnquiriesFragment;
import com.lorlavio.example.teacher.views.fragment.enquiry.FollowUpFragment;
import com.lorlavio.example.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {

    /**
     * Set only by openEnquiries; list, inFirstRow, details and send all read it, so openEnquiries
     * must run before any of them.
     */
    private EnquiryManagementActivity management;

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    // the teacher's home opens the enquiry screens with no extras: follow-ups of today, and the enquiries
    private void openEnquiries() throws Exception {
        // Empties the application shadow's record of started activities, so a later lookup of the
        // next started screen cannot pick up one that was queued earlier, for example during
        // sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestBackend.signIn("9000000001", "111111");
        management = Robolectric.buildActivity(EnquiryManagementActivity.class).setup().get();
        // The tabs are added after setup; waiting until there are two fragments lets list find
        // both the follow-up tab and the enquiries tab.
        TestBackend.until(() -> management.getSupportFragmentManager().getFragments().size() == 2);
    }

    /**
     * Returns the view of the first attached fragment of this class, or fails the test with the
     * class's simple name if none is attached.
     */
    private View list(Class<? extends Fragment> tab) {
        for (Fragment fragment : management.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    // an enquiry made earlier, to be followed up on this day (dd/MM/yyyy)
    private static void enquiry(String name, String phoneNumber, String day) {
        JsonObject enquiry = new JsonObject();
        // The id comes from the phone number, for example e-9876543210, so two enquiries with
        // different numbers get different ids.
        enquiry.addProperty("_id", "e-" + phoneNumber);
        enquiry.addProperty("name", name);
        enquiry.addProperty("phone_number", phoneNumber);
        enquiry.addProperty("course", "Class 10 Mathematics");
        // The dd/MM/yyyy day is rewritten through Util.changeDateFormatUTC into the timestamp
        // pattern given here, which is the form follow_up_date is stored in.
        enquiry.addProperty("follow_up_date", Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", day));
        enquiry.addProperty("open", true);
        TestBackend.server.list("enquiries").add(enquiry);
    }

    /**
     * Indexes follow the order of the server list, so after a removal the later entries shift
     * down; the move-and-delete test relies on this.
     */
    private static JsonObject stored(int index) {
        return TestBackend.server.list("enquiries").get(index).getAsJsonObject();
    }

    /**
     * Sets the text directly, without key events, so only what the form reads on submit is
     * exercised.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    // the form is sent; once it closes, the enquiry screens hear of it
    private void send(CreateNewEnquiryActivity form) throws Exception {
        // The form must set result code 104 before the test goes on. Robolectric does not deliver
        // a finished activity's result on its own, so receiveResult passes it to the management
        // screen here.
        form.findViewById(R.id.ic_done).performClick();
        assertTrue(TestBackend.until(() -> shadowOf(form).getResultCode() == 104));
        shadowOf(management).receiveResult(new Intent(management, CreateNewEnquiryActivity.class), 104, null);
    }

    // the view of this id in the first row of the enquiries tab, once the tab lists the enquiries (a skeleton shows while it loads)
    private View inFirstRow(int id) throws Exception {
        // Polls until the view appears in the tab, then looks it up again, because the value found
        // inside the polling lambda is not kept.
        TestBackend.until(() -> list(EnquiriesFragment.class).findViewById(id) != null);
        return list(EnquiriesFragment.class).findViewById(id);
    }

    // a tap on the first row of the enquiries tab opens its details
    private Dialog details() throws Exception {
        // The latest dialog is taken as the details dialog, so no other dialog may open between
        // the tap and this lookup.
        inFirstRow(R.id.llMid).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherCreatesAnEnquiryFollowedUpToday() throws Exception {
        openEnquiries();
        list(EnquiriesFragment.class).findViewById(R.id.fbCreateNew).performClick();
        CreateNewEnquiryActivity form = opened(CreateNewEnquiryActivity.class);
        type(form, R.id.txtName, "Priya Shah");
        type(form, R.id.txtPhoneNumber, "9876543210");
        type(form, R.id.txtAddress, "4 Lake View");
        type(form, R.id.txtCourse, "Class 10 Mathematics");
        send(form);

        // The list was empty when the test began, so index 0 is the enquiry just sent.
        assertEquals("Priya Shah", stored(0).get("name").getAsString());
        assertEquals("4 Lake View", stored(0).get("address").getAsString());
        assertShows(list(EnquiriesFragment.class), "Open enquiries (1)");
        assertShows(list(EnquiriesFragment.class), "Priya Shah\n9876543210\nClass 10 Mathematics");
        assertShows(list(FollowUpFragment.class), "(1)\nPriya Shah");
    }

    @Test
    public void aFollowUpDateIsPickedOnADeviceInIndianTime() throws Exception {
        // The default time zone is process-wide, so it is saved here and restored in finally;
        // otherwise later tests would run in Indian time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            openEnquiries();
            list(EnquiriesFragment.class).findViewById(R.id.fbCreateNew).performClick();
            CreateNewEnquiryActivity form = opened(CreateNewEnquiryActivity.class);
            form.findViewById(R.id.txtDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based in DatePickerDialog, so 0 is January; the field must show the
            // day that was picked, 01/01/2099, with no shift from the zone's offset.
            picker.updateDate(2099, 0, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            EditText date = form.findViewById(R.id.txtDate);
            TestBackend.until(() -> "01/01/2099".equals(date.getText().toString()));
            assertEquals("01/01/2099", date.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void teacherMovesAnEnquiryToTodayClosesItAndDeletesIt() throws Exception {
        // Both enquiries are due in 2099, so the follow-up tab starts at (0).
        enquiry("Priya Shah", "9876543210", "01/01/2099");
        enquiry("Arjun Rao", "9876500000", "01/01/2099");
        // The reference exists only on the server record; it is used to check that saving the form
        // keeps fields the form never changed.
        stored(0).addProperty("reference", "Heard from friend");
        openEnquiries();
        assertShows(list(FollowUpFragment.class), "(0)");

        // The arrow on the first row opens the form filled from Priya Shah, the first enquiry.
        inFirstRow(R.id.imvArrow).performClick();
        CreateNewEnquiryActivity form = opened(CreateNewEnquiryActivity.class);
        assertShows(form, "Priya Shah");
        // Typing today's date in the form's own format moves the follow-up to today, so the
        // follow-up tab then counts one.
        type(form, R.id.txtDate, Util.getCurrentDate("dd/MM/yyyy"));
        type(form, R.id.edtComment, "Call after the exams");
        send(form);
        assertEquals("Call after the exams", stored(0).get("comment").getAsString());
        // the reference was not touched, so it is kept
        assertEquals("Heard from friend", stored(0).get("reference").getAsString());
        assertShows(list(FollowUpFragment.class), "(1)\nPriya Shah");

        // Move closes the enquiry: the counts become one open and one closed, and the stored open
        // flag becomes false.
        details().findViewById(R.id.mbMove).performClick();
        assertShows(list(EnquiriesFragment.class), "Open enquiries (1)\nClosed enquiries (1)");
        assertFalse(stored(0).get("open").getAsBoolean());
        // The closed chip shows only closed enquiries, so Priya Shah's row is the first row when
        // details is called next.
        list(EnquiriesFragment.class).findViewById(R.id.chipClose).performClick();
        assertShows(list(EnquiriesFragment.class), "Priya Shah");

        // Delete needs a confirmation; after it only Arjun Rao is left on the server, now at index
        // 0.
        details().findViewById(R.id.mbDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows(list(EnquiriesFragment.class), "Open enquiries (1)\nClosed enquiries (0)");
        assertEquals(1, TestBackend.server.list("enquiries").size());
        assertEquals("Arjun Rao", stored(0).get("name").getAsString());
    }

    @Test
    public void teacherAddsTheEnquirerToABatch() throws Exception {
        enquiry("Priya Shah", "9876543210", "01/01/2099");
        openEnquiries();
        Dialog details = details();
        // The first entry of the batch dropdown is chosen; the final check expects the enquirer to
        // end up in batch b1.
        choose(details.findViewById(R.id.autoCompleteBatches), 0);
        details.findViewById(R.id.mbAddToBatch).performClick();
        assertShows(list(EnquiriesFragment.class), management.getString(R.string.Updated_Successfully));

        // Adding to a batch creates a user for the enquiry's phone number, with type S and the
        // enquiry's name, and that user's id must be in b1's students.
        JsonObject student = TestBackend.server.user("9876543210");
        assertEquals("S", student.get("type").getAsString());
        assertEquals("Priya Shah", student.get("name").getAsString());
        assertTrue(TestBackend.server.find("batches", "b1").getAsJsonArray("students").contains(student.get("_id")));
    }

    @Test
    public void addToBatchWithoutABatchIsRefusedOnTheScreen() throws Exception {
        enquiry("Priya Shah", "9876543210", "01/01/2099");
        openEnquiries();
        // No batch is chosen, so the screen refuses the request and no user is created for the
        // number.
        details().findViewById(R.id.mbAddToBatch).performClick();
        assertShows(list(EnquiriesFragment.class), management.getString(R.string.Either_Batch_or_Phone_Number_not_added_properly));
        assertNull(TestBackend.server.user("9876543210"));
    }

    @Test
    public void enquiryFormRefusesWhatItChecks() throws Exception {
        openEnquiries();
        list(EnquiriesFragment.class).findViewById(R.id.fbCreateNew).performClick();
        CreateNewEnquiryActivity form = opened(CreateNewEnquiryActivity.class);
        // The form is submitted three times with one more field corrected each time, so each
        // message appears in turn: name, then the 5-digit phone number, then the course; nothing
        // reaches the server.
        form.findViewById(R.id.ic_done).performClick();
        assertShows(form, form.getString(R.string.please_enter_student_name));
        type(form, R.id.txtName, "Priya Shah");
        type(form, R.id.txtPhoneNumber, "98765");
        form.findViewById(R.id.ic_done).performClick();
        assertShows(form, form.getString(R.string.enter_mobile_correct_number));
        type(form, R.id.txtPhoneNumber, "9876543210");
        form.findViewById(R.id.ic_done).performClick();
        assertShows(form, form.getString(R.string.enter_course_interested_in));
        assertEquals(0, TestBackend.server.list("enquiries").size());
    }

    @Test
    public void deleteOfAnEnquiryDeletedMeanwhileIsRefused() throws Exception {
        enquiry("Priya Shah", "9876543210", "01/01/2099");
        openEnquiries();
        Dialog details = details();
        // The record is removed after the details dialog is already open, so the delete request
        // names an enquiry the server no longer has.
        TestBackend.server.list("enquiries").remove(0);
        details.findViewById(R.id.mbDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows(list(EnquiriesFragment.class), management.getString(R.string.server_error));
    }

    @Test
    public void studentsEnquiryReachesTheTeachersList() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        // Only course and comment are typed, yet the stored phone number is the signed-in
        // student's, 9000000002, so the form takes it from the session.
        CreateNewStudentEnquiryActivity form = Robolectric.buildActivity(CreateNewStudentEnquiryActivity.class).setup().get();
        type(form, R.id.txtCourse, "Class 12 Physics");
        type(form, R.id.edtComment, "Weekend batch please");
        form.findViewById(R.id.ic_done).performClick();
        assertTrue(TestBackend.until(form::isFinishing));
        assertEquals("9000000002", stored(0).get("phone_number").getAsString());

        openEnquiries();
        // The teacher's row shows the student's account name together with the number and course
        // the student sent.
        assertShows(list(EnquiriesFragment.class), "Ravi Kumar\n9000000002\nClass 12 Physics");
    }

    @Test
    public void studentsEnquiryWithoutACourseIsRefusedOnTheScreen() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        CreateNewStudentEnquiryActivity form = Robolectric.buildActivity(CreateNewStudentEnquiryActivity.class).setup().get();
        // Submitting without a course shows the message and stores nothing.
        form.findViewById(R.id.ic_done).performClick();
        assertShows(form, form.getString(R.string.enter_course_interested_in));
        assertEquals(0, TestBackend.server.list("enquiries").size());
    }
}
