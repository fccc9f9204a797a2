/*
 * Robolectric tests that take a class the teacher has just scheduled through to going live and
 * ending, and check the record the test backend keeps for it. Each test signs in the teacher and
 * selects batch b1 in @Before. It schedules a class with goLive, opens that class's Go live screen
 * from the Scheduled tab and picks a stream type by drop-down position: 2 leads to a meeting
 * screen, 1 to a camera stream and 0 to a YouTube link. It then follows each started screen with
 * next() and reads the outcome through liveClass(0), the first entry of the backend's live class
 * list. started() and ended() read that same entry, so each test relies on its own class being at
 * index 0.
 */
package com.lorlavio.example.liveclass;

import static com.lorlavio.example.chat.TeacherChatTest.clickRow;
import static com.lorlavio.example.chat.TeacherChatTest.next;
import static com.lorlavio.example.chat.TeacherChatTest.page;
import static com.lorlavio.example.chat.TeacherChatTest.shown;
import static com.lorlavio.example.chat.TeacherChatTest.shows;
import static com.lorlavio.example.liveclass.LiveClassTeacherTest.liveClass;
import static com.lorlavio.example.liveclass.LiveClassTeacherTest.liveClasses;
import static com.lorlavio.example.liveclass.LiveClassTeacherTest.schedule;
import static com.lorlavio.example.liveclass.LiveClassTeacherTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassYoutubeDetailActivity;
import com.lorlavio.example.student.view.fragment.liveclass.LiveFragment;
import com.lorlavio.example.teacher.views.activity.liveclass.GoLiveActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveJitsiActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveStreamActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveStreamRTMPActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.StreamedEditLiveClassActivity;
import com.lorlavio.example.teacher.views.fragment.liveclass.ScheduledFragment;
import com.lorlavio.example.teacher.views.fragment.liveclass.StreamedFragment;
import com.yalantis.ucrop.UCropActivity;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import io.antmedia.android.broadcaster.LiveVideoBroadcaster;

