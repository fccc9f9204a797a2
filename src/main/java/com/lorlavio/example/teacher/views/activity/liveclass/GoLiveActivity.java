/*
 * Lets a teacher choose how to run a scheduled live class and starts it. The stream-type dropdown
 * sets streamType and decides which inputs are visible, and the Go Live button in onClick sends
 * control down one of three async paths. The YouTube link path checks the video ID by fetching its
 * thumbnail in isYouTubeId, the camera path goes through updateStreamSettings and checkRtmpSetup,
 * and the meeting-URL and new-stream paths go through submitVideoUrl. Every path except the camera
 * one ends in startLiveSession, which tells the server the class is live and then opens a
 * streaming screen, an external app or an in-app meeting. Each network step shows a progress
 * dialog before its call and dismisses it in the callback, then shows it again before the next
 * chained call.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.dao.RTMPData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import io.antmedia.android.broadcaster.utils.Resolution;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself as the click listener for the close and Go Live buttons, so onClick below handles
 * both; it also relays result code 104 from child screens back to whatever started it.
 */
public  class GoLiveActivity extends BaseActivity {

    /**
     * Request code passed by requestRuntimePermissions and matched again in
     * onRequestPermissionsResult, so both places must keep using this one constant.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * The class being started, read from the "scheduledBean" intent extra in onCreate; it stays
     * null when the intent has no such extra. Its id is sent with every server call below.
     */
    private LiveClassData.ScheduledBean scheduledBean = null;

    private EditText videoIdInput;
    private SwitchMaterial saveSwitch;
    private ExtendedFloatingActionButton goLiveButton;
    private TextInputLayout qualityLayout;
    private TextView urlDescription;
    private TextInputLayout urlLayout;
    private TextView qualityDescription, orientationLabel, googleAccountText;
    private LinearLayoutCompat setupLayout;
    private ImageView closeButton;
    private CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView streamTypeDropdown, qualityDropdown;
    private ArrayAdapter<String> streamTypeAdapter, qualityAdapter;
    /**
     * Selected stream option: 1 YouTube link, 2 YouTube camera, 3 to 7 the meeting-URL apps in
     * list order, 8 new live stream. It starts at 1, so pressing Go Live before picking anything
     * follows the YouTube link path.
     */
    private int streamType = 1;
    /**
     * Stays null until a quality is picked; the camera path in onClick refuses to continue while
     * it is null, and checkRtmpSetup passes it to the RTMP screen.
     */
    private Resolution resolution = null;
    private RadioGroup orientationGroup;
    /**
     * Passed to the RTMP streaming screen as the "orientation" extra; the radio group listener in
     * initViews keeps it current.
     */
    private int orientation = 1;
    /**
     * Raw trimmed text from the video input, set by processYoutubeUrl and read later by
     * isYouTubeId.onPostExecute. This is the text as typed, not the extracted ID.
     */
    private String videoUrl = "";

