/*
 * Drives the teacher and student view models against the test backend, which is started once for
 * the whole class, and checks that server answers reach their results. Each test first logs in
 * through a fresh LoginViewModel, awaits its login status and puts the returned JWT into Config,
 * where the later view-model calls find it. The batch test creates a free batch through
 * BatchViewModel and then reads the teacher's batch list through HomeViewModel. The student test
 * reads the profile through the student HomeViewModel and expects the name to land in Config.
 */
package com.lorlavio.example.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.model.LoginViewModel;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.ClassPaymentData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.model.HomeViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchesTest {

    /**
     * BeforeClass runs once before both tests, so they share whatever the backend holds after
     * start.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    private static LoginViewModel login() {
        // Each call builds a new LoginViewModel and gives its init the Robolectric application
        // before any login call is made on it.
        LoginViewModel login = new LoginViewModel();
        login.init(RuntimeEnvironment.getApplication());
        return login;
    }

    @Test
    public void teachersNewBatchIsListedOnTheirHome() throws Exception {
        LoginViewModel login = login();
        login.serverCallToLoginTeacher("9000000001", "t", "111111");
        // Awaits the login answer and stores its JWT in Config so the view models built next send
        // it.
        Config.setJwtToken(TestBackend.await(login.getTeacherLoginStatus()).getData().getJwttoken());

        // as the create-batch screen sends a free batch
        ClassPaymentData payment = new ClassPaymentData();
        payment.setType("free");
        CreateBatchRequest request = new CreateBatchRequest();
        request.setName("Physics Crash Course");
        request.setDescription("Mechanics in six weeks");
        request.setTeachers(Collections.singletonList("t1"));
        request.setStart_date("2025-06-01T00:00:00.000Z");
        request.setPayments(payment);
        BatchViewModel batchViewModel = new BatchViewModel();
        batchViewModel.init();
        // await blocks until the created batch is delivered; its new_batch id is what the list
        // below is matched against.
        CreateClassData created = TestBackend.await(batchViewModel.createBatchToServer(request));
        assertNotNull(created);

        HomeViewModel home = new HomeViewModel();
        home.init();
        ClassListData list = TestBackend.await(home.batchForTeacher());
        List<String> ids = new ArrayList<>();
        // Every listed id is collected, but only the newly created batch has its name and payment
        // type checked; the seeded batch b1 must still be listed beside it.
        for (ClassListData.BatchesBean batch : list.getBatches()) {
            ids.add(batch.get_id());
            if (batch.get_id().equals(created.getNew_batch().get_id())) {
                assertEquals("Physics Crash Course", batch.getName());
                assertEquals("free", batch.getPayments().getType());
            }
        }
        assertTrue(ids.contains("b1"));
        assertTrue(ids.contains(created.getNew_batch().get_id()));
    }

    @Test
    public void studentsHomeProfileBringsTheirName() throws Exception {
        LoginViewModel login = login();
        login.serverCallToLoginStuAndParent("9000000002", "s", "222222");
        Config.setJwtToken(TestBackend.await(login.getStuOrParentLoginStatus()).getData().getJwttoken());
        // The name is cleared first, so the equality below can pass only if getStudentProfile
        // wrote the name.
        Config.setUserName("");

        com.lorlavio.example.student.model.HomeViewModel home = new com.lorlavio.example.student.model.HomeViewModel();
        home.init();
        // The awaited result of the profile call is a success flag.
        assertTrue(TestBackend.await(home.getStudentProfile()));
        assertEquals("Ravi Kumar", Config.getUserName());
    }
}
