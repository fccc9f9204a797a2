package com.lorlavio.example.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The steps of the profile tests: a dashboard's tab, a picture picked and cropped, a served file, a field typed. */
public final class ProfileScreens {

    /** Signs in, opens the dashboard and taps the bottom bar's item; returns the fragment it shows. */
    public static Fragment dashboardTab(Class<? extends AppCompatActivity> dashboard, String number, String pin, int item) throws Exception {
        // Granted up front so the photo flow never stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The intent from signIn carries the session the dashboard starts with.
        AppCompatActivity opened = Robolectric.buildActivity(dashboard, TestBackend.signIn(number, pin)).setup().get();
        // Runs what the dashboard posted while starting, such as its first fragment, before that
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = opened.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        BottomNavigationView bar = opened.findViewById(R.id.bottomAppBar);
        // Tapping the item that is already selected leaves the fragment in place, and the wait
        // below would only run out.
        if (bar.getSelectedItemId() == item) {
            return home;
        }
        bar.setSelectedItemId(item);
        // The switch may happen later on the main looper, so the old fragment is compared by
        // identity until it is replaced.
        TestBackend.until(() -> opened.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != home);
        return opened.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Taps the button that asks for a picture, picks the gallery in the dialog, picks a new picture there and
     * crops it; returns the cropped file, the one the screen sends.
     */
    public static File pickPhoto(Activity screen, View button) throws Exception {
        // nanoTime keeps each call's file distinct, so a second pick in the same test does not
        // overwrite the first.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Any picture that decodes will do; 40 by 40 keeps it small.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        button.performClick();
        // Some screens ask camera or gallery in a dialog and others start the picker directly, so
        // the gallery button is tapped only when such a dialog is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn) != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        }
        // Each get takes the next started intent, so the pick and the crop requests are consumed
        // in that order.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer is the file written above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen gives back the picture it wrote where it was asked to
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen runs for real, so the result code and intent handed back are the ones it
        // produces.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // getOutput reads the destination set in the crop request, which is the file the screen
        // then sends.
        return new File(UCrop.getOutput(crop).getPath());
    }

    /** Checks that the stand-in serves this file's bytes under the path. */
    public static void assertServed(File sent, String path) throws Exception {
        // The record's path is appended to the base URL from the system property as is.
        try (InputStream served = new URL(System.getProperty("files.base.url") + path).openStream()) {
            // Compared byte for byte, so a changed or cut-off upload fails.
            assertArrayEquals(Files.readAllBytes(sent.toPath()), served.readAllBytes());
        }
    }

    public static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The screen that the last tap of the host started for a result, opened with its intent. */
    public static <T extends Activity> T openedForResult(Activity host, Class<T> screen) {
        // Only peeked, so back() can later take the same intent and deliver the result to it.
        Intent next = shadowOf(host).peekNextStartedActivityForResult().intent;
        // Fails at once if the tap opened another screen than the one expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Goes back from an edit screen to its host with the result the screen set, as the system does. */
    public static void back(Activity host, Activity screen) {
        screen.onBackPressed();
        // onBackPressed has to finish the screen before its result is passed to the host.
        assertTrue(screen.isFinishing());
        // Takes the intent that openedForResult only peeked, so the result answers the host's own
        // request.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Once the profile shows this text, taps its edit button and returns the edit screen that it opens. */
    public static <T extends Activity> T edit(Fragment profile, String loaded, int button, Class<T> screen) throws Exception {
        // The text shows the profile's data has loaded before its edit screen is opened.
        com.lorlavio.example.gallery.Screens.assertShows(profile.getView(), loaded);
        profile.getView().findViewById(button).performClick();
        return openedForResult(profile.getActivity(), screen);
    }

    /** Taps the edit screen's save, waits until it says so and, when asked, goes back to the profile. */
    public static void save(Activity screen, Activity host) throws Exception {
        screen.findViewById(R.id.saveBtn).performClick();
        com.lorlavio.example.gallery.Screens.assertShows(screen, screen.getString(R.string.Updated_Successfully));
        // A null host keeps the screen open for callers that do more on it after saving.
        if (host != null) {
            back(host, screen);
        }
    }

    /** The store's course "Algebra Complete Course" (c1) bought by the student Ravi for ₹499 through Razorpay, as the store keeps it. */
    public static void boughtCourse() {
        // Added straight into the backend's list, so the next load of the store's data includes
        // it.
        TestBackend.server.list("purchases").add(JsonParser.parseString("{\"_id\": \"purchase-1\", \"student_id\": \"s1\","
                + " \"course_id\": \"c1\", \"institute_id\": \"inst1\", \"amount\": 499, \"type\": \"course\", \"gateway_type\": \"razorpay\","
                + " \"status\": \"success\", \"settled\": false, \"coupon\": {\"applied\": false}, \"razorpay\": {\"order_id\": \"order_1\"},"
                + " \"created_at\": \"2024-04-12T10:00:00.000Z\"}"));
    }
}
