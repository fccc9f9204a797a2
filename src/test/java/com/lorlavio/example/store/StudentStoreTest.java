/*
 * Robolectric tests of the student's store, run against the backend that TestBackend starts. A
 * student signs in, the store tab is opened, and course rows are tapped through TeacherStoreTest's
 * row helper, with TestBackend.next taking each screen that a tap starts. The buying test follows
 * the bill dialog, its coupon checks and the server order created for Razorpay Checkout. It then
 * calls the screen's success callback with PaymentData signed by HMAC-SHA256, where only the
 * secret the backend verifies with records a purchase. The preview player check is a public static
 * method so that other tests can reuse it.
 */
package com.lorlavio.example.store;

import static com.lorlavio.example.TestBackend.next;
import static com.lorlavio.example.gallery.Screens.assertShows;
import static com.lorlavio.example.store.TeacherStoreTest.page;
import static com.lorlavio.example.store.TeacherStoreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.SectionDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.student.view.fragment.store.PurchaseStudentFragment;
import com.lorlavio.example.student.view.fragment.store.StoreStudentFragment;
import com.razorpay.PaymentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The student's store tab: the courses, a course's details and sections, buying one, the purchases. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class StudentStoreTest {

    private StudentDashboardActivity dashboard;

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        // setup() runs the dashboard through create, start and resume, so its first loads begin at
        // once.
        dashboard = Robolectric.buildActivity(StudentDashboardActivity.class, TestBackend.signIn("9000000002", "222222")).setup().get();
    }

    /** The dashboard's store tab, its Courses listing the published courses. */
    private void openStore() throws Exception {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.store);
        // The listing is newest first: the free course comes before the paid one at ₹449.1.
        assertShows(dashboard, "Geometry Basics\nFree\nAlgebra Complete Course\n₹ 449.1");
    }

    /** Taps the course's row in the Courses tab (newest first). */
    private <T extends android.app.Activity> T open(int position, Class<T> screen) throws Exception {
        // The store's courses are the first page of the vpLiveClass pager, and its recycler_view
        // holds one row per course.
        row(((ViewPager) dashboard.findViewById(R.id.vpLiveClass)).getChildAt(0).findViewById(R.id.recycler_view), position).performClick();
        // next returns the activity that the tap started, built and shown.
        return next(screen);
    }

    @Test
    public void coursesShowTheirDetailsSectionsAndContentAndCanBeLiked() throws Exception {
        openStore();
        StoreBuyStudentV2Activity paid = open(1, StoreBuyStudentV2Activity.class);
        // ₹449.1 is the ₹499 base less the 10.0% discount: 499 × 0.9 = 449.1.
        assertShows(paid, "Equations, polynomials and graphs for class 10, with a unit test\n₹499\n1 Video Lectures\n1 Test Papers\n3 Study Materials\n10.0% OFF");
        assertShows(paid, "Introduction\n2 items • Free\nLinear equations\n2 items\n₹449.1");
        paid.findViewById(R.id.mbLike).performClick();
        // The like is sent in the background, so this polls the course's record until liked_by
        // appears.
        assertTrue(TestBackend.until(() -> TestBackend.server.find("courses", "c1").has("liked_by")));
        // s1 is the signed-in student's id on the server.
        assertEquals("s1", TestBackend.server.find("courses", "c1").getAsJsonArray("liked_by").get(0).getAsString());

        // the free section opens; the paid one lists its content without the links
        row(paid.findViewById(R.id.recycler_view), 0).performClick();
        assertShows(next(SectionDetailsStudentActivity.class), "Course overview\nDOCUMENT\nWelcome video\nVIDEO");

        StoreDetailsStudentV2Activity free = open(0, StoreDetailsStudentV2Activity.class);
        assertShows(free, "Angles, triangles and circles\nTriangles\n1 item");
        row(free.findViewById(R.id.recycler_view), 0).performClick();
        assertShows(next(SectionDetailsStudentActivity.class), "Triangle properties\nDOCUMENT");
    }

    /** What Razorpay hands the screen when a payment succeeds: the order, the payment and its signature. */
    private static PaymentData paid(String orderId, String paymentId, String signedBy) throws Exception {
        // The signature is an HMAC-SHA256 of "orderId|paymentId" keyed by the given secret,
        // hex-encoded.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signedBy.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, for example 0x0a as "0a", so the 32-byte
            // MAC gives 64 characters.
            signature.append(String.format("%02x", b));
        }
        PaymentData payment = new PaymentData();
        String[][] values = {{"orderId", orderId}, {"paymentId", paymentId}, {"signature", signature.toString()}};
        for (String[] value : values) {
            // The three values are written into PaymentData's declared fields by reflection, using
            // the field names from the table above.
            Field field = PaymentData.class.getDeclaredField(value[0]);
            field.setAccessible(true);
            field.set(payment, value[1]);
        }
        return payment;
    }

    /** The order that the screen made, for this many paise, and Razorpay Checkout opened to pay it. */
    private static JsonObject ordered(int paise) throws Exception {
        // Exactly one order must exist: the one this test's tap created.
        assertTrue(TestBackend.until(() -> TestBackend.server.list("orders").size() == 1));
        JsonObject order = TestBackend.server.list("orders").get(0).getAsJsonObject();
        // The amount is in paise, so 44900 is ₹449.00.
        assertEquals(paise, order.get("amount").getAsInt());
        // The last started activity must be Razorpay's checkout screen, which the test never
        // completes.
        assertEquals("com.razorpay.CheckoutActivity", TestBackend.started().getComponent().getClassName());
        return order;
    }

    @Test
    public void buyingWithACouponOpensRazorpayAndOnlyAVerifiedPaymentBuysTheCourse() throws Exception {
        openStore();
        StoreBuyStudentV2Activity buy = open(1, StoreBuyStudentV2Activity.class);
        assertShows(buy, "3 Study Materials");
        buy.findViewById(R.id.rlBuy).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        // The discount line is ₹499 − ₹449.1 = ₹49.9.
        assertShows(bill.getWindow().getDecorView(), "Algebra Complete Course\n₹ 499\n₹ 449.1\nHave a coupon code?\nDiscount\n- ₹49.9");

        bill.findViewById(R.id.txtPromo).performClick();
        // Applying with the field empty is refused locally, with a toast and no request.
        bill.findViewById(R.id.txtApply).performClick();
        assertEquals("Please enter your coupon code", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.edtCoupen)).setText("FEST10");
        bill.findViewById(R.id.txtApply).performClick();
        // FEST10 is refused only after the server answers, so the test polls for the toast.
        assertTrue(TestBackend.until(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) bill.findViewById(R.id.edtCoupen)).setText("save50");
        bill.findViewById(R.id.txtApply).performClick();
        // ₹499 less the coupon's ₹50 gives ₹449.0, which replaces the course's own discounted
        // ₹449.1.
        assertShows(bill.getWindow().getDecorView(), "₹ 449.0\nSAVE50\nRemove\nCoupon Discount\n-₹ 50.0");

        // the order goes to Razorpay Checkout, which ends unpaid here
        bill.findViewById(R.id.btnOk).performClick();
        // Purchases held before checkout, to show that opening it adds none.
        int held = TestBackend.server.list("purchases").size();
        JsonObject order = ordered(44900);
        assertEquals(held, TestBackend.server.list("purchases").size());

        // a payment whose signature does not hold is refused; Razorpay's own (this test's call) buys the course
        buy.onPaymentSuccess("pay_1", paid(order.get("id").getAsString(), "pay_1", "another-secret"));
        assertShows(buy, "The payment could not be verified");
        assertEquals(held, TestBackend.server.list("purchases").size());
        // Signed with the secret the backend checks, this payment is recorded and the bought
        // content opens.
        buy.onPaymentSuccess("pay_1", paid(order.get("id").getAsString(), "pay_1", "stand-in-key-secret"));
        ContentDetailsStudentActivity content = next(ContentDetailsStudentActivity.class);
        assertShows(content, "Linear equations");
        assertShows(content, "Solving linear equations\nDOCUMENT\nAlgebra Unit Test");
        JsonObject purchase = TestBackend.server.list("purchases").get(held).getAsJsonObject();
        // The purchase stores whole rupees, 449, while the order held 44900 paise.
        assertEquals(449, purchase.get("amount").getAsInt());
        assertEquals("c1", purchase.get("course_id").getAsString());

        // the store's Purchases tab lists it
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.home);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.store);
        assertShows(dashboard, "Algebra Complete Course\nPurchased");
        // page finds the Purchases fragment nested under the store's fragment.
        View purchases = page(dashboard, PurchaseStudentFragment.class).getView();
        assertShows(purchases, "Algebra Complete Course\nPurchased");
    }

    /** The older store's list, opened first (it loads the courses itself: the home keeps its own list in the same setting), and its first course. */
    private StoreDetailsStudentActivity olderStoreDetails(StoreStudentFragment older) throws Exception {
        assertTrue(TestBackend.until(() -> !Config.getStoreStudent().isEmpty()));
        // Emptying the stored list makes the older fragment request the courses instead of reading
        // the home's.
        Config.setStoreStudent("");
        dashboard.OpenFragment(older);
        assertShows(dashboard, "Algebra Complete Course\nAsha Verma\n₹ 499");
        // The first row is the paid algebra course.
        row(older.getView().findViewById(R.id.recycler_view), 0).performClick();
        return next(StoreDetailsStudentActivity.class);
    }

    @Test
    public void theOlderStoreShowsACourseWithTheExtraItsListSendsAndAFreeCoursesPlaylist() throws Exception {
        StoreStudentFragment older = new StoreStudentFragment();
        StoreDetailsStudentActivity details = olderStoreDetails(older);
        // The details screen shows the base and discounted prices in its buy button.
        assertShows(details, "Buy now for Rs. 499 ₹449.1\nAlgebra Complete Course\nAsha Verma\n2\nBeginner\n6 weeks\n1\n1\n");
        assertShows(details, "Welcome\nWhat the course covers");
        // bought without a coupon: an order for the discounted price, paid through Razorpay Checkout
        details.findViewById(R.id.mbBuyNow).performClick();
        // The bill dialog's OK starts the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // With no coupon the order is for the discounted ₹449.1, that is 44910 paise, against
        // 44900 with SAVE50.
        ordered(44910);

        // The second row is the free course, which opens its playlist rather than a details
        // screen.
        row(older.getView().findViewById(R.id.recycler_view), 1).performClick();
        CoursePlaylistActivity playlist = next(CoursePlaylistActivity.class);
        assertShows(playlist, "Geometry Basics");
        assertShows(playlist, "Lesson 1");
        assertShows(playlist, "triangles.pdf");
    }

    @Test
    public void coursePreviewPlaysAtThePickedSpeed() throws Exception {
        StoreDetailsStudentActivity details = olderStoreDetails(new StoreStudentFragment());
        // Starts the course's preview player.
        details.findViewById(R.id.imvPlay).performClick();
        playsAtThePickedSpeed(details);
    }

    /**
     * Once the player's controls are set up, the speed control's 1.5X shows on it and sets the player's speed. The player
     * is then released: its stream (YouTube's) never loads here, and its errors would reach the screen in later tests.
     */
    public static void playsAtThePickedSpeed(android.app.Activity screen) throws Exception {
        View speed = screen.findViewById(R.id.llSpeed);
        // The speed control's listener is set only once the player's controls are ready, so the
        // test polls for it.
        assertTrue(TestBackend.until(speed::hasOnClickListeners));
        speed.performClick();
        // txtFourth is the dialog's 1.5X choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtFourth).performClick();
        assertEquals("1.5X", ((TextView) screen.findViewById(R.id.txtSpeed)).getText().toString());
        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        // The delta of 0 requires exactly 1.5.
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0f);
        player.release();
    }
}
