/*
 * Drives the account flows end to end under Robolectric against the backend that TestBackend.start
 * brings up before every test: PIN change, parent sign-up and sign-in on the fragment, student
 * sign-up with on-boarding, approval of a second device, log-out, and push-token upload followed
 * by a tapped notification. Each test builds an activity or takes the one the app started via
 * TestBackend.next, fills views by id and clicks. It then polls with TestBackend.until until the
 * screen text or the server's stored user record reflects the action. The tests rely on user
 * records the backend already holds, signing in with their numbers and PINs. The public static
 * helpers shows and decideAll are open to other test classes.
 */
package com.lorlavio.example.account;

import static com.lorlavio.example.TestBackend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.SplashScreenV2;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.parent.view.fragment.ParentLoginFragment;
import com.lorlavio.example.services.MyFirebaseMessagingService;
import com.lorlavio.example.student.view.activity.OnBoardingStudentActivity;
import com.lorlavio.example.student.view.activity.StudentAnnouncementListActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.notification.ActionTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.ChangePinActivity;
import com.lorlavio.example.views.activities.LoginActivityV2;
import com.lorlavio.example.views.activities.NewDeviceAlert;
import com.lorlavio.example.views.activities.RequestAccess;
import com.lorlavio.example.views.activities.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test, so each test talks to a backend started by TestBackend.start, and
     * the users the tests sign in as must be present there.
     */
    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    /** Runs the looper until the screen shows this text. */
    public static boolean shows(Activity screen, String text) throws Exception {
        // Matches a substring of all the text StartAppTest.shown gathers from the window's decor
        // view, so the text may sit in any view of the screen. It polls instead of checking once
        // and returns whatever until returns, which callers assert is true.
        return TestBackend.until(() -> StartAppTest.shown(screen.getWindow().getDecorView()).contains(text));
    }

    /** The teacher ticks every action listed (the student's) and accepts (fabSelect) or rejects (fabDismiss) them. */
    public static void decideAll(ActionTeacherActivity actions, int button) throws Exception {
        // Waits for the student's name first, so the list of pending actions has loaded before
        // select-all is tapped and the click acts on real rows.
        assertTrue(shows(actions, "Ravi Kumar"));
        actions.findViewById(R.id.imvSelectAll).performClick();
        actions.findViewById(button).performClick();
        // The activity finishing is taken as the sign that the accept or reject request completed.
        assertTrue(TestBackend.until(actions::isFinishing));
    }

    private static JsonObject user(String phoneNumber) {
        // Reads the server's stored record for a phone number; the tests inspect fields such as
        // pin, type, device, offering_ids and device_token_fcm on it.
        return TestBackend.server.user(phoneNumber);
    }

    // as the parent sign-in's "forgot PIN" opens it
    private ChangePinActivity changePin(String otp, String pin, String confirmPin) throws Exception {
        // The extras give a login type of p and a branch code; the number must belong to a user
        // the backend holds, since the tests later check that user's PIN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePinActivity.class)
                .putExtra("mobile_number", "9000000003").putExtra("branchCode", "DEMO01").putExtra("login_type", "p");
        ChangePinActivity screen = Robolectric.buildActivity(ChangePinActivity.class, intent).setup().get();
        // Waits for the sending-OTP text so the code has been requested before
        // PhoneAuthProvider.getLastSentCode is read below. A null otp means the code actually sent
        // is used, and any other value is typed as given.
        assertTrue(shows(screen, screen.getString(R.string.sending_otp)));
        ((EditText) screen.findViewById(R.id.otp_view)).setText(otp == null ? PhoneAuthProvider.getLastSentCode() : otp);
        ((EditText) screen.findViewById(R.id.pin_view)).setText(pin);
        ((EditText) screen.findViewById(R.id.confirm_pin_view)).setText(confirmPin);
        // Submitting sends the code and both PINs; the screen is returned without waiting, so each
        // test decides which outcome to await.
        screen.findViewById(R.id.mbSubmit).performClick();
        return screen;
    }

    @Test
    public void changedPinReplacesTheOldOne() throws Exception {
        // Passing null makes changePin type the code last sent, with both PINs equal, so this
        // change is meant to succeed.
        ChangePinActivity screen = changePin(null, "444444", "444444");
        assertTrue(TestBackend.until(screen::isFinishing));
        // The finished screen must report exactly this result code.
        assertEquals(112, shadowOf(screen).getResultCode());

        // After the change the old PIN is refused on the sign-in screen, and the new one signs the
        // same number into the parent home screen.
        assertTrue(shows(TestBackend.signInScreen("9000000003", "333333"), "Incorrect PIN"));
        assertEquals(ParentHomeActivity.class.getName(), TestBackend.signIn("9000000003", "444444").getComponent().getClassName());
    }

    @Test
    public void changePinRefusesAWrongCodeOrUnequalPins() throws Exception {
        ChangePinActivity screen = changePin(null, "444444", "555555");
        assertTrue(shows(screen, screen.getString(R.string.pin_not_match)));
        // Picks a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        screen = changePin("000000".equals(PhoneAuthProvider.getLastSentCode()) ? "111111" : "000000", "444444", "444444");
        assertTrue(shows(screen, screen.getString(R.string.otp_invalid)));
        // Neither refusal may alter the stored PIN, which keeps the value the backend started
        // with.
        assertEquals("333333", user("9000000003").get("pin").getAsString());
    }

    // no screen of the app holds the parent sign-in fragment: it is shown in a bare activity
    private ParentLoginFragment parentSignIn(String number) throws Exception {
        // The static Env.currentActivity is set to this host before the fragment is committed, so
        // that static does not still name an activity from an earlier step.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Env.currentActivity = host;
        ParentLoginFragment fragment = new ParentLoginFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) fragment.getView().findViewById(R.id.parent_mobile)).setText(number);
        // Requests a code for the number; the fragment then shows either its sign-up or its login
        // button, depending on whether the backend knows the number.
        fragment.getView().findViewById(R.id.parent_generate_otp).performClick();
        return fragment;
    }

    @Test
    public void parentSignsUpAndInOnTheParentSignInFragment() throws Exception {
        ParentLoginFragment signUp = parentSignIn("9000000009");
        // An unknown number makes the sign-up button appear, and the sign-up fields are filled
        // only after that.
        assertTrue(TestBackend.until(() -> signUp.getView().findViewById(R.id.signup_button).getVisibility() == View.VISIBLE));
        signUp.parentName_edittext.setText("Lata Rao");
        ((EditText) signUp.getView().findViewById(R.id.edtEmail)).setText("lata@example.com");
        ((EditText) signUp.getView().findViewById(R.id.gender_edittext)).setText("Female");
        ((EditText) signUp.getView().findViewById(R.id.pin_view)).setText("777777");
        // Signing up must land on the parent home screen and store the new user with type P.
        signUp.getView().findViewById(R.id.signup_button).performClick();
        next(ParentHomeActivity.class);
        assertEquals("P", user("9000000009").get("type").getAsString());

        // A known number shows the login button instead; a wrong PIN is refused with an error, and
        // the right one then signs in.
        ParentLoginFragment signIn = parentSignIn("9000000003");
        assertTrue(TestBackend.until(() -> signIn.getView().findViewById(R.id.login_button).getVisibility() == View.VISIBLE));
        ((EditText) signIn.getView().findViewById(R.id.pin_view)).setText("999999");
        signIn.getView().findViewById(R.id.login_button).performClick();
        assertTrue(shows(signIn.getActivity(), "Incorrect PIN"));
        ((EditText) signIn.getView().findViewById(R.id.pin_view)).setText("333333");
        signIn.getView().findViewById(R.id.login_button).performClick();
        next(ParentHomeActivity.class);
    }

    @Test
    public void newStudentSignsUpOnTheSignInScreen() throws Exception {
        // Seeds one offering with id o1 before the screen opens, so on-boarding has exactly one
        // chip to pick.
        TestBackend.server.list("offerings").add(JsonParser.parseString("{\"_id\": \"o1\", \"name\": \"JEE Foundation\"}"));
        LoginActivityV2 screen = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtMobileNumber)).setText("9000000066");
        // An unknown number moves the screen to its profile step.
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(shows(screen, screen.getString(R.string.hello_please_set_up_your_profile)));
        ((EditText) screen.findViewById(R.id.txtEmail)).setText("meera@example.com");
        ((EditText) screen.findViewById(R.id.txtPassword)).setText("666666");
        screen.findViewById(R.id.btnMale).performClick();
        ((CheckBox) screen.findViewById(R.id.checkboxTerms)).setChecked(true);
        // Continuing without a name is refused with the name prompt; the name is then entered and
        // Continue is tapped again, which greets the user by name.
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(shows(screen, screen.getString(R.string.please_enter_your_name)));

        ((EditText) screen.findViewById(R.id.txtName)).setText("Meera Iyer");
        screen.findViewById(R.id.btnContinue).performClick();
        assertTrue(shows(screen, "Hello Meera Iyer!"));
        // Chooses the student role before signing up; the stored user then has the given name and
        // type S.
        screen.findViewById(R.id.imgStudent).performClick();
        screen.findViewById(R.id.btnSignUP).performClick();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertEquals("Meera Iyer", user("9000000066").get("name").getAsString());
        assertEquals("S", user("9000000066").get("type").getAsString());
        welcome.findViewById(R.id.mbContinue).performClick();
        // the institute offers a course: the new student picks it on the on-boarding screen
        OnBoardingStudentActivity onBoarding = next(OnBoardingStudentActivity.class);
        assertTrue(shows(onBoarding, "JEE Foundation"));
        ((ChipGroup) onBoarding.findViewById(R.id.categoryChipsView)).getChildAt(0).performClick();
        // Finishing on-boarding sends the chosen offering; until waits for the server to record it
        // as the one-element array of its id.
        onBoarding.findViewById(R.id.mbFinish).performClick();
        assertTrue(TestBackend.until(() -> user("9000000066").has("offering_ids")));
        assertEquals("[\"o1\"]", user("9000000066").get("offering_ids").toString());
        next(StudentDashboardActivity.class); // the request sent, the new student's dashboard follows
        assertTrue(onBoarding.isFinishing());
    }

    @Test
    public void secondDeviceWaitsUntilATeacherAcceptsIt() throws Exception {
        // Turns on the institute's single-device settings and gives the student a different stored
        // device id, so signing in here raises the new-device alert.
        JsonObject settings = TestBackend.server.institute().getAsJsonObject("settings");
        settings.addProperty("student_single_device", true);
        settings.addProperty("single_device_permission", true);
        user("9000000002").addProperty("device", "the-first-phone");

        Robolectric.buildActivity(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222")).setup();
        // Keeps the student's token, because the teacher's sign-in below replaces the one held in
        // Config.
        String studentToken = Config.getJwtToken();
        next(NewDeviceAlert.class).findViewById(R.id.mbRequest).performClick();
        RequestAccess requestAccess = next(RequestAccess.class);
        requestAccess.findViewById(R.id.mbCheck).performClick();
        // Before any approval, checking reports that the request is still pending.
        assertTrue(shows(requestAccess, "Your request is still pending"));

        // a teacher accepts it among the notifications' actions
        TestBackend.signIn("9000000001", "111111");
        decideAll(Robolectric.buildActivity(ActionTeacherActivity.class).setup().get(), R.id.fabSelect);
        // Accepting stores this device's id, as Util.getUniqueIMEIId gives it, as the student's
        // device.
        assertEquals(Util.getUniqueIMEIId(requestAccess), user("9000000002").get("device").getAsString());

        // Restores the student's token so the check runs as the student; after the approval it
        // lets the dashboard open.
        Config.setJwtToken(studentToken);
        requestAccess.findViewById(R.id.mbCheck).performClick();
        next(StudentDashboardActivity.class);
    }

    @Test
    public void logOutForgetsTheTokenAndReturnsToSignIn() throws Exception {
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, TestBackend.signIn("9000000001", "111111")).setup().get();
        String token = Config.getJwtToken();
        // The profile opens after a delay, so the logout button is polled for; the until result is
        // not asserted, so a missing button fails on the click instead.
        dashboard.openProfile();
        TestBackend.until(() -> dashboard.findViewById(R.id.btnLogout) != null);
        dashboard.findViewById(R.id.btnLogout).performClick();

        next(LoginActivityV2.class);
        // Calls the teacher profile endpoint directly with the old token; a 401 shows the server
        // no longer accepts it after logout.
        assertEquals(401, APIClient.getClient().create(APIInterface.class).userProfileResponseTeacher(token).execute().code());
    }

    @Test
    public void pushTokenIsSentAndATappedMessageOpensItsScreen() throws Exception {
        // The token reaches the service before anyone signs in, and each later dashboard sign-in
        // must upload it, so the teacher's and the student's records both end up holding the same
        // token.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("fcm-token-1");
        Robolectric.buildActivity(TeacherDashboardActivity.class, TestBackend.signIn("9000000001", "111111")).setup();
        assertTrue(TestBackend.until(() -> user("9000000001").has("device_token_fcm")));
        Robolectric.buildActivity(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222")).setup();
        assertTrue(TestBackend.until(() -> user("9000000002").has("device_token_fcm")));
        assertEquals("fcm-token-1", user("9000000001").get("device_token_fcm").getAsString());
        assertEquals("fcm-token-1", user("9000000002").get("device_token_fcm").getAsString());

        // Builds the data a message carries: a title and body for the notification, plus a type
        // and batch fields that choose the screen a tap opens.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New announcement");
        message.putString("gcm.n.body", "Class 10 Mathematics");
        message.putString("type", "announcement");
        message.putString("batch_id", "b1");
        message.putString("batch_name", "Class 10 Mathematics");
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and checks that its title came from the message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New announcement", shadowOf(notification).getContentTitle().toString());

        // Replays the tap: the notification's saved intent starts the splash screen, which leads
        // through the student dashboard to the announcement list for batch b1, and that list must
        // stay open.
        Robolectric.buildActivity(SplashScreenV2.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        next(StudentDashboardActivity.class);
        StudentAnnouncementListActivity announcements = next(StudentAnnouncementListActivity.class);
        assertEquals("b1", announcements.getIntent().getStringExtra("batchId"));
        assertFalse(announcements.isFinishing());
    }
}
