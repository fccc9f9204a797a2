/*
 * Opens SearchStudentActivity with a BUNDLE extra that holds a one-element studentData list (s1)
 * and the batch name, then waits for s1's row. The tests filter the list through the SearchView,
 * add students through the popup form driven by addStudent, and read the result that the done
 * button sets. The error cases are checked against both the popup's text and the backend's stored
 * user.
 */
package com.lorlavio.example.batches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.dao.batches.StudentBatchModel;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.views.activity.batch.SearchStudentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Searching the institute's students for a batch (SearchStudentActivity, which no screen opens now; it is started
 * with the extras it reads: a BUNDLE with the batch's students and its name) and adding a new student there.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStudentTest {

    private SearchStudentActivity search;
    private RecyclerView list;

    @Before
    public void openSearch() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // Only the id is set on the model; s1 is the student already in the batch.
        StudentBatchModel inBatch = new StudentBatchModel();
        inBatch.setId("s1");
        ArrayList<StudentBatchModel> studentData = new ArrayList<>();
        studentData.add(inBatch);
        Bundle bundle = new Bundle();
        bundle.putSerializable("studentData", studentData);
        bundle.putString("batchName", "Class 10 Mathematics");
        search = Screens.open(SearchStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStudentActivity.class).putExtra("BUNDLE", bundle));
        list = search.findViewById(R.id.rvStudent);
        // Waiting for the whole row text confirms s1 is listed with its number and this batch's
        // name.
        assertTrue(TestBackend.until(() -> Screens.rows(list).contains("Ravi Kumar\n9000000002\nClass 10 Mathematics")));
    }

    // the new-student form (a popup over the screen) filled and sent; what it shows after the answer
    private String addStudent(String name, String number) throws Exception {
        search.findViewById(R.id.fab).performClick();
        // The application's latest popup window is taken to be the form that the fab opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edtName)).setText(name);
        ((EditText) popup.getContentView().findViewById(R.id.edtMobileNumber)).setText(number);
        popup.getContentView().findViewById(R.id.btnOk).performClick();
        // (?s) lets . match the newlines in the popup text, so the wait ends on any success,
        // failure or "Please enter" message; "Student added failed" also matches "Student added".
        // The wait is not asserted, so the caller checks the returned text.
        TestBackend.until(() -> StartAppTest.shown(popup.getContentView()).matches("(?s).*(Student added|Please enter).*"));
        return StartAppTest.shown(popup.getContentView());
    }

    @Test
    public void searchFiltersAndANewStudentIsAdded() throws Exception {
        // Splitting on the batch name gives more than two pieces only when the name appears at
        // least twice on the screen.
        assertTrue(TestBackend.until(() -> Screens.shown(search).contains("This batch")
                && Screens.shown(search).contains("Not in any batch") && Screens.shown(search).split("Class 10 Mathematics").length > 2));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("zz", false);
        assertFalse(Screens.rows(list).contains("Ravi Kumar"));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("ravi", false);
        assertTrue(Screens.rows(list).contains("Ravi Kumar"));

        assertTrue(addStudent("Neha Singh", "9000000009").contains("Student added successfully"));
        assertNotNull(TestBackend.server.user("9000000009"));
        assertTrue(TestBackend.until(() -> Screens.rows(list).contains("Neha Singh\n9000000009")));

        search.findViewById(R.id.ic_done).performClick();
        // Result code 106 is checked. Only s1 comes back in studentList, so the newly added
        // student is not part of the returned list.
        assertEquals(106, shadowOf(search).getResultCode());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(search).getResultIntent().getSerializableExtra("studentList");
        assertEquals(1, picked.size());
        assertEquals("s1", ((Student) picked.get(0)).getId());
    }

    @Test
    public void newStudentNeedsANameAndANewNumber() throws Exception {
        assertTrue(addStudent("", "9000000009").contains("Please enter student name"));
        // The number 9000000002 already belongs to a stored user, so the add fails and that user's
        // stored name is unchanged.
        assertTrue(addStudent("Ravi K", "9000000002").contains("Student added failed"));
        assertEquals("Ravi Kumar", TestBackend.server.user("9000000002").get("name").getAsString());
    }
}
