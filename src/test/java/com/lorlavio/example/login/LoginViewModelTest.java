/*
 * Drives LoginViewModel's server calls against the test backend and checks the responses they
 * publish. Each test starts a call, then blocks on the matching status getter with
 * TestBackend.await before it asserts. The backend is started once for the whole class, while each
 * test gets a fresh view model bound to the Robolectric application. The tests cover student and
 * teacher sign-in, a refused PIN, registering a new number and then signing in, and a PIN reset.
 */
package com.lorlavio.example.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlavio.example.TestBackend;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.login.model.LoginViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the Application that init needs, without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {

    private LoginViewModel viewModel;

    /**
     * Runs once per class, not per test, so accounts that one test registers or changes may still
     * exist in later tests; that is why the registration tests use numbers no other test uses.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        // A new view model per test means await reads this test's response, never one left from an
        // earlier test.
        viewModel = new LoginViewModel();
        // init must run before any serverCall method is used.
        viewModel.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void studentSignsInWithPin() throws Exception {
        // The arguments are number, type code and PIN; 9000000002 with 222222 is the student
        // account the material tests also sign in with.
        viewModel.serverCallToLoginStuAndParent("9000000002", "s", "222222");
        LoginResponseData data = TestBackend.await(viewModel.getStuOrParentLoginStatus());
        assertEquals("Ravi Kumar", data.getData().getUser().getName());
        assertEquals("Demo Coaching Institute", data.getData().getUser().getInstitute_id().getName());
        // Only checks that a token was issued, not its content.
        assertFalse(data.getData().getJwttoken().isEmpty());
    }

    @Test
    public void teacherSignsInWithPermissions() throws Exception {
        // Teacher sign-in has its own status getter and response type, which carries the
        // permission flags checked below.
        viewModel.serverCallToLoginTeacher("9000000001", "t", "111111");
        TeacherLoginResponseData data = TestBackend.await(viewModel.getTeacherLoginStatus());
        assertEquals("t1", data.getData().getUser().getId());
        assertTrue(data.getData().getUser().getAllow().isAdmin());
        assertFalse(data.getData().getJwttoken().isEmpty());
    }

    @Test
    public void wrongPinIsRefusedWithTheServersReason() throws Exception {
        viewModel.serverCallToLoginStuAndParent("9000000002", "s", "999999");
        LoginResponseData data = TestBackend.await(viewModel.getStuOrParentLoginStatus());
        // A refusal arrives on the same status as a success, so the test tells them apart by code,
        // compared with the view model's own getErrorCode rather than a fixed number.
        assertEquals(viewModel.getErrorCode(), data.getCode());
        assertEquals("Incorrect PIN", data.getStatus());
    }

    @Test
    public void newStudentRegistersAndSignsInWithTheNewPin() throws Exception {
        // The number must be unknown to the backend, so the type check reports a new user before
        // registration.
        viewModel.serverCallToCheckUserTypeByNumber("9000000099");
        assertTrue(TestBackend.await(viewModel.getUserTypeFromServer()).isNew_user());
        // The arguments are number, type code, PIN, email, gender and name.
        viewModel.serverCallForRegistration("9000000099", "s", "454545", "neha@example.com", "female", "Neha Singh");
        assertEquals("Neha Singh", TestBackend.await(viewModel.getRegistrationStatus()).getData().getUser().getName());

        // A second view model signs in with the new PIN, which shows the account was stored on the
        // server rather than only in the first view model.
        LoginViewModel again = new LoginViewModel();
        again.init(RuntimeEnvironment.getApplication());
        again.serverCallToLoginStuAndParent("9000000099", "s", "454545");
        assertEquals("Neha Singh", TestBackend.await(again.getStuOrParentLoginStatus()).getData().getUser().getName());
    }

    @Test
    public void resetPinReplacesTheOldOne() throws Exception {
        // The registration is awaited so the account exists before the reset request reaches the
        // server.
        viewModel.serverCallForRegistration("9000000098", "p", "121212", "arun@example.com", "male", "Arun Rao");
        TestBackend.await(viewModel.getRegistrationStatus());
        viewModel.serverCallToResetPassword("9000000098", "p", "343434", "phone-id-token:9000000098");
        assertEquals(200, TestBackend.await(viewModel.getResetPinStatus()).getCode());

        // After the reset the old PIN 121212 fails with the error code, and only 343434 signs in.
        viewModel.serverCallToLoginStuAndParent("9000000098", "p", "121212");
        assertEquals(viewModel.getErrorCode(), TestBackend.await(viewModel.getStuOrParentLoginStatus()).getCode());
        viewModel.serverCallToLoginStuAndParent("9000000098", "p", "343434");
        assertEquals("Arun Rao", TestBackend.await(viewModel.getStuOrParentLoginStatus()).getData().getUser().getName());
    }
}
