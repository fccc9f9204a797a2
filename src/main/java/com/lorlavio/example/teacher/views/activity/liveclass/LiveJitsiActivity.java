/*
 * Runs a Jitsi Meet conference for one live class in a full-screen view, with the room name and
 * class id taken from the intent extras "url" and "liveclass_id". Lifecycle, permission, intent
 * and result callbacks are forwarded to JitsiMeetActivityDelegate so the SDK can track the host
 * activity. When the conference terminates, endStream calls the end-stream API and, on success,
 * finishes with result 104. Back, stop and destroy also set 104, so the caller receives that code
 * however the activity closes.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.modules.core.PermissionListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.jitsi.meet.sdk.JitsiMeetViewListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveJitsiActivity extends FragmentActivity implements JitsiMeetActivityInterface, JitsiMeetViewListener {

    /**
     * Passed to setRoom as the room name; it stays empty when the extra is missing.
     */
    private String meetingUrl = "";
    private String liveClassId = "";
    private JitsiMeetView jitsiMeetView;

    /**
     * Only a successful reply with code 200 sets result 104 and closes the screen. On any other
     * reply or an exception the dialog is dismissed and the activity stays open.
     */
    private void endStream(String token, String liveClassId) {
        try {
            APIClient
                    .getClient()
                    .create(APIInterface.class)
                    .endLiveStream(token, liveClassId)
                    .enqueue(new Callback<GenericData>() {
                        @Override
                        public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                            Util.dismissProDialog();
                            if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {

                                LiveJitsiActivity.this.setResult(104);
                                LiveJitsiActivity.this.finish();
                                Util.endAct(Env.currentActivity);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                            Util.dismissProDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity with result 104 without calling endStream.
        JitsiMeetActivityDelegate.onBackPressed();
        this.setResult(104);
        this.finish();
    }

    @Override
    public void onConferenceJoined(Map<String, Object> map) {
    }

    @Override
    public void onConferenceTerminated(Map<String, Object> map) {
        // When offline, the end-stream call is skipped with a toast and the activity stays open.
        if (Util.hasInternet(Env.currentActivity)) {
            endStream(Config.getJwtToken(), liveClassId);
        } else {
            Util.showNoInternetToast();
        }
    }

    @Override
    public void onConferenceWillJoin(Map<String, Object> map) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature to be called before setContentView, which follows
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        meetingUrl = this.getIntent().hasExtra("url") ? this.getIntent().getStringExtra("url") : "";
        liveClassId = this.getIntent().hasExtra("liveclass_id") ? this.getIntent().getStringExtra("liveclass_id") : "";

        this.setContentView(R.layout.activity_live_jitsi);

        try {
            JitsiMeetUserInfo jitsiMeetUserInfo = new JitsiMeetUserInfo();
            jitsiMeetUserInfo.setDisplayName(Config.getUserName());

            // The conference starts with audio and video unmuted and skips the welcome page, so
            // the view goes straight into the room. The live-streaming and recording features are
            // switched off in the SDK.
            JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                    .setServerURL(new URL("https://meet.jit.si"))
                    .setRoom(meetingUrl)
                    .setAudioMuted(false)
                    .setVideoMuted(false)
                    .setAudioOnly(false)
                    .setUserInfo(jitsiMeetUserInfo)
                    .setFeatureFlag("live-streaming.enabled", false)
                    .setFeatureFlag("recording.enabled", false)
                    .setWelcomePageEnabled(false)
                    .build();

            jitsiMeetView = new JitsiMeetView(this);
            // Registering this activity as listener is what routes onConferenceTerminated to
            // endStream.
            jitsiMeetView.setListener(this);
            jitsiMeetView.join(options);
            // The conference view replaces the layout set above.
            this.setContentView(jitsiMeetView);
            Util.startAct(Env.currentActivity);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JitsiMeetActivityDelegate.onNewIntent(intent);
    }

    @Override
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JitsiMeetActivityDelegate.onHostResume(this);
    }

    @Override
    protected void onStop() {
        // Setting result 104 here, as well as on destroy, gives the caller that code whichever way
        // the activity ends.
        JitsiMeetActivityDelegate.onHostPause(this);
        this.setResult(104);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the view was never created because the URL was
        // rejected in onCreate.
        if (jitsiMeetView != null) {
            jitsiMeetView.dispose();
            jitsiMeetView = null;
        }
        JitsiMeetActivityDelegate.onHostDestroy(this);
        this.setResult(104);
        super.onDestroy();
    }
}
