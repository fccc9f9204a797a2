/*
 * Runs biometric attendance end to end against the test backend. The teacher's home tile opens the
 * scan screen. Its button and tabs lead to a separate enrol screen for each user, and the server
 * is checked to hold the template. The scan screen is then opened again from the same intent to
 * mark the student and the teacher present by finger. The second test edits the server's users and
 * batches between steps, so the refusals come from the server's current state rather than from
 * what the screen loaded.
 */
package com.lorlavio.example.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.profile.ProfileScreens;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.views.activities.BiometricAttendance;
import com.mantra.mfs100.MFS100;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

/** Biometric attendance from the teacher home's tile: fingerprints enrolled, then a finger on the scanner marks its owner present. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAttendanceTest {

    /**
     * Fixed UTF-8 texts serve as the two fingerprint templates, so the Base64 of these exact bytes
     * is what the server is expected to keep.
     */
    private static final byte[] RAVI = "ISO template of Ravi's right thumb".getBytes(StandardCharsets.UTF_8);
    private static final byte[] ASHA = "ISO template of Asha's right thumb".getBytes(StandardCharsets.UTF_8);
    /**
     * One image serves for every capture; the tests check only the template.
     */
    private static final byte[] IMAGE = "the scanner's raw image".getBytes(StandardCharsets.UTF_8);

    @Before
    public void startBackend() throws Exception {
        // A fresh backend before each test, because the tests delete users and batches from it.
        TestBackend.start();
    }

    private static BiometricAttendance fromHome() throws Exception {
        // The tile is found by its label through Screens.fromHome, which first waits for the home
        // to pick a batch.
        return Screens.fromHome(TeacherDashboardActivity.class, "9000000001", "111111", "Biometrics", BiometricAttendance.class);
    }

    // on the enrol list (the scan screen's button), taps the user's row; the screen it opens scans the finger
    private static BiometricAttendance enrol(BiometricAttendance scan, int tab, String name, byte[] finger) throws Exception {
        ((TabLayout) scan.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Taps the first visible row of any list that shows the name as one of its lines.
        Screens.tapRow(scan, name);
        // The enrol screen is a second BiometricAttendance, not the list screen itself.
        BiometricAttendance enrol = TestBackend.next(BiometricAttendance.class);
        return scanned(enrol, finger);
    }

    // the finger is put on the scanner and the scan button tapped
    private static BiometricAttendance scanned(BiometricAttendance screen, byte[] finger) throws Exception {
        // Waits for the scan prompt before the capture is set and the button tapped, and fails the
        // test if the prompt never shows.
        assertTrue(Screens.shows(screen, "Tap here to scan"));
        // Gives the scanner the template and image before the tap.
        MFS100.setCapture(finger, IMAGE);
        screen.findViewById(R.id.scanBtn).performClick();
        return screen;
    }

    private static String fingerprint(String userId) {
        JsonObject user = TestBackend.server.find("users", userId);
        // Null when the server holds no fingerprint for the user.
        return user.has("fp_data") ? user.get("fp_data").getAsString() : null;
    }

    // the profile tab of the user's dashboard, once it shows the fingerprint as enrolled
    private static boolean profileShowsFingerprint(Class<? extends AppCompatActivity> dashboard, String number, String pin) throws Exception {
        TextView shown = ProfileScreens.dashboardTab(dashboard, number, pin, R.id.profile).getView().findViewById(R.id.tvFingerPrint);
        // contentEquals compares the CharSequence from getText without converting it, and the
        // check is polled until the tab shows "Yes".
        return TestBackend.until(() -> "Yes".contentEquals(shown.getText()));
    }

    private static JsonObject today() {
        // Finds today's record for batch b1 by the yyyy-MM-dd prefix of its date, or null when
        // none has been saved.
        return Screens.day("b1", LocalDate.now().toString());
    }

    @Test
    public void studentAndTeacherEnrolAndAreMarkedPresentByTheirFinger() throws Exception {
        BiometricAttendance scan = fromHome();
        assertTrue(Screens.shows(scan, "Class 10 Mathematics"));
        // The floating button opens the list of users to enrol.
        scan.findViewById(R.id.fab).performClick();
        assertTrue(Screens.shows(scan, "Enrolled: No"));
        // The method reference evaluates enrol once, right away, and only isFinishing is polled.
        // Tab 0 lists the students.
        assertTrue(TestBackend.until(enrol(scan, 0, "Ravi Kumar", RAVI)::isFinishing));
        assertEquals(Base64.getEncoder().encodeToString(RAVI), fingerprint("s1"));
        // Tab 1 lists the teachers, so t1 is enrolled here.
        assertTrue(TestBackend.until(enrol(scan, 1, "Asha Verma", ASHA)::isFinishing));
        assertEquals(Base64.getEncoder().encodeToString(ASHA), fingerprint("t1"));

        // the screen opened again from the tile: Ravi's batch, then its teacher, and each finger
        BiometricAttendance attendance = Robolectric.buildActivity(BiometricAttendance.class, scan.getIntent()).setup().get();
        Screens.tapRow(attendance, "Class 10 Mathematics");
        assertTrue(Screens.shows(scanned(attendance, RAVI), "Welcome\nRavi Kumar\nYour attendance is marked"));
        // today() is null until the server saves the mark, so it is checked before the first
        // student's flag is read.
        assertTrue(TestBackend.until(() -> today() != null && today().getAsJsonArray("students").get(0).getAsJsonObject().get("present").getAsBoolean()));

        // Looks only in the teacher list and taps the card of the row with that name.
        Screens.inRow(attendance, R.id.teacherRecyler, "Asha Verma", R.id.seletedStudentCard).performClick();
        assertTrue(Screens.shows(scanned(attendance, ASHA), "Welcome\nAsha Verma\nYour attendance is marked"));
        assertTrue(TestBackend.until(() -> today().getAsJsonObject("teacher").get("present").getAsBoolean()));

        // both profiles show the fingerprint enrolled
        assertTrue(profileShowsFingerprint(TeacherDashboardActivity.class, "9000000001", "111111"));
        // The student's own sign-in shows the same enrolled flag.
        assertTrue(profileShowsFingerprint(StudentDashboardActivity.class, "9000000002", "222222"));
    }

    @Test
    public void unknownFingerRefusedEnrolmentAndNoPermission() throws Exception {
        // The student is pre-enrolled, so the teacher's template matches no one.
        TestBackend.server.find("users", "s1").addProperty("fp_data", Base64.getEncoder().encodeToString(RAVI));
        BiometricAttendance scan = fromHome();
        Screens.tapRow(scan, "Class 10 Mathematics");
        assertTrue(Screens.shows(scanned(scan, ASHA), "Couldn't recognise fingerprint"));
        // A refused finger leaves no record for the day.
        assertNull(today());

        // Ravi's own finger, as he leaves the batch: the server refuses the mark, and the screen says so
        BiometricAttendance leaving = Robolectric.buildActivity(BiometricAttendance.class, scan.getIntent()).setup().get();
        Screens.tapRow(leaving, "Class 10 Mathematics");
        // The student leaves the batch after the screen has loaded it, so only the server's check
        // can refuse the mark.
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").remove(new JsonPrimitive("s1"));
        assertTrue(Screens.shows(scanned(leaving, RAVI), "Server error"));
        assertNull(today());

        // the student is removed while the finger is scanned for enrolment
        scan.findViewById(R.id.fab).performClick();
        Screens.tapRow(scan, "Ravi Kumar");
        BiometricAttendance enrol = TestBackend.next(BiometricAttendance.class);
        // The user is deleted while the enrol screen is open; saving the template then fails.
        TestBackend.server.list("users").remove(TestBackend.server.find("users", "s1"));
        assertTrue(Screens.shows(scanned(enrol, RAVI), "Server error"));
        // On that failure the enrol screen stays open.
        assertFalse(enrol.isFinishing());

        // a teacher whose permissions allow no biometric attendance gets no batches
        TestBackend.server.find("users", "t1").getAsJsonObject("allow").addProperty("admin", false);
        BiometricAttendance refused = Robolectric.buildActivity(BiometricAttendance.class, scan.getIntent()).setup().get();
        assertTrue(Screens.shows(refused, "No Batch Available Right Now"));
    }
}