    /**
     * Checks each permission the streaming screens need against the app context and combines the
     * four results.
     */
    private boolean hasPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);

        // True only when all four are granted; one denial sends onCreate to the permission request
        // instead of building the views.
        return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED &&
                recordPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the server that the scheduled class is going live with the given type, then chooses
     * the next screen by that type. It runs last in every chain except the camera one, and the
     * caller has already shown the progress dialog that this method dismisses.
     */
    private void startLiveSession(String authToken, String scheduleId, LiveClassData.ScheduledBean scheduledBean, int type, String url) {
        try {
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            // The call is queued and runs off the UI thread, so this method returns at once and
            // all follow-up work happens in the callbacks.
            apiService.goLive(authToken, scheduleId, type).enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // A network failure only closes the dialog; no message is shown and the user
                    // stays on this screen.
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    GenericData genericData = response.body();
                    Util.dismissProDialog();
                    // Navigation happens only when the body is present and its own code field is
                    // 200; any other reply closes the dialog and leaves the screen as it is.
                    if (genericData != null && genericData.getCode() == 200) {
                        switch (type) {
                            // Type 0 is what the YouTube link path passes; it opens the in-app
                            // stream screen with the class data and keeps this screen open
                            // underneath.
                            case 0:
                                Intent intent = new Intent(Env.currentActivity, LiveStreamActivity.class);
                                intent.putExtra("scheduledBean", scheduledBean);
                                // Request code 111 is never checked on return; onActivityResult
                                // reacts only to result code 104.
                                startActivityForResult(intent, 111);
                                Util.startAct(Env.currentActivity);
                                break;
                            // Types 2 through 6 all hand the URL to the system as a VIEW intent,
                            // so whichever installed app handles that URL opens the meeting.
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                                appIntent.setData(Uri.parse(url));
                                startActivity(appIntent);
                                // Result 104 tells the caller the class was started;
                                // onActivityResult below forwards the same code when a child
                                // screen returns it.
                                setResult(104);
                                finish();
                                Util.endAct(Env.currentActivity);
                                break;
                            // Type 8 is sent only by the new live stream option, whose url is the
                            // generated room name rather than a web address.
                            case 8:
                                // Below Lollipop the screen is not opened and a message is shown;
                                // the server has already been told the class is live.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Intent jitsIntent = new Intent(Env.currentActivity, LiveJitsiActivity.class);
                                    jitsIntent.putExtra("url", url);
                                    jitsIntent.putExtra("liveclass_id", scheduledBean.get_id());
                                    startActivityForResult(jitsIntent, 111);
                                    Util.startAct(Env.currentActivity);
                                    // Closes this screen right after opening the meeting screen,
                                    // so returning from it does not land here.
                                    finish();
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "This feature is not supported in current OS version , please update your mobile software", Env.currentActivity);
                                }

                                break;
                        }

                    }
                }
            });
        } catch (Exception ignored) {
            // Covers errors thrown while building or queuing the call; the dialog is closed so the
            // user is not left blocked.
            ignored.printStackTrace();
            Util.dismissProDialog();
        }

    }

    /**
     * Looks up all the views and wires up the listeners. onCreate calls it once permissions are
     * settled, or onRequestPermissionsResult calls it after the user answers. Until then every
     * view field is null.
     */
    private void initViews() {
        try {

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            goLiveButton = findViewById(R.id.btnGoLive);
            closeButton = findViewById(R.id.ic_cross);
            orientationLabel = findViewById(R.id.txtOreintation);
            googleAccountText = findViewById(R.id.txtGoogleAccount);
            RadioButton portrait = findViewById(R.id.rbPortrait);
            RadioButton landscape = findViewById(R.id.rbLandscape);
            orientationGroup = findViewById(R.id.rgOrentation);
            saveSwitch = findViewById(R.id.swtSave);
            videoIdInput = findViewById(R.id.edtVideoId);
            urlLayout = findViewById(R.id.text_layout);
            qualityLayout = findViewById(R.id.txtInputQuality);
            urlDescription = findViewById(R.id.txtUrlDescription);
            qualityDescription = findViewById(R.id.txtQualityDesc);
            streamTypeDropdown = findViewById(R.id.autoCompleteGoLive);
            setupLayout = findViewById(R.id.llSetup);
            qualityDropdown = findViewById(R.id.autoCompleteQuality);

            // Both buttons go to this activity's onClick, which tells them apart by view id.
            closeButton.setOnClickListener(this);
            goLiveButton.setOnClickListener(this);

            // The stream type dropdown is set up before the quality dropdown because its listener
            // shows or hides the quality controls.
            setupStreamTypes();

            setupQualityOptions();

            // The radio group reports the checked button's id; any id other than the landscape
            // button counts as portrait.
            orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // 2 = landscape, 1 = portrait
                    if (i == R.id.rbLandscape)
                        orientation = 2;
                    else
                        orientation = 1;
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Fills the stream type dropdown and decides, for each choice, which inputs are visible and
     * which streamType code onClick will act on.
     */
    private void setupStreamTypes() {
        try {
            List<String> options = new ArrayList<>();
            options.add("Youtube Live URL");
            options.add("Youtube Live Camera");
            options.add("Live Stream (new)");
            options.add("Google Meet");
            options.add("Microsoft Teams");
            options.add("Zoom");
            options.add("Cisco Webex Meetings");
            options.add("Facebook Live");

            // Uses the shared popup item layout so this dropdown looks like the quality dropdown.
            streamTypeAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, options);
            streamTypeDropdown.setAdapter(streamTypeAdapter);
            streamTypeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Switches on the label text, so each case string must match the entry added
                    // above exactly; a label with no matching case changes neither the views nor
                    // streamType.
                    switch (options.get(i)) {

                        // Shows only the URL input with YouTube wording and sets code 1, the same
                        // as the field's starting value.
                        case "Youtube Live URL":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Youtube live stream video ID");
                            urlLayout.setHint("Enter Youtube Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 1;
                            break;
                        // Hides the URL input and shows the quality and orientation controls,
                        // because the camera path sends no URL but needs a resolution.
                        case "Youtube Live Camera":
                            urlDescription.setVisibility(View.GONE);
                            urlLayout.setVisibility(View.GONE);
                            qualityDescription.setVisibility(View.VISIBLE);
                            qualityLayout.setVisibility(View.VISIBLE);
                            setupLayout.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.VISIBLE);
                            orientationGroup.setVisibility(View.VISIBLE);
                            streamType = 2;
                            break;
                        // Hides every input: the new stream path builds its own room name in
                        // onClick and needs nothing typed.
                        case "Live Stream (new)":
                            urlDescription.setVisibility(View.GONE);
                            urlLayout.setVisibility(View.GONE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 8;
                            break;
                        // This case and the three after it show the URL input with app-specific
                        // hint text and set codes 3 to 7. Only the wording and the code differ
                        // between them.
                        case "Google Meet":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Google Meet URL");
                            urlLayout.setHint("Enter Google Meet video Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 3;
                            break;
                        case "Microsoft Teams":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Microsoft Teams URL");
                            urlLayout.setHint("Enter Microsoft Teams video Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 4;
                            break;
                        case "Zoom":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Zoom URL");
                            urlLayout.setHint("Enter Zoom Meeting Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 5;
                            break;
                        case "Cisco Webex Meetings":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Cisco Webex Meetings URL");
                            urlLayout.setHint("Enter Cisco Webex Meetings Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 6;
                            break;
                        case "Facebook Live":
                            urlDescription.setVisibility(View.VISIBLE);
                            urlDescription.setText("Facebook Live URL");
                            urlLayout.setHint("Enter Facebook Live Url");
                            urlLayout.setVisibility(View.VISIBLE);
                            qualityDescription.setVisibility(View.GONE);
                            qualityLayout.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                            orientationGroup.setVisibility(View.GONE);
                            orientationLabel.setVisibility(View.GONE);
                            streamType = 7;
                            break;

                    }
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Fills the HD/SD dropdown; choosing an item sets the resolution field, which the camera path
     * requires before it continues.
     */
    private void setupQualityOptions() {
        try {
            List<String> options = new ArrayList<>();
            options.add("Stream in HD");
            options.add("Stream in SD");
            qualityAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, options);
            qualityDropdown.setAdapter(qualityAdapter);
            qualityDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picks by position, so the order of the two labels above must match these
                    // cases; for example, position 1, "Stream in SD", gives 640x360.
                    switch (i) {
                        case 0:
                            resolution = new Resolution(1280, 720);
                            break;
                        case 1:
                            resolution = new Resolution(640, 360);
                            break;
                    }
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Asks the server whether live streaming is set up for this class. On success it builds the
     * ingest target and opens the RTMP streaming screen; otherwise it reveals the setup panel with
     * a red error. updateStreamSettings calls it after saving the stream settings.
     */
    private void checkRtmpSetup(String liveId, LiveClassData.ScheduledBean scheduledBean) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Sends the class id with the stored token; the reply carries a setup flag plus the ingest
        // details.
        apiService.isSMTPEnable(Config.getJwtToken(), liveId).enqueue(new Callback<RTMPData>() {
            @Override
            public void onFailure(Call<RTMPData> call, Throwable t) {
                Log.e("fail", t.toString());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }

            @Override
            public void onResponse(Call<RTMPData> call, Response<RTMPData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null) {
                        RTMPData rtmpData = response.body();
                        // All three conditions are needed: the body exists, its code is 200, and
                        // isSetup is true; anything else falls to the error panel below.
                        if (rtmpData != null && rtmpData.getCode() == 200 && rtmpData.isSetup()) {
                            // Joins the ingestion address and stream name with a slash, for
                            // example "ingest/app" and "name" give "ingest/app/name"; the result
                            // is stored on the class object passed to the streaming screen.
                            String key = rtmpData.getData().getIngestionAddress() + "/" + rtmpData.getData().getStreamName();
                            scheduledBean.setSmtp_key(key);
                            Intent intent = new Intent(Env.currentActivity, LiveStreamRTMPActivity.class);
                            intent.putExtra("scheduledBean", scheduledBean);
                            intent.putExtra("resolution", resolution);
                            intent.putExtra("orientation", orientation);
                            // Request code 113 is not matched on return; only result code 104
                            // causes this screen to close.
                            startActivityForResult(intent, 113);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, rtmpData.getError(), Env.currentActivity);
                            setupLayout.setVisibility(View.VISIBLE);
                            googleAccountText.setCompoundDrawables(getResources().getDrawable(R.drawable.ic_red_check), null, null, null);
                            googleAccountText.setText(getResources().getString(R.string.error_live_stream));
                            googleAccountText.setTextColor(getResources().getColor(R.color.material_red500));
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Live Streaming not enabled for your account", Env.currentActivity);
                        setupLayout.setVisibility(View.VISIBLE);
                        googleAccountText.setCompoundDrawables(getResources().getDrawable(R.drawable.ic_red_check), null, null, null);
                        googleAccountText.setText(getResources().getString(R.string.error_live_stream));
                        googleAccountText.setTextColor(getResources().getColor(R.color.material_red500));
                    }
                } catch (Exception ignored) {
                    // Any error while reading the reply or updating views ends in the generic
                    // server error message.
                    ignored.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Builds the thumbnail image address for the given video ID and fetches it on a background
     * task; the video ID counts as valid if that fetch returns data.
     */
    private void validateYoutubeId(String videoId, String url) {
        // The base address can be overridden through a system property and falls back to the
        // built-in default; the ID goes between "vi/" and "/mqdefault.jpg".
        String urlImage = System.getProperty("youtube.thumbnail.url", "https://img.youtube.com/") + "vi/" + videoId + "/mqdefault.jpg";
        // Only the first parameter, the image address, is read by doInBackground; the second is
        // passed but not used there.
        new isYouTubeId().execute(urlImage, url);
    }

    /**
     * Asks for all four permissions at once; the order here sets the grantResults indices read in
     * onRequestPermissionsResult.
     */
    private void requestRuntimePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        }, RequestPermissionCode);
    }

    /**
     * First step of the camera path: saves the "save video" choice with an empty video ID for this
     * class, then hands off to checkRtmpSetup.
     */
    private void updateStreamSettings(LiveClassData.ScheduledBean scheduledBean) {
        try {

            RequestBody saveFile, videoIDRequest, liveScheduling_id;

            // Turns the save switch into the string "true" or "false" for the form part.
            if (saveSwitch.isChecked())
                saveFile = RequestBody.create(MediaType.parse("text/plain"), "true");
            else
                saveFile = RequestBody.create(MediaType.parse("text/plain"), "false");
            // The camera path has no typed video ID, so an empty value is sent in its place.
            videoIDRequest = RequestBody.create(MediaType.parse("text/plain"), "");
            liveScheduling_id = RequestBody.create(MediaType.parse("text/plain"), scheduledBean.get_id());
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            apiService.updateVideoId(Config.getJwtToken(), saveFile, videoIDRequest, liveScheduling_id).enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    // The dialog is dismissed here and shown again before the next call, so it
                    // stays on screen across the chained request.
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getCode() == 200) {
                            Util.showProDialog(Env.currentActivity);
                            // Only a 200 code in the body moves on to checkRtmpSetup; a successful
                            // HTTP reply with any other code does nothing and shows no message.
                            checkRtmpSetup(scheduledBean.get_id(), scheduledBean);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Saves the typed meeting URL, or the generated room name for type 8, on the class, then
     * starts the session with the same value. The save flag is always false on this path.
     */
    private void submitVideoUrl(String url, int type) {
        try {

            RequestBody saveFile, videoIDRequest, liveScheduling_id;

            saveFile = RequestBody.create(MediaType.parse("text/plain"), "false");

            if (type != 8 && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            // Copied to a final local so that the anonymous callback below can read it.
            String finalUrl = url;

            videoIDRequest = RequestBody.create(MediaType.parse("text/plain"), finalUrl);
            liveScheduling_id = RequestBody.create(MediaType.parse("text/plain"), scheduledBean.get_id());
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            apiService.updateVideoId(Config.getJwtToken(), saveFile, videoIDRequest, liveScheduling_id).enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getCode() == 200) {
                            Util.showProDialog(Env.currentActivity);
                            // finalUrl already starts with a scheme unless the type is 8, so this
                            // check leaves the value unchanged and newFinalUrl equals finalUrl.
                            String newFinalUrl = finalUrl;
                            if (type != 8 && !newFinalUrl.startsWith("http://") && !newFinalUrl.startsWith("https://")) {
                                newFinalUrl = "https://" + finalUrl;
                            }

                            // The type given by onClick is passed on as is, and it decides which
                            // branch startLiveSession takes.
                            startLiveSession(Config.getJwtToken(), scheduledBean.get_id(), scheduledBean, type, newFinalUrl);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Handles Go Live for the YouTube link option: rejects empty input, checks the network, stores
     * the raw text in videoUrl, and starts validation with the extracted ID.
     */
    private void processYoutubeUrl() {
        try {
            String input = videoIdInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_YouTube_URL_of_video), Env.currentActivity);
            } else {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    String finalVideoId = input;
                    // Stored before validation because isYouTubeId.onPostExecute sends this field,
                    // not the ID, to the server.
                    this.videoUrl = finalVideoId;
                    // Input of exactly 11 characters, such as "abcdefghijk", is treated as a bare
                    // video ID and not parsed.
                    if (finalVideoId.length() == 11) {
                        validateYoutubeId(finalVideoId, finalVideoId);
                    } else {
                        // Longer or shorter input is parsed with Util.getYouTubeId, and the
                        // extracted ID is what gets checked.
                        finalVideoId = Util.getYouTubeId(finalVideoId);
                        validateYoutubeId(finalVideoId, input);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Checks a video ID by trying to read the thumbnail address on a background thread, then, on
     * the UI thread, saves the video to the class and starts the session.
     */
    protected class isYouTubeId extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... url) {
            BufferedReader reader;
            String line = null;

            try {

                URL url1 = new URL(url[0]);
                URLConnection connection = url1.openConnection();
                InputStream in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                // Only the first line is read; any response with at least one line gives a
                // non-null result.
                line = reader.readLine();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Stays null if opening the connection or reading fails, because the catch above
            // swallows the exception.
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            Util.dismissProDialog();
            // A null or empty result means the thumbnail could not be fetched, so the input is
            // reported as an invalid YouTube URL or ID.
            if (!TextUtils.isEmpty(result)) {
                Util.showProDialog(Env.currentActivity);
                RequestBody saveFile, videoIDRequest, liveScheduling_id;
                if (saveSwitch.isChecked())
                    saveFile = RequestBody.create(MediaType.parse("text/plain"), "true");
                else
                    saveFile = RequestBody.create(MediaType.parse("text/plain"), "false");
                // Sends the raw input held in videoUrl together with the save switch choice and
                // the class id.
                videoIDRequest = RequestBody.create(MediaType.parse("text/plain"), videoUrl);
                liveScheduling_id = RequestBody.create(MediaType.parse("text/plain"), scheduledBean.get_id());
                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                apiService.updateVideoId(Config.getJwtToken(), saveFile, videoIDRequest, liveScheduling_id).enqueue(new Callback<GenericData>() {
                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                    }

                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData genericData = response.body();
                            // Checks the HTTP status rather than the body's code field, unlike the
                            // other callbacks in this class.
                            if (response.code() == 200) {
                                Util.showProDialog(Env.currentActivity);
                                scheduledBean.setYt_videoid(videoUrl);
                                // Records the input on the class object and starts the session
                                // with type 0, which opens the in-app stream screen.
                                startLiveSession(Config.getJwtToken(), scheduledBean.get_id(), scheduledBean, 0, videoUrl);
                            }
                        }
                    }
                });
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Youtube_video_url_or_video_id_is_Invalid), Env.currentActivity);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes 104 up to this screen's caller and closes, so a class started from a child screen
        // also closes this setup screen.
        if (resultCode == 104) {
            setResult(resultCode);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGoLive:
                // Every case checks the network before calling the server, and every branch that
                // calls the server shows the dialog first.
                switch (streamType) {
                    // The YouTube link path does its own empty check and network check inside
                    // processYoutubeUrl.
                    case 1:
                        processYoutubeUrl();
                        break;
                    // The camera path needs a chosen quality first; it does not read the URL
                    // input.
                    case 2:
                        if (resolution == null)
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_stream_quality), Env.currentActivity);
                        else {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                updateStreamSettings(scheduledBean);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                            }
                        }
                        break;
                    // Each meeting-URL case follows the same steps: reject empty input, require
                    // the app package to be installed, require the network, then submit the URL.
                    case 3:
                        String googleMeetUrl = videoIdInput.getText().toString().trim();
                        if (TextUtils.isEmpty(googleMeetUrl)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_meet_URL_of_video), Env.currentActivity);
                        } else {
                            // Checks by package name, so the meeting is only submitted when that
                            // app is installed to open it.
                            if (Util.checkAppExist("com.google.android.apps.meetings")) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    submitVideoUrl(googleMeetUrl, 3);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            }

                        }
                        break;
                    case 4:
                        String msTeamUrl = videoIdInput.getText().toString().trim();
                        if (TextUtils.isEmpty(msTeamUrl)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_teams_URL_of_video), Env.currentActivity);
                        } else {
                            if (Util.checkAppExist("com.microsoft.teams")) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    submitVideoUrl(msTeamUrl, 4);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            }

                        }
                        break;
                    case 5:
                        String zoomUrl = videoIdInput.getText().toString().trim();
                        if (TextUtils.isEmpty(zoomUrl)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_zoom_URL_of_video), Env.currentActivity);
                        } else {
                            if (Util.checkAppExist("us.zoom.videomeetings")) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    // Zoom sends type 2, which startLiveSession handles together
                                    // with types 2 to 6 by opening the URL.
                                    submitVideoUrl(zoomUrl, 2);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            }

                        }
                        break;
                    case 6:
                        String ciscoUrl = videoIdInput.getText().toString().trim();
                        if (TextUtils.isEmpty(ciscoUrl)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_cisco_URL_of_video), Env.currentActivity);
                        } else {
                            if (Util.checkAppExist("com.cisco.webex.meetings")) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    // Passes 5 here; every value from 2 to 6 takes the same
                                    // open-URL branch in startLiveSession.
                                    submitVideoUrl(ciscoUrl, 5);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            }

                        }
                        break;

                    case 7:
                        String zoomUrl1 = videoIdInput.getText().toString().trim();
                        if (TextUtils.isEmpty(zoomUrl1)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.fb_URL_of_video), Env.currentActivity);
                        } else {
                            if (Util.checkAppExist("com.facebook.katana")) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    // Passes 6, which also opens the URL through a VIEW intent
                                    // once the server accepts the session.
                                    submitVideoUrl(zoomUrl1, 6);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            }

                        }
                        break;
                    // Needs no input; it builds a room name and sends it unchanged, since type 8
                    // skips the scheme prefix in submitVideoUrl.
                    case 8:
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            // The name is the institute code, the user id and the current time in
                            // milliseconds joined by underscores, for example "code_42_<millis>";
                            // the time part keeps repeated starts from reusing a name.
                            String roomId = getResources().getString(R.string.instituteCode)+"_" + Config.getUserId()+"_"+System.currentTimeMillis();
                            submitVideoUrl(roomId, 8);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                        }
                        break;
                }
                break;
            case R.id.ic_cross:
                // Closes without setting a result, so the caller does not see code 104.
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_live);
        // Reads the extra only when present, leaving scheduledBean null otherwise.
        scheduledBean = getIntent().hasExtra("scheduledBean") ? (LiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean") : null;

        // From Marshmallow on, permissions are granted at run time, so they are checked first;
        // when any is missing, the view setup waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions()) {
                // onCreate already runs on the UI thread, so this Runnable runs right away, before
                // onCreate returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            } else {
                requestRuntimePermissions();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            // An empty result array, which the platform gives when the request is cancelled,
            // leaves the views unbuilt.
            if (grantResults.length > 0) {
                // Indices 0 to 3 follow the order in requestRuntimePermissions: camera, write
                // storage, read storage, record audio.
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                boolean recordPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                if (!cameraPermission || !storagePermission || !readPermission || !recordPermission) {
                    // initViews runs before the snackbar because the snackbar needs the
                    // coordinator layout that initViews looks up.
                    initViews();
                    Util.showErrorSnackBar(coordinatorLayout, "Some permissions were not granted", Env.currentActivity);
                } else {
                    initViews();
                }
            }
        }
    }
}