/** Going live: a meeting class, a camera stream with the class chat, a YouTube link, and the streamed class's edit. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassGoLiveTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // The batch is set directly on Config, as the home screen would set it, so the live class
        // screens load batch b1's classes.
        Config.setSelectedBatchId("b1");
        // the camera, storage and microphone permissions that the go-live screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A class scheduled from the + button, then its Go live in the Scheduled tab with the stream type picked. */
    static GoLiveActivity goLive(String name, int streamType) throws Exception {
        // schedule returns the New class screen right after its create tap, so waiting until that
        // screen is finishing lets the create request complete before the Scheduled tab loads its
        // list.
        assertTrue(TestBackend.until(schedule(name, 16)::isFinishing));
        // The row is found by the class name in the upcoming list and its Go live button is
        // tapped; next() returns the activity that tap started.
        clickRow(page(liveClasses(), ScheduledFragment.class), R.id.recycler_view_upcoming, name, R.id.mbGoLive);
        GoLiveActivity screen = (GoLiveActivity) next();
        pick(screen, R.id.autoCompleteGoLive, streamType);
        return screen;
    }

    // taps this item of the drop-down
    private static void pick(Activity screen, int dropDown, int position) {
        AutoCompleteTextView view = screen.findViewById(dropDown);
        // The drop-down's item listener is called directly with a null parent and a null view and
        // the same number as position and id, so the screen's handler can only use the position or
        // id.
        view.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by this many seconds, which runs every delayed post
        // that falls due in that time, such as the ticks of a count-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean started() {
        // Reads the time flags of the first class in the backend's list; the tests in this class
        // create one class each, so this is the class they scheduled.
        return liveClass(0).getAsJsonObject("time").get("started").getAsBoolean();
    }

    private static boolean ended() {
        return liveClass(0).getAsJsonObject("time").get("ended").getAsBoolean();
    }

    @Test
    public void aMeetingClassGoesLiveEndsAndIsEditedAsStreamed() throws Exception {
        // Position 2 of the stream type drop-down is meant to open the meeting screen that the
        // next assertion checks.
        GoLiveActivity goLive = goLive("Mensuration", 2); // Live Stream (new)
        goLive.findViewById(R.id.btnGoLive).performClick();
        Activity meeting = next();
        assertEquals(LiveJitsiActivity.class, meeting.getClass());
        assertTrue(started());
        // After going live this way the record's type must be 8, and the meeting room must equal
        // the record's yt_videoid.
        assertEquals(8, liveClass(0).get("type").getAsInt());
        assertEquals(liveClass(0).get("yt_videoid").getAsString(), JitsiMeetActivity.getLaunchedOptions().getRoom());

        // the meeting host reports the end of the meeting
        ((LiveJitsiActivity) meeting).onConferenceTerminated(new HashMap<>());
        // onConferenceTerminated gets an empty map, so the screen has to end the class without any
        // data from the meeting; the test waits until the record's ended flag turns true.
        assertTrue(TestBackend.until(LiveClassGoLiveTest::ended));

        // Previously streamed: its edit keeps it to watch later under a new name
        clickRow(page(liveClasses(), StreamedFragment.class), R.id.recycler_view, "Mensuration", R.id.mbEdit);
        // The Streamed tab's row is still looked up by the old name, because the rename only
        // happens on this screen.
        StreamedEditLiveClassActivity edit = (StreamedEditLiveClassActivity) next();
        // The result of this wait is not asserted; it only gives the screen time to load its batch
        // before the name field is overwritten.
        TestBackend.until(() -> shown(edit).contains("Class 10 Mathematics"));
        ((EditText) edit.findViewById(R.id.txtName)).setText("Mensuration (recorded)");
        // The swtSave tap turns on the save switch, and the record's show_later flag is expected
        // to be true after the done tap.
        edit.findViewById(R.id.swtSave).performClick();
        edit.findViewById(R.id.ic_done).performClick();
        assertTrue(TestBackend.until(edit::isFinishing));
        assertEquals("Mensuration (recorded)", liveClass(0).get("name").getAsString());
        assertTrue(liveClass(0).get("show_later").getAsBoolean());

        // again, with a thumbnail picked from the gallery and cropped
        clickRow(page(liveClasses(), StreamedFragment.class), R.id.recycler_view, "recorded", R.id.mbEdit);
        // The row is matched by the substring "recorded" of the name set above, so the rename must
        // have been saved for this lookup to succeed.
        StreamedEditLiveClassActivity withFile = (StreamedEditLiveClassActivity) next();
        TestBackend.until(() -> shown(withFile).contains("Class 10 Mathematics"));
        withFile.findViewById(R.id.imbAdd).performClick();
        // The image dialog's gallery button starts a picker for result. The test takes that
        // request back from the shadow and answers it with the URI of a PNG written by picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallerydialogbtn).performClick();
        Intent gallery = shadowOf(withFile).getNextStartedActivityForResult().intent;
        shadowOf(withFile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.png"))));
        // the crop screen answers with the cropped file
        Intent crop = shadowOf(withFile).getNextStartedActivityForResult().intent;
        // The crop screen is built from the crop intent and set up. Its own result code and result
        // intent are then fed back to the edit screen, so the edit gets whatever the crop activity
        // produced.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(withFile).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        withFile.findViewById(R.id.ic_done).performClick();
        assertTrue(TestBackend.until(withFile::isFinishing));
        // The whole record is the failure message; the thumbnail must now start with files/, where
        // it was empty on the first edit.
        assertTrue(liveClass(0).toString(), liveClass(0).get("thumbnail").getAsString().startsWith("files/"));
    }

    /**
     * Writes a blank 60 by 40 ARGB bitmap as a full-quality PNG to the app's cache dir under this
     * name, overwriting any file already there, and returns that file.
     */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aCameraStreamGoesLiveAndEnds() throws Exception {
        // Position 1 is the camera stream. Its first Go live tap only asks for a stream quality,
        // and the second tap, made after quality 0 is picked, opens the stream screen.
        GoLiveActivity goLive = goLive("Circles", 1); // Youtube Live Camera
        goLive.findViewById(R.id.btnGoLive).performClick();
        assertTrue(shows(goLive, goLive.getString(R.string.select_stream_quality)));
        pick(goLive, R.id.autoCompleteQuality, 0);
        goLive.findViewById(R.id.btnGoLive).performClick();

        // the stream screen binds the broadcaster service, as Android binds a started service
        ComponentName broadcaster = new ComponentName(RuntimeEnvironment.getApplication(), LiveVideoBroadcaster.class);
        // Registering the binder of a set-up LiveVideoBroadcaster here makes Robolectric's
        // bindService hand it to the stream screen. This happens before next(), so the screen that
        // next() returns can bind to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(broadcaster,
                Robolectric.setupService(LiveVideoBroadcaster.class).onBind(null));
        LiveStreamRTMPActivity stream = (LiveStreamRTMPActivity) next();
        // A stream_key in the record shows that the go-live request reached the backend before any
        // streaming.
        assertTrue(liveClass(0).has("stream_key"));
        // after its count-down it streams and the stand-in takes the class live
        assertTrue(TestBackend.until(() -> {
            // Each poll advances the looper by one second, so the count-down's delayed steps keep
            // running until the record is marked started.
            idle(1);
            return started();
        }));

        // a student joins: the stream screen counts its viewers
        LiveClassStudentTest.signInStudent();
        // In the same process the student opens their own live class list and taps Join on the
        // class started above, while the teacher's stream screen stays open.
        clickRow(page(LiveClassStudentTest.liveClasses(), LiveFragment.class), R.id.recycler_view, "Circles", R.id.mbJoin);
        assertEquals(WatchLiveClassYoutubeDetailActivity.class, next().getClass());
        // getText returns a CharSequence, so contentEquals is used to compare it; the wait ends
        // when the counter reads 1 for the one joined student.
        assertTrue(TestBackend.until(() -> "1".contentEquals(((TextView) stream.findViewById(R.id.txtViewCount)).getText())));

        // the stream screen ends the class with its teacher's sign-in
        stream.findViewById(R.id.mbFinish).performClick();
        // Confirms the "Are you sure?" dialog that the finish tap opened.
        yes();
        assertTrue(TestBackend.until(stream::isFinishing));
        // The ended flag is read once, without waiting, after the stream screen is finishing.
        assertTrue(ended());
    }

    @Test
    public void aYoutubeLinkGoesLiveAndTheStreamScreenEndsIt() throws Exception {
        // Position 0 takes a YouTube link typed into the video id field.
        GoLiveActivity goLive = goLive("Triangles", 0); // Youtube Live URL
        String link = "https://www.youtube.com/watch?v=dQw4w9WgXcQ";
        ((EditText) goLive.findViewById(R.id.edtVideoId)).setText(link);
        goLive.findViewById(R.id.btnGoLive).performClick();
        // its thumbnail found, the link is kept as the class's video and the class goes live
        LiveStreamActivity stream = (LiveStreamActivity) next();
        // The full link, not just its video id, is kept as yt_videoid, and the record's type is 0.
        assertEquals(link, liveClass(0).get("yt_videoid").getAsString());
        assertEquals(0, liveClass(0).get("type").getAsInt());
        assertTrue(started());
        assertTrue(shows(stream, "Triangles"));

        stream.findViewById(R.id.mbFinish).performClick();
        yes();
        assertTrue(TestBackend.until(stream::isFinishing));
        assertTrue(ended());
        // the go-live screen closes with the stream screen's result
        shadowOf(goLive).receiveResult(shadowOf(goLive).getNextStartedActivityForResult().intent,
                shadowOf(stream).getResultCode(), null);
        assertTrue(goLive.isFinishing());
    }

    @Test
    public void aLinkWithoutAYoutubeVideoIsRefusedOnTheScreen() throws Exception {
        GoLiveActivity goLive = goLive("Triangles", 0); // Youtube Live URL
        // Tapping Go live with the field empty shows the prompt to enter a YouTube URL.
        goLive.findViewById(R.id.btnGoLive).performClick();
        assertTrue(shows(goLive, goLive.getString(R.string.enter_YouTube_URL_of_video)));
        ((EditText) goLive.findViewById(R.id.edtVideoId)).setText("https://www.youtube.com/watch?v=short");
        // This link is refused with the invalid-URL message instead of going live.
        goLive.findViewById(R.id.btnGoLive).performClick();
        assertTrue(shows(goLive, goLive.getString(R.string.Youtube_video_url_or_video_id_is_Invalid)));
        // The refused link is never saved: yt_videoid stays an empty string and the class is not
        // started.
        assertEquals("", liveClass(0).get("yt_videoid").getAsString());
        assertFalse(started());
    }
}
