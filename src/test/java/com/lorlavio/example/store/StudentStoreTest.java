package com.lorlavio.example.store;

import static com.lorlavio.example.account.AccountTest.next;
import static com.lorlavio.example.account.AccountTest.shows;
import static com.lorlavio.example.store.TeacherStoreTest.assertShows;
import static com.lorlavio.example.store.TeacherStoreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.SectionDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.student.view.fragment.store.StoreStudentFragment;
import com.razorpay.PaymentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The student's store tab: the courses, a course's details and sections, buying one, the purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StudentStoreTest {

    private StudentDashboardActivity dashboard;

    @Before
    public void openStore() throws Exception {
        TestBackend.start();
        dashboard = Robolectric.buildActivity(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222")).setup().get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.store);
        assertShows(dashboard, "Geometry Basics\nFree\nAlgebra Complete Course\n₹ 449.1");
    }

    /** Taps the course's row in the Courses tab (newest first). */
    private <T extends android.app.Activity> T open(int position, Class<T> screen) throws Exception {
        row(((ViewPager) dashboard.findViewById(R.id.vpLiveClass)).getChildAt(0).findViewById(R.id.recycler_view), position).performClick();
        return next(screen);
    }

    @Test
    public void coursesShowTheirDetailsSectionsAndContentAndCanBeLiked() throws Exception {
        StoreBuyStudentV2Activity paid = open(1, StoreBuyStudentV2Activity.class);
        assertShows(paid, "Equations, polynomials and graphs for class 10, with a unit test\n₹499.0\n1 Video Lectures\n1 Test Papers\n3 Study Materials\n10% OFF");
        assertShows(paid, "Introduction\n2 items • Free\nLinear equations\n2 items\n₹449.1");
        paid.findViewById(R.id.mbLike).performClick();
        assertTrue(TestBackend.until(() -> TestBackend.server.find("courses", "c1").has("liked_by")));
        assertEquals("s1", TestBackend.server.find("courses", "c1").getAsJsonArray("liked_by").get(0).getAsString());

        // the free section opens; the paid one lists its content without the links
        row(paid.findViewById(R.id.recycler_view), 0).performClick();
        assertShows(next(SectionDetailsStudentActivity.class), "Course overview\nDOCUMENT\nWelcome video\nVIDEO");

        StoreDetailsStudentV2Activity free = open(0, StoreDetailsStudentV2Activity.class);
        assertShows(free, "Angles, triangles and circles\nTriangles\n1 item");
        row(free.findViewById(R.id.recycler_view), 0).performClick();
        assertShows(next(SectionDetailsStudentActivity.class), "Triangle properties\nDOCUMENT");
    }
}
