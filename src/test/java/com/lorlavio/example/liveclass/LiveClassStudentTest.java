/*
 * Robolectric tests that drive the student's live class screens against the in-process
 * TestBackend. Each test seeds batch b1's "liveclasses" list with liveClass, signs in with
 * signInStudent, and opens LiveClassActivity through liveClasses. It then clicks rows to reach a
 * Jitsi meeting, the YouTube watch screen or the speed player. State is shared through the
 * backend's server lists and socket rooms and through Config's static preferences, which is why
 * the chat test can sign the teacher and then the student in on one backend while both screens
 * stay open. Screen work goes through the helpers imported from TeacherChatTest.
 */
package com.lorlavio.example.liveclass;

import static com.lorlavio.example.chat.TeacherChatTest.clickRow;
import static com.lorlavio.example.chat.TeacherChatTest.next;
import static com.lorlavio.example.chat.TeacherChatTest.open;
import static com.lorlavio.example.chat.TeacherChatTest.page;
import static com.lorlavio.example.chat.TeacherChatTest.send;
import static com.lorlavio.example.chat.TeacherChatTest.shown;
import static com.lorlavio.example.chat.TeacherChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.store.StudentStoreTest;
import com.lorlavio.example.student.view.activity.liveclass.AttachmentListActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassDetailActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassYoutubeDetailActivity;
import com.lorlavio.example.student.view.fragment.liveclass.LiveFragment;
import com.lorlavio.example.student.view.fragment.liveclass.StreamedClassFragment;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveStreamActivity;
import com.lorlavio.example.teacher.views.fragment.liveclass.ScheduledFragment;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The student's live classes: the lists, joining a meeting, watching a class, its chat with the teacher and its attachments. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassStudentTest {

    @Before
    public void startBackend() throws Exception {
        // The test backend is started before every test, so each test seeds its own classes and
        // signs in again.
        TestBackend.start();
        // Camera, storage and audio permissions are granted up front, so joining a class or taking
        // a photo does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Signs in with the student's account, then sets in Config what the home screen would set.
     * dashboardIntent reads the selected batch, so this must run before a screen is opened.
     */
    static void signInStudent() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        // the home screen selects the student's batch
        Config.setSelectedBatchId("b1");
        // The enrolled flag is set alongside the batch, which the home screen also does.
        Config.setIsEnrolledInBatch(true);
    }

    /** A class of batch b1 as the teacher's screens leave it: scheduled, gone live (started) with this type and video id, or ended. */
    private static String liveClass(String name, int type, String videoId, boolean started, boolean ended) {
        // The JSON has the shape of a class document in the backend's "liveclasses" list, with the
        // schedule nested under "time".
        JsonObject item = new JsonObject();
        // The id comes from the name's hash, so the same name always gives the same id. The chat
        // test uses it to build its socket room key, "liveclass_id:" + id.
        String id = "lc-" + name.hashCode();
        item.addProperty("_id", id);
        item.addProperty("name", name);
        item.addProperty("batch_id", "b1");
        item.addProperty("teacher_id", "t1");
        item.addProperty("institute_id", "inst1");
        item.addProperty("type", type);
        item.addProperty("yt_videoid", videoId);
        item.addProperty("free", false);
        item.addProperty("show_later", true);
        item.addProperty("thumbnail", "");
        item.addProperty("created_at", "2030-06-01T09:00:00.000Z");
        JsonObject time = new JsonObject();
        // Scheduled and start times are the same fixed moment. The started and ended flags alone
        // decide the tab: started only is Live, neither is upcoming, and both is Streamed, as the
        // first test shows.
        time.addProperty("scheduled_time", "2030-06-14T10:00:00.000Z");
        time.addProperty("start_time", "2030-06-14T10:00:00.000Z");
        time.addProperty("scheduled", true);
        time.addProperty("started", started);
        time.addProperty("ended", ended);
        item.add("time", time);
        // The class is appended to the server list, so it must be added before the screen fetches
        // its lists.
        TestBackend.server.list("liveclasses").add(item);
        return id;
    }

    /**
     * Builds the intent the dashboard sends. The batch id is read from Config when this is called,
     * which lets the last test point it at an unknown batch.
     */
    private static Intent dashboardIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveClassActivity.class);
        intent.putExtra("batch_id", Config.getSelectedBatchId());
        return intent;
    }

    /** The dashboard's Live classes, with the extra it sends, once the stand-in's lists are on its pages. */
    static LiveClassActivity liveClasses() throws Exception {
        // The time is taken before opening, so the wait only passes once the screen has stored a
        // fresh fetch time. The default of 1 is below any current time, so a missing key keeps the
        // wait going.
        long opened = System.currentTimeMillis();
        LiveClassActivity screen = open(LiveClassActivity.class, dashboardIntent());
        // Waiting for the LiveFragment page as well makes sure the tabs exist before rows are
        // clicked.
        TestBackend.until(() -> Config.preferences.getLong("b1_liveclass_student_ts", 1) >= opened && page(screen, LiveFragment.class) != null);
        return screen;
    }

    @Test
    public void theListsShowLiveUpcomingAndStreamedClassesAndJoinAMeeting() throws Exception {
        // The three classes cover the Live, upcoming and Streamed lists. The type 8 class is the
        // one whose Join opens a meeting.
        liveClass("Algebra revision", 8, "DEMO01_t1_1700000000000", true, false);
        liveClass("Geometry basics", 0, "", false, false);
        liveClass("Trigonometry", 1, "abcdefghijk", true, true);
        signInStudent();

        LiveClassActivity screen = liveClasses();
        // The shown text is passed as the assertion message, so a failure prints what the screen
        // held.
        assertTrue(shown(screen), shows(screen, "Algebra revision"));
        assertTrue(shown(screen).contains("Geometry basics"));
        clickRow(page(screen, LiveFragment.class), R.id.recycler_view, "Algebra revision", R.id.mbJoin);
        // The meeting room is the class's yt_videoid value, passed through unchanged.
        assertEquals("DEMO01_t1_1700000000000", JitsiMeetActivity.getLaunchedOptions().getRoom());

        clickRow(page(screen, StreamedClassFragment.class), R.id.recycler_view, "Trigonometry", R.id.mbWatch);
        // next() returns the activity that the Watch click started.
        Activity watch = next();
        assertEquals(WatchLiveClassYoutubeDetailActivity.class, watch.getClass());
        assertTrue(shown(watch), shows(watch, "Trigonometry"));

        // once the network is there the player starts; its fullscreen button hands the video over to the screen,
        // which shows it until fullscreen ends
        ConnectivityManager connectivity = watch.getSystemService(ConnectivityManager.class);
        // Robolectric does not report network changes by itself, so every registered callback is
        // told that the active network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        // Idling the main looper runs the player setup that onAvailable posted.
        shadowOf(Looper.getMainLooper()).idle();
        View player = watch.findViewById(R.id.youtube_player_view);
        // Descends through first children until it reaches the WebView inside the player view.
        // Each level on the way must be a ViewGroup.
        while (!(player instanceof WebView)) {
            player = ((ViewGroup) player).getChildAt(0);
        }
        View video = new View(watch);
        // Showing a custom view through the WebChromeClient is what a fullscreen request does. A
        // fresh View stands for the video, and the hide callback does nothing.
        shadowOf((WebView) player).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        shadowOf((WebView) player).getWebChromeClient().onHideCustomView();
        // After the hide, the video is detached and the normal player view is visible again.
        assertTrue(video.getParent() == null && watch.findViewById(R.id.youtube_player_view).isShown());
    }

    @Test
    public void aStreamedClassPlaysAtThePickedSpeed() throws Exception {
        liveClass("Trigonometry", 1, "abcdefghijk", true, true);
        signInStudent();
        // Only the click is needed here. The Watch button's started intent is reused below.
        clickRow(page(liveClasses(), StreamedClassFragment.class), R.id.recycler_view, "Trigonometry", R.id.mbWatch);
        // the Watch button's extras, which open WatchLiveClassDetailActivity where isVideoPlay is 0
        StudentStoreTest.playsAtThePickedSpeed(open(WatchLiveClassDetailActivity.class, TestBackend.started()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h3000dp") // a tall screen shows the chat below the player
    public void theClassChatGoesBothWaysAndASharedPhotoBecomesAnAttachment() throws Exception {
        // A type 1 class that has started but not ended is in the teacher's Scheduled tab and in
        // the student's Live tab.
        String id = liveClass("Heights and distances", 1, "abcdefghijk", true, false);
        // the teacher is in the class's room (its View in the Scheduled tab)
        TestBackend.signIn("9000000001", "111111");
        Config.setSelectedBatchId("b1");
        // The teacher's View button opens LiveStreamActivity, which joins the class's room.
        clickRow(page(LiveClassTeacherTest.liveClasses(), ScheduledFragment.class), R.id.recycler_view, "Heights and distances", R.id.mbView);
        Activity teacher = next();
        assertEquals(LiveStreamActivity.class, teacher.getClass());

        // Signing the student in on the same backend leaves the teacher's screen open, so both
        // screens talk through one socket server.
        signInStudent();
        clickRow(page(liveClasses(), LiveFragment.class), R.id.recycler_view, "Heights and distances", R.id.mbJoin);
        Activity student = next();
        assertEquals(WatchLiveClassYoutubeDetailActivity.class, student.getClass());
        // Waits until both screens are in the class's room, so the messages sent next reach the
        // other side.
        assertTrue(TestBackend.until(() -> TestBackend.sockets.clients("liveclass_id:" + id) == 2));

        send(student, "Is tan 45 equal to 1?");
        assertTrue(shown(teacher), shows(teacher, "Is tan 45 equal to 1?"));
        send(teacher, "Yes, it is");
        assertTrue(shown(student), shows(student, "Yes, it is"));
        // Each sent message is stored once, so two messages give exactly two records.
        assertEquals(2, TestBackend.server.list("liveclass_messages").size());

        // a photo from the camera is uploaded, shared in the chat and listed as the class's attachment
        student.findViewById(R.id.imvCamera).performClick();
        // The camera button asks for a result, and its intent carries the uri where the photo must
        // be written.
        Intent camera = shadowOf(student).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo to the file behind the screen's provider uri
        try (OutputStream out = new FileOutputStream(new File(student.getFilesDir(), photo.getLastPathSegment()))) {
            // An 80x60 JPEG at quality 90 gives the upload real image bytes.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen must read the photo from the uri it
        // handed out.
        shadowOf(student).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(shown(student), shows(student, "Attach study material (1)"));
        student.findViewById(R.id.llAttach).performClick();
        Activity attachments = next();
        assertEquals(AttachmentListActivity.class, attachments.getClass());
        // The file name is read back from the stored attachment, since the upload decides the
        // name.
        String file = TestBackend.server.list("liveclass_materials").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(shown(attachments), shows(attachments, file));

        // the history holds the chat for a student who comes in later
        Activity reopened = open(WatchLiveClassYoutubeDetailActivity.class, student.getIntent());
        RecyclerView chat = reopened.findViewById(R.id.recycler_view);
        // Three items are expected: the two messages and the shared photo.
        assertTrue(TestBackend.until(() -> chat.getAdapter().getItemCount() == 3));
        String history = "";
        // A RecyclerView binds only the rows it lays out. Each row is scrolled to and the layout
        // is awaited before its text is collected.
        for (int i = 0; i < 3; i++) {
            chat.scrollToPosition(i);
            TestBackend.until(() -> !chat.isLayoutRequested());
            history += StartAppTest.shown(chat);
        }
        assertTrue(history, history.contains("Is tan 45 equal to 1?") && history.contains("Yes, it is"));
    }

    @Test
    public void aBatchThatIsGoneShowsTheServerError() throws Exception {
        signInStudent();
        // The selected batch is overwritten after sign-in, so dashboardIntent sends the unknown id
        // b-404.
        Config.setSelectedBatchId("b-404");
        LiveClassActivity screen = open(LiveClassActivity.class, dashboardIntent());
        assertTrue(shows(screen, screen.getString(R.string.server_error_try)));
    }
}
