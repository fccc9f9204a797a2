/*
 * Robolectric tests of the teacher's store tab, run against the backend that TestBackend starts.
 * Each test signs the teacher in, selects the store tab and waits until the published courses are
 * listed. The tests follow the slider to a course's details and sections, edit a course through a
 * gallery pick and a uCrop crop whose upload is then fetched from the file server, and route the
 * edit's result back to the list. Purchases are added straight to the server's list to check
 * paging, the course and date filter and the sales chart. The page, row and chip helpers find
 * nested fragments, lay out list rows and pick dialog chips; StudentStoreTest reuses page and row.
 */
package com.lorlavio.example.store;

import static com.lorlavio.example.TestBackend.next;
import static com.lorlavio.example.gallery.Screens.assertShows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.store.CourseEditActivity;
import com.lorlavio.example.teacher.views.activity.store.CoursePerformanceActivity;
import com.lorlavio.example.teacher.views.activity.store.SectionDetialsActivity;
import com.lorlavio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.lorlavio.example.teacher.views.fragment.store.PurchaseFragment;
import com.lorlavio.example.teacher.views.fragment.store.CoursesFragment;
import com.yalantis.ucrop.UCrop;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The teacher's store tab: the courses, a course's details, sections and content, its edit, its sales and the purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TeacherStoreTest {

    private TeacherDashboardActivity dashboard;

    @Before
    public void openStore() throws Exception {
        TestBackend.start();
        dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, TestBackend.signIn("9000000001", "111111")).setup().get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.store);
        // Both published courses must be listed before any test starts, so each test begins from a
        // loaded list.
        assertShows(dashboard, "Courses\nPurchases\nAlgebra Complete Course\nAsha Verma\n₹ 499\nPublished\nGeometry Basics\nAsha Verma\nFree\nPublished");
    }

    /** The page of this type that the dashboard opened last (the store's pages are children of the store's fragment). */
    static <T extends Fragment> T page(FragmentActivity dashboard, Class<T> type) {
        T page = null;
        // A copy of the activity's fragments, which the loop extends with each fragment's
        // children, so nested pages are searched breadth-first.
        List<Fragment> fragments = new ArrayList<>(dashboard.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            // The loop's bound is re-read on every pass, so children appended here are visited in
            // turn.
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            // A later match replaces an earlier one, so the last fragment of the type found in
            // this walk is returned.
            page = type.isInstance(fragments.get(i)) ? type.cast(fragments.get(i)) : page;
        }
        // Fails with the type's name when no fragment of that type is attached.
        assertNotNull(type.getSimpleName() + " is not open", page);
        return page;
    }

    /** The row of the list at this position, laid out. */
    static View row(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Measuring with zero specs (UNSPECIFIED) and laying out in a 1000 × 4000 box makes the
        // recycler create its rows without a real window.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 4000);
        // Returns null when no row at that position was laid out, which the tests use as a
        // not-yet-loaded check.
        return recycler.getChildAt(position);
    }

    @Test
    public void theSlidersCourseOpensItsDetailsSectionsAndContent() throws Exception {
        ViewPager slider = dashboard.findViewById(R.id.viewPager);
        // Slider pages carry their course as a tag, so the click goes to the page whose course id
        // is c1.
        for (int i = 0; i < slider.getChildCount(); i++) {
            View page = slider.getChildAt(i).findViewById(R.id.rlMain);
            if ("c1".equals(((StoreTeacherData.CoursesBean) page.getTag()).get_id())) {
                page.performClick();
            }
        }
        StoreDetailsTeacherActivity details = next(StoreDetailsTeacherActivity.class);
        // The details show the base price and the 10.0 % discount.
        assertShows(details, "₹ 499.0\nEquations, polynomials and graphs for class 10, with a unit test\n10.0 %");
        assertShows(details, "Introduction\n2 items • Free\nLinear equations\n2 items\n");

        // Row 1 is the paid section, Linear equations.
        row(details.findViewById(R.id.recycler_view), 1).performClick();
        SectionDetialsActivity section = next(SectionDetialsActivity.class);
        assertShows(section, "Solving linear equations\nDOCUMENT\nAlgebra Unit Test\nMOCK TEST\n30 Minutes\n3 Questions");
        assertShows(section, "Worked examples");
        assertShows(section, "Example sheet");
    }

    @Test
    public void anEditedCourseWithItsNewImageShowsInTheList() throws Exception {
        row(page(dashboard, CoursesFragment.class).getView().findViewById(R.id.recycler_view), 0).performClick();
        // The intent is peeked, not taken, so next can still build the screen from it; it is kept
        // to deliver the performance screen's result later.
        Intent opened = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        CoursePerformanceActivity performance = next(CoursePerformanceActivity.class);
        performance.findViewById(R.id.llEditCourse).performClick();
        CourseEditActivity edit = next(CourseEditActivity.class);
        assertShows(edit, "Algebra Complete Course\n10.0\n499.0");

        // the name is checked first
        ((EditText) edit.findViewById(R.id.txtName)).setText("");
        edit.findViewById(R.id.txtSave).performClick();
        assertShows(edit, edit.getString(R.string.please_enter_course_name));

        // a picture from the gallery, cropped, is uploaded
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 × 30 PNG in the cache directory serves as the gallery's picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting the permissions lets the picker dialog go straight to the gallery without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.mbEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The gallery answers with the file's URI, and the screen then starts uCrop on it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri cropped = UCrop.getOutput(crop);
        // Copying the photo to uCrop's output path stands for the crop, so the upload's bytes
        // equal the photo's.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        // Returning the output URI under uCrop's extra lets the screen upload the file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Field picture = CourseEditActivity.class.getDeclaredField("picture");
        picture.setAccessible(true);
        // After the upload the screen holds the server's path for the picture, which begins with
        // files/.
        assertTrue(TestBackend.until(() -> ((String) picture.get(edit)).startsWith("files/")));

        ((EditText) edit.findViewById(R.id.txtName)).setText("Algebra for Class 10");
        ((EditText) edit.findViewById(R.id.txtPrice)).setText("599");
        ((EditText) edit.findViewById(R.id.txtPercantage)).setText("20");
        edit.findViewById(R.id.txtSave).performClick();
        // A successful save finishes the edit screen.
        assertTrue(TestBackend.until(edit::isFinishing));
        JsonObject course = TestBackend.server.find("courses", "c1");
        assertEquals("Algebra for Class 10", course.get("name").getAsString());
        assertEquals(599, course.getAsJsonObject("cost").get("base").getAsInt());
        assertEquals(20, course.getAsJsonObject("cost").get("discount").getAsInt());
        // The stored path, appended to the files.base.url property, must serve the same bytes as
        // the photo.
        try (InputStream served = new URL(System.getProperty("files.base.url") + course.get("picture").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }

        // the edit screen hands its result back through the performance screen to the list
        shadowOf(performance).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertTrue(performance.isFinishing());
        shadowOf(dashboard).receiveResult(opened, shadowOf(performance).getResultCode(), null);
        assertShows(dashboard, "Algebra for Class 10\nAsha Verma\n₹ 599\nPublished");
    }

    /** A purchase of the algebra course by the student, days ago, as a verified payment keeps it. */
    private static void sold(int daysAgo) {
        // The id ends in the day count, so each day's sale has its own id; created_at is that UTC
        // day at 09:00.
        TestBackend.server.list("purchases").add(JsonParser.parseString("{\"_id\": \"sale" + daysAgo + "\", \"student_id\": \"s1\", \"course_id\": \"c1\", "
                + "\"amount\": 450, \"type\": \"course\", \"gateway_type\": \"razorpay\", \"status\": \"success\", "
                + "\"created_at\": \"" + LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo) + "T09:00:00.000Z\"}"));
    }

    @Test
    public void purchasesArePagedAndFilteredByCourseAndDateAndChartedPerCourse() throws Exception {
        // Days 0 to 10 give 11 sales at ₹450 each.
        for (int day = 0; day <= 10; day++) {
            sold(day);
        }
        ((ViewPager) dashboard.findViewById(R.id.vpLiveClass)).setCurrentItem(1);
        View purchases = page(dashboard, PurchaseFragment.class).getView();
        // The total ₹4950 is 11 × ₹450.
        assertShows(dashboard, "₹ 450\n₹ 4950\nRavi Kumar\n9000000002\nAlgebra Complete Course\n₹ 450.0");
        // the list's end, once shown, brings the next page
        RecyclerView list = purchases.findViewById(R.id.recycler_view);
        // All 11 sales appear only after the list's end has been shown and the next page has
        // loaded.
        assertTrue(TestBackend.until(() -> row(list, 0) != null && list.getAdapter().getItemCount() == 11));
        assertShows(dashboard, "No more records");

        // a course or dates must be chosen
        purchases.findViewById(R.id.txtFilter).performClick();
        // OK with no course chosen is refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertShows(dashboard, "Please select course");

        // by course: the free course has none
        purchases.findViewById(R.id.txtFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        chip(filter, "Geometry Basics").setChecked(true);
        filter.findViewById(R.id.btnOk).performClick();
        // The free course has no sales, so the empty view shows.
        assertTrue(TestBackend.until(() -> purchases.findViewById(R.id.txtNoLiveClass).getVisibility() == View.VISIBLE));

        // by course and dates, which must be picked
        purchases.findViewById(R.id.txtFilter).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        chip(dates, "Algebra Complete Course").setChecked(true);
        ((CompoundButton) dates.findViewById(R.id.swtFree)).setChecked(true);
        dates.findViewById(R.id.btnOk).performClick();
        assertShows(dashboard, dashboard.getString(R.string.select_date));
        DateTimeFormatter picked = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        ((TextView) dates.findViewById(R.id.txtStartDate)).setText(LocalDate.now(ZoneOffset.UTC).minusDays(2).format(picked));
        ((TextView) dates.findViewById(R.id.txtEndDate)).setText(LocalDate.now(ZoneOffset.UTC).format(picked));
        dates.findViewById(R.id.btnOk).performClick();
        assertTrue(TestBackend.until(() -> purchases.findViewById(R.id.txtNoLiveClass).getVisibility() == View.GONE && row(list, 0) != null && list.getAdapter().getItemCount() == 3));

        // the course's sales chart
        ((ViewPager) dashboard.findViewById(R.id.vpLiveClass)).setCurrentItem(0);
        // The first row is the algebra course, the one with the sales.
        row(page(dashboard, CoursesFragment.class).getView().findViewById(R.id.recycler_view), 0).performClick();
        CoursePerformanceActivity performance = next(CoursePerformanceActivity.class);
        // The chart appears only once the sales have loaded.
        assertTrue(TestBackend.until(() -> performance.findViewById(R.id.llLineChart).getVisibility() == View.VISIBLE));
        int daysWithSales = 0; // each of the 11 days had one sale (the first or the last day may fall outside the local 31 days)
        for (ValueLinePoint point : ((ValueLineChart) performance.findViewById(R.id.cubiclinechart)).getDataSeries().get(0).getSeries()) {
            daysWithSales += point.getValue() > 0 ? 1 : 0;
        }
        // The failure message is the count found.
        assertTrue(String.valueOf(daysWithSales), daysWithSales >= 10);
    }

    private static Chip chip(Dialog dialog, String course) {
        ChipGroup group = dialog.findViewById(R.id.chipGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            // The chip is matched on its exact text.
            if (course.contentEquals(((Chip) group.getChildAt(i)).getText())) {
                return (Chip) group.getChildAt(i);
            }
        }
        // Fails the test when no chip has that text.
        throw new AssertionError("No chip " + course);
    }
}
