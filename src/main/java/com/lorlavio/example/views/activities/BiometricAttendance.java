/*
 * Runs an attendance screen built around an MFS100 fingerprint scanner, in one of two modes chosen
 * from the launching intent. If the intent carries a teacher or a student, the screen enrolls that
 * person: a tap captures a finger, and the template is base64-encoded and uploaded, and the screen
 * leaves on success. Otherwise it fetches the user's batches, lets the user pick a batch (for
 * students) or a teacher row, and captures a finger. It then matches the template against the
 * stored templates for that selection and posts attendance on a match. Scanner callbacks, button
 * taps and Retrofit callbacks all read and write the same fields (attendanceMode, selectionMode,
 * selectedPosition, capturedFingerData, isoTemplate), so a capture acts on whatever selection is
 * current when it finishes. Capture runs on its own thread and posts most view changes back
 * through runOnUiThread.
 */
package com.lorlavio.example.views.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mantra.mfs100.FingerData;
import com.mantra.mfs100.MFS100;
import com.mantra.mfs100.MFS100Event;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.fingerprint.BioMetricAttendanceBatchesAdapter;
import com.lorlavio.example.adapters.fingerprint.EnrollTeacherAdapter;
import com.lorlavio.example.adapters.fingerprint.EnrollstudentsAdapter;
import com.lorlavio.example.adapters.fingerprint.TeacherAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.BasicResponseData;
import com.lorlavio.example.dao.FingerPrint.FingerPrintBatchesResponse;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.Fargment.fingerprint.EnrollFingerprint;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to the MFS100 constructor as the MFS100Event whose attach, detach and host-check
 * callbacks are below. It is also given to setOnClickListener for three views, so BaseActivity
 * must supply View.OnClickListener, whose onClick is overridden here.
 */
public class BiometricAttendance extends BaseActivity implements MFS100Event {

    /**
     * Holds the last batches response that had code 200. The selection handlers, setupAdapters and
     * both verify paths index into it with selectedPosition, so it must be set before any
     * selection or verify step runs.
     */
    public FingerPrintBatchesResponse fingerPrintBatchesResponse;
    private BioMetricAttendanceBatchesAdapter batchesAdapter;
    private TextView batchesAvailableText, titleText, notMatchedIndicatorText, matchedIndicatorText, deviceNotConnectedText, orText;
    private RecyclerView batchesRecycler, teacherRecycler;
    private TeacherAdapter teacherAdapter;
    private ImageView fingerPrintIcon;
    private FrameLayout fragmentContainer;
    private FloatingActionButton enrollFab;
    private LinearLayout attendanceLayout;
    /**
     * Index into getBatches() in both selection modes. onTeacherSelected also stores the teacher
     * row position here, and verifyTeacherFingerprint reads getBatches().get(selectedPosition).
     * This works because setupAdapters builds the teacher list from the same batches list.
     */
    private int selectedPosition;
    /**
     * Read by SetData2 to choose which verify routine runs after a capture in attendance mode.
     */
    private int selectionMode; // 0 = batch (students), 1 = teacher
    private String jwtToken;
    /**
     * Set to 1 only in initViews, when an enroll extra is present, and never reset, so the mode
     * holds for the activity's lifetime.
     */
    private int attendanceMode = 0; // 0 = fingerprint session, 1 for enroll mode
    /**
     * Stays -1 in attendance mode. encodeAndUpload treats 0 as student and any other value as
     * teacher.
     */
    private int enrollTarget = -1; // 0 for students, 1for teach
    private Student student;
    private Teacher teacher;
    /**
     * Set after each successful AutoCapture and cleared by uninitScanner when UnInit returns 0.
     * extractIsoImage refuses to run while it is null.
     */
    private FingerData capturedFingerData = null;
    private MaterialButton scanButton;
    /**
     * Re-chosen from attendanceMode after every successful capture, then read once by SetData2.
     */
    private ScannerAction scannerAction = ScannerAction.Capture;
    private ProgressBar progressBar;
    private APIInterface apiInterface;
    /**
     * Copy of the latest captured template. SetData2 (capture) and both verify methods overwrite
     * it. matchTemplate compares against it, and extractIsoImage hands it to encodeAndUpload.
     */
    private byte[] isoTemplate;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Null until initViews, or onStart if the first construction failed, creates it.
     */
    private MFS100 scanner = null;
    /**
     * Elapsed-realtime stamps of the last accepted attach and detach events, used to drop repeats
     * within 1500 ms.
     */
    private long lastAttachTime = 0, lastDetachTime = 0;
    /**
     * True only while captureFingerprint runs. onStop and onConfigurationChanged call
     * StopAutoCapture when it is set.
     */
    private boolean isCapturing = false;

    /**
     * Capture sends the template for upload (enroll mode). Verify matches it against stored
     * templates (attendance mode).
     */
    private enum ScannerAction {
        Capture, Verify
    }


    /**
     * Called on the UI thread through runOnUiThread from verifyStudentFingerprint. Shows a green
     * icon, hides the spinner, and builds a three-line message: the welcome string, the name (or
     * the literal "Student" when null), then the marked string.
     */
    private void showAttendanceMarked(String username) {
        fingerPrintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_fingerprint));
        progressBar.setVisibility(View.GONE);
        matchedIndicatorText.setText(String.format("%s\n%s\n%s", getResources().getString(R.string.Welcome), username == null ? "Student" : username,
                getResources().getString(R.string.Your_attendance_is_marked)));
        matchedIndicatorText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the name from the teacher of the batch at selectedPosition, not from the matched
     * record, and falls back to the same "Student" literal when it is null.
     */
    private void showTeacherAttendanceMarked() {
        fingerPrintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_fingerprint));
        String temp_username = fingerPrintBatchesResponse.getBatches().get(selectedPosition).getTeacherId().getName();
        progressBar.setVisibility(View.GONE);
        matchedIndicatorText.setText(String.format("%s\n%s\n%s", getResources().getString(R.string.Welcome), temp_username == null ? "Student" : temp_username,
                getResources().getString(R.string.Your_attendance_is_marked)));
        matchedIndicatorText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any teacher highlight, highlights the tapped batch and switches to batch mode. The
     * button is enabled and relabelled only when it is currently disabled, so repeated taps leave
     * an already-enabled button untouched.
     */
    private void onBatchSelected(String id, int pos) {
        try {
            teacherAdapter.refreshList(-1);
            batchesAdapter.refreshList(pos);
            selectedPosition = pos;
            selectionMode = 0;
            if (!scanButton.isEnabled()) {
                scanButton.setEnabled(true);
                scanButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                scanButton.setText(getResources().getString(R.string.Tab_Here_To_Scan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Position and selectionMode are updated before the teacher lookup. A failed lookup therefore
     * still leaves selectionMode at 1 and the new position, but the scan button is not enabled.
     */
    private void onTeacherSelected(String id, int pos) {

        try {
            batchesAdapter.refreshList(-1);
            teacherAdapter.refreshList(pos);
            selectedPosition = pos;
            selectionMode = 1;
            if (fingerPrintBatchesResponse.getTeachers() != null) {
                Teacher teach = null;
                // The first teacher whose id equals the tapped id wins. A null id on a teacher
                // throws NullPointerException, which the outer catch prints.
                for (Teacher teacher : fingerPrintBatchesResponse.getTeachers()) {
                    if (teacher.getId().equals(id)) {
                        teach = teacher;
                        break;
                    }
                }
                if (teach != null) {
                    if (!scanButton.isEnabled()) {
                        scanButton.setEnabled(true);
                        scanButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        scanButton.setText(getResources().getString(R.string.Tab_Here_To_Scan));
                    }
                } else
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Unable_To_Fetch_Biometric_Data), Env.currentActivity);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Taacher_data_unavailable), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes only the message. The spinner and the button keep their current state.
     */
    private void showUploading() {
        matchedIndicatorText.setVisibility(View.VISIBLE);
        matchedIndicatorText.setText(getResources().getString(R.string.Uploading_fingerprint));
    }

    /**
     * Swaps the success text for the error text and hides the spinner. The visibility checks only
     * skip calls that would change nothing.
     */
    private void showErrorText(String message) {
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (matchedIndicatorText.getVisibility() == View.VISIBLE)
            matchedIndicatorText.setVisibility(View.GONE);
        if (notMatchedIndicatorText.getVisibility() == View.GONE)
            notMatchedIndicatorText.setVisibility(View.VISIBLE);
        notMatchedIndicatorText.setText(message);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reset used in attendance mode. It clears both indicators and the spinner, restores the plain
     * icon, clears the batch highlight and shows the button. The disable-and-relabel step runs
     * only when the label is not already "select your batch first", so the next scan needs a fresh
     * selection.
     */
    private void resetToBatchSelection() {
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (matchedIndicatorText.getVisibility() == View.VISIBLE)
            matchedIndicatorText.setVisibility(View.GONE);
        if (notMatchedIndicatorText.getVisibility() == View.VISIBLE)
            notMatchedIndicatorText.setVisibility(View.GONE);
        // Compares Drawable references with !=. getDrawable returns a new instance on each call,
        // so the icon is set again on most calls.
        if (fingerPrintIcon.getDrawable() != getResources().getDrawable(R.drawable.ic_fingerprint_))
            fingerPrintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_));
        if (batchesAdapter != null)
            batchesAdapter.refreshList(-1);
        scanButton.setVisibility(View.VISIBLE);
        if (!scanButton.getText().toString().trim().equals(getResources().getString(R.string.select_your_batch_first))) {
            scanButton.setText(getResources().getString(R.string.select_your_batch_first));
            scanButton.setEnabled(false);
            scanButton.setBackgroundColor(getResources().getColor(R.color.iconGrey));
        }
    }

    /**
     * Reset used in enroll mode. It keeps the button's label and enabled state, only making it
     * visible again so the same person can be scanned again.
     */
    private void resetToScanReady() {
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        if (matchedIndicatorText.getVisibility() == View.VISIBLE)
            matchedIndicatorText.setVisibility(View.GONE);
        if (notMatchedIndicatorText.getVisibility() == View.VISIBLE)
            notMatchedIndicatorText.setVisibility(View.GONE);
        if (fingerPrintIcon.getDrawable() != getResources().getDrawable(R.drawable.ic_fingerprint_))
            fingerPrintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_));
        scanButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the encoded template with the token and the student id. All callback branches dismiss
     * the progress dialog. Code 200 shows success and calls onBackPressed, which leaves the screen
     * because the enroll fragment is not showing in this mode. A null body or any other code shows
     * the server-error text.
     */
    private void uploadStudentFingerprint(String isoBase64) {
        try {
            apiInterface.fingerprintEnrollStudentResponse(jwtToken, student.getId(), isoBase64).enqueue(new Callback<BasicResponseData>() {
                @Override
                public void onResponse(Call<BasicResponseData> call, Response<BasicResponseData> response) {
                    Util.dismissProDialog();
                    BasicResponseData basicResponseData = response.body();
                    if (basicResponseData != null) {
                        if (basicResponseData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Fingerprint_Uploaded), Env.currentActivity);
                            onBackPressed();
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            showErrorOnUi(getResources().getString(R.string.server_error));
                        }
                    } else {
                        showErrorOnUi(getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<BasicResponseData> call, Throwable t) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    showErrorOnUi(getResources().getString(R.string.server_error));
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
            showErrorOnUi(getResources().getString(R.string.server_error));
        }
    }

    /**
     * Same flow as the student upload, with two differences. A null body shows a separate "server
     * returns null" snackbar. An exception while enqueuing shows only an Uploading_Error snackbar,
     * without the inline error text.
     */
    private void uploadTeacherFingerprint(String isoBase64) {
        try {
            apiInterface.fingerprintEnrollTeacherResponse(jwtToken, teacher.getId(), isoBase64).enqueue(new Callback<BasicResponseData>() {
                @Override
                public void onResponse(Call<BasicResponseData> call, Response<BasicResponseData> response) {
                    Util.dismissProDialog();
                    BasicResponseData basicResponseData = response.body();
                    if (basicResponseData != null) {
                        if (basicResponseData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Fingerprint_Uploaded), Env.currentActivity);
                            onBackPressed();
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            showErrorOnUi(getResources().getString(R.string.server_error));
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Server_Returns_null), Env.currentActivity);
                        showErrorOnUi(getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<BasicResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    showErrorOnUi(getResources().getString(R.string.server_error));
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Error), Env.currentActivity);
        }
    }

    /**
     * Called from initViews after the progress dialog is shown. The response is kept only when its
     * code is 200, and adapters are built only when it lists at least one batch. In every other
     * case the label reads "no batch available" and no adapters exist, so neither selection
     * handler can fire and the scan button stays disabled.
     */
    private void fetchBatches() {
        apiInterface.fingerprintAttendanceBatchResponse(jwtToken).enqueue(new Callback<FingerPrintBatchesResponse>() {
            @Override
            public void onResponse(Call<FingerPrintBatchesResponse> call, Response<FingerPrintBatchesResponse> response) {
                Util.dismissProDialog();
                FingerPrintBatchesResponse batchesResponse = response.body();
                if (batchesResponse != null && batchesResponse.getCode() == 200) {
                    fingerPrintBatchesResponse = batchesResponse;
                    if (fingerPrintBatchesResponse.getBatches() != null && fingerPrintBatchesResponse.getBatches().size() > 0) {
                        setupAdapters();
                    } else
                        batchesAvailableText.setText(getResources().getString(R.string.No_Batch_Available_Right_Now));
                } else {
                    batchesAvailableText.setText(getResources().getString(R.string.No_Batch_Available_Right_Now));
                }
            }

            @Override
            public void onFailure(Call<FingerPrintBatchesResponse> call, Throwable t) {
                Util.dismissProDialog();
                batchesAvailableText.setText(getResources().getString(R.string.No_Batch_Available_Right_Now));

            }
        });
    }

    /**
     * A role of "tech" goes to the teacher endpoint and anything else to the student endpoint. The
     * reset is posted before the caller posts its success message. Both posts come from the
     * capture thread and run in order, and the nested runOnUiThread runs at once on the UI thread.
     * The UI is therefore reset first and then shows the marked message.
     */
    private void sendAttendance(String userId, String role, String batchId) {
        runOnUiThread(this::refreshStatusOnUi);
        if (role.equals("tech")) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                sendTeacherAttendance(userId, batchId);
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                sendStudentAttendance(userId, batchId);
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Both adapters receive getBatches(), so teacher rows and batch rows share positions, which
     * selectedPosition relies on. The listeners are attached last, after both recycler views hold
     * their adapters.
     */
    private void setupAdapters() {
        try {
            batchesAdapter = new BioMetricAttendanceBatchesAdapter(BiometricAttendance.this, fingerPrintBatchesResponse.getBatches());
            teacherAdapter = new TeacherAdapter(BiometricAttendance.this, fingerPrintBatchesResponse.getBatches());
            batchesRecycler.setAdapter(batchesAdapter);
            teacherRecycler.setAdapter(teacherAdapter);
            orText.setVisibility(View.VISIBLE);
            teacherRecycler.setVisibility(View.VISIBLE);
            batchesAdapter.setbatchobjectlistner(this::onBatchSelected);
            teacherAdapter.setCustomObjectListener(this::onTeacherSelected);
        } catch (Exception e) {
            // Construction or wiring errors are only logged. The lists then stay empty, and the
            // "or" label and teacher list may stay hidden.
            Log.i("nvfkfd", "error378: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showCapturing() {
        runOnUiThread(this::showUploading);
    }

    /**
     * Replaces the batch list with a one-row list showing the person being enrolled, highlights
     * row 0 and hides the enroll FAB.
     */
    private void showStudentEnroll(Student student) {
        ArrayList<Student> students = new ArrayList<>();
        students.add(student);
        EnrollstudentsAdapter enrollstudentsAdapter = new EnrollstudentsAdapter(this, students, "activity");
        batchesRecycler.setAdapter(enrollstudentsAdapter);
        enrollFab.setVisibility(View.GONE);
        enrollstudentsAdapter.refreshList(0);
    }

    /**
     * Teacher counterpart of showStudentEnroll, with the same one-row list and highlighted row 0.
     */
    private void showTeacherEnroll(Teacher teacher) {
        ArrayList<Teacher> teachers = new ArrayList<>();
        teachers.add(teacher);
        EnrollTeacherAdapter enrollTeacherAdapter = new EnrollTeacherAdapter(this, teachers, "activity");
        batchesRecycler.setAdapter(enrollTeacherAdapter);
        enrollFab.setVisibility(View.GONE);
        enrollTeacherAdapter.refreshList(0);
    }

    /**
     * Must run on the UI thread. refreshStatusOnUi is the wrapper that the capture thread and the
     * network callbacks use.
     */
    private void refreshStatusUi() {
        if (attendanceMode == 0)
            resetToBatchSelection();
        else
            resetToScanReady();
    }

    private void refreshStatusOnUi() {
        runOnUiThread(this::refreshStatusUi);
    }

    /**
     * NO_WRAP yields one line with no line breaks; for example, a 3-byte template becomes 4
     * characters. Only enroll mode uploads. In attendance mode the encoded string is dropped and
     * nothing else happens.
     */
    private void encodeAndUpload(byte[] data) {
        try {
            String encodedString = Base64.encodeToString(data, Base64.NO_WRAP);
            if (attendanceMode == 1) {
                // An enrollTarget of 0 (student) picks the student endpoint. Every other value,
                // including the teacher value 1, picks the teacher endpoint.
                if (enrollTarget == 0) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        uploadStudentFingerprint(encodedString);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        uploadTeacherFingerprint(encodedString);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_Unable_to_convert_Base64), Env.currentActivity);
            refreshStatusOnUi();
        }
    }

    /**
     * Lets the capture thread and network callbacks reuse showErrorText on the UI thread.
     */
    private void showErrorOnUi(String message) {
        runOnUiThread(() -> showErrorText(message));
    }

    /**
     * isoTemplate must be set before this runs. The return value is MatchISO's score, which
     * callers treat as an error when negative and as a match at 96 or more. An exception returns
     * 1, which callers read as a valid non-matching score (1 is at least 0 and below 96). The
     * spinner is hidden after every successful call.
     */
    private int matchTemplate(byte[] enrolledTemplate) {
        try {
            int r = scanner.MatchISO(isoTemplate, enrolledTemplate);
            runOnUiThread(this::hideProgress);
            return r;
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, "L932: " + ex, Env.currentActivity);
            return 1;
        }
    }

    /**
     * Runs on the capture thread in enroll mode. It needs a captured finger, and without one it
     * shows a snackbar and resets.
     */
    private void extractIsoImage() {
        try {
            if (capturedFingerData == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Finger_not_capture), Env.currentActivity);
                refreshStatusOnUi();
                return;
            }
            // Buffer length is the sensor width times height plus 1078 bytes, from the current
            // device info; for example, 300 by 400 gives 121078 bytes.
            byte[] isoImage = new byte[scanner.GetDeviceInfo().Width() * scanner.GetDeviceInfo().Height() + 1078];
            int r = scanner.ExtractISOImage(capturedFingerData.RawData(), isoImage, 2);
            // ExtractISOImage's result picks the path. 0 gives a fixed failure message, a negative
            // value gives the SDK's message for that code, and a positive value is the byte count
            // written into isoImage.
            if (r <= 0) {
                if (r == 0) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_Failed_to_extract_ISO_Image), Env.currentActivity);
                    refreshStatusOnUi();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error) + ": " + scanner.GetErrorMsg(r), Env.currentActivity);
                    refreshStatusOnUi();
                }
            } else {
                byte[] trimmed = new byte[r];
                System.arraycopy(isoImage, 0, trimmed, 0, r);
                // Hands isoTemplate, the template copied in SetData2, to the encoder.
                encodeAndUpload(isoTemplate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Error", "Extract ISO Image Error", ex);
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_While_Capturing_Fingerprint), Env.currentActivity);
            refreshStatusOnUi();
        }
    }

    /**
     * Runs from onStart. Init returning 0 means the scanner is ready. In enroll mode the button is
     * enabled at once, while in attendance mode it is greyed out with "select your batch" until
     * onBatchSelected or onTeacherSelected enables it. Any other Init result shows the
     * not-connected text and hides the button.
     */
    private void initScanner() {
        try {
            int ret = scanner.Init();
            if (ret != 0) {
                deviceNotConnectedText.setVisibility(View.VISIBLE);
                if (matchedIndicatorText.getVisibility() == View.VISIBLE)
                    matchedIndicatorText.setVisibility(View.GONE);
                if (scanButton.getVisibility() == View.VISIBLE)
                    scanButton.setVisibility(View.GONE);
            } else {
                if (deviceNotConnectedText.getVisibility() == View.VISIBLE)
                    deviceNotConnectedText.setVisibility(View.GONE);
                matchedIndicatorText.setVisibility(View.VISIBLE);
                matchedIndicatorText.setText(getResources().getString(R.string.Device_Connected));
                scanButton.setVisibility(View.VISIBLE);
                if (attendanceMode == 1) {
                    scanButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    scanButton.setText(getResources().getString(R.string.Tab_Here_To_Scan));
                    scanButton.setEnabled(true);
                } else {
                    scanButton.setBackgroundColor(getResources().getColor(R.color.iconGrey));
                    scanButton.setText(getResources().getString(R.string.Select_Your_Batch));
                    scanButton.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Init_failed_unhandled_exception), Env.currentActivity);
            ex.printStackTrace();
        }
    }

    /**
     * Starts a new thread on each tap. onClick hides the button first, so another tap can start a
     * capture only after a reset shows the button again.
     */
    private void startCapture() {
        new Thread(this::captureFingerprint).start();
    }

    /**
     * Clears the captured finger only when UnInit reports 0, so a failed uninit keeps the last
     * capture.
     */
    private void uninitScanner() {
        try {
            int ret = scanner.UnInit();
            if (ret == 0)
                capturedFingerData = null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UnInitScanner.EX", e.toString());
        }
    }

    /**
     * On success this only logs, because the matched message is already on screen from the verify
     * path. A failure or non-200 reply replaces that message with the server-error text.
     */
    private void sendStudentAttendance(String studID, String batchId) {
        apiInterface.fingerprintAttendanceStudentSendResponse(jwtToken, studID, batchId).enqueue(new Callback<UserTeachersResponseData>() {
            @Override
            public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                Util.dismissProDialog();
                UserTeachersResponseData attendanceResponse = response.body();
                if (attendanceResponse != null && attendanceResponse.getCode() == 200) {
                    runOnUiThread(() -> {
                        Log.i("ndjfbdnjfkn", "Updated SuccessFully");
                    });
                } else {
                    Log.i("ndjfbdnjfkn", "Updated UNSuccessFully");
                    showErrorOnUi(getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                Util.dismissProDialog();
                Log.i("ndjfbdnjfkn", "Updated UNSuccessFully");
                showErrorOnUi(getResources().getString(R.string.server_error));
            }
        });
    }

    /**
     * Teacher counterpart of sendStudentAttendance, with the same handling of success and failure.
     */
    private void sendTeacherAttendance(String teacherId, String batchId) {
        apiInterface.fingerprintAttendanceTeacherSendResponse(jwtToken, teacherId, batchId).enqueue(new Callback<UserTeachersResponseData>() {
            @Override
            public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                Util.dismissProDialog();
                UserTeachersResponseData attendanceResponse = response.body();
                if (attendanceResponse != null && attendanceResponse.getCode() == 200) {
                    runOnUiThread(() -> {
                        Log.i("ndjfbdnjfkn", "Updated SuccessFully");
                    });
                } else {
                    Log.i("ndjfbdnjfkn", "Updated UNSuccessFully");
                    showErrorOnUi(getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                Util.dismissProDialog();
                Log.i("ndjfbdnjfkn", "Updated UNSuccessFully");
                showErrorOnUi(getResources().getString(R.string.server_error));
            }
        });
    }

    /**
     * Runs on the capture thread. It scans the selected batch's students in list order, trying
     * only enrolled ones, and stops at the first score of 96 or more. For example, scores 40 then
     * 97 show one "not matched" snackbar and then mark the second student, and later students are
     * not tried. An empty or fully unenrolled list goes straight to the unrecognised message.
     */
    private void verifyStudentFingerprint(FingerData fingerData) {
        // Copied before the loop because matchTemplate compares each stored template against
        // isoTemplate.
        isoTemplate = new byte[fingerData.ISOTemplate().length];
        System.arraycopy(fingerData.ISOTemplate(), 0, isoTemplate, 0, fingerData.ISOTemplate().length);
        List<com.lorlavio.example.dao.FingerPrint.Student> students = fingerPrintBatchesResponse.getBatches().get(selectedPosition).getStudents();
        for (com.lorlavio.example.dao.FingerPrint.Student stud : students) {
            if (stud.getId().getEnrolled()) {
                try {
                    byte[] decode_fp = Base64.decode(stud.getId().getFp_data(), Base64.NO_WRAP);
                    int ret = matchTemplate(decode_fp);
                    // A negative score shows the SDK error and resets the UI, then the loop
                    // continues with the next student.
                    if (ret < 0) {
                        Util.showErrorSnackBar(coordinatorLayout, "L880 Error: " + ret + "(" + scanner.GetErrorMsg(ret) + ")", Env.currentActivity);
                        refreshStatusOnUi();
                        continue;
                    }
                    if (ret >= 96) { // matched
                        String temp_username = stud.getId().getName();
                        sendAttendance(stud.getId().getId(), "stud", fingerPrintBatchesResponse.getBatches().get(selectedPosition).getId());
                        runOnUiThread(() -> showAttendanceMarked(temp_username));
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Matched), Env.currentActivity);
                        return;
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Not_Matched), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, "L912: " + ex, Env.currentActivity);
                }
            }
        }
        runOnUiThread(this::showUnrecognised);
    }

    /**
     * Matches once, against the teacher assigned to the selected batch, looked up by id in
     * getTeachers(). If no teacher has that id, selectedTeacher stays null, getFp_data throws
     * NullPointerException, and the catch shows the capture error and resets.
     */
    private void verifyTeacherFingerprint(FingerData fingerData) {
        isoTemplate = new byte[fingerData.ISOTemplate().length];
        System.arraycopy(fingerData.ISOTemplate(), 0, isoTemplate, 0, fingerData.ISOTemplate().length);
        try {
            String selectedTeacherId = fingerPrintBatchesResponse.getBatches().get(selectedPosition).getTeacherId().getId();
            Teacher selectedTeacher = null;
            for (Teacher t : fingerPrintBatchesResponse.getTeachers()) {
                if (t.getId().equals(selectedTeacherId)) {
                    selectedTeacher = t;
                    break;
                }
            }
            byte[] decode_fp = Base64.decode(selectedTeacher.getFp_data(), Base64.NO_WRAP);
            int ret = matchTemplate(decode_fp);
            if (ret < 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error) + ": " + ret + "(" + scanner.GetErrorMsg(ret) + ")", Env.currentActivity);
                refreshStatusOnUi();
            } else {
                // Uses the same threshold as students: 96 or more marks attendance for the batch's
                // teacher, and any lower score shows the unrecognised message.
                if (ret >= 96) {
                    sendAttendance(fingerPrintBatchesResponse.getBatches().get(selectedPosition).getTeacherId().getId(), "tech", fingerPrintBatchesResponse.getBatches().get(selectedPosition).getId()); // Marking attendance Here
                    runOnUiThread(this::showTeacherAttendanceMarked);
                } else {
                    runOnUiThread(this::showUnrecognised);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_While_Capturing_Fingerprint), Env.currentActivity);
            refreshStatusOnUi();
        }

    }

    /**
     * Hides the success text, turns the icon red and shows the "not enrolled or wrong batch"
     * message. It does not touch the spinner or the button.
     */
    private void showUnrecognised() {
        if (matchedIndicatorText.getVisibility() == View.VISIBLE)
            matchedIndicatorText.setVisibility(View.GONE);
        fingerPrintIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_fingerprint));
        notMatchedIndicatorText.setVisibility(View.VISIBLE);
        notMatchedIndicatorText.setText(getResources().getString(R.string.Couldnt_recognise_fingerprint_Make_sure_you_are_enrolled_and_in_the_batch_mentioned_below));
    }

    /**
     * Runs inside onCreate. If the scanner cannot be constructed, the field stays null, and
     * onStart retries the construction.
     */
    private void initViews() {
        try {
            scanner = new MFS100(this);
            scanner.SetApplicationContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jwtToken = Config.getJwtToken();
        attendanceLayout = findViewById(R.id.attendanceLL);
        fragmentContainer = findViewById(R.id.frameLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ImageButton backPressBtn = findViewById(R.id.backPressBtn);
        titleText = findViewById(R.id.your_title);
        batchesRecycler = findViewById(R.id.availableBatchesRV);
        teacherRecycler = findViewById(R.id.teacherRecyler);
        RecyclerView.LayoutManager batchesLayoutManager = new LinearLayoutManager(this);
        RecyclerView.LayoutManager teacherLayoutManager = new LinearLayoutManager(this);
        batchesRecycler.setLayoutManager(batchesLayoutManager);
        teacherRecycler.setLayoutManager(teacherLayoutManager);
        fingerPrintIcon = findViewById(R.id.fingerPrintIcon);
        enrollFab = findViewById(R.id.fab);
        orText = findViewById(R.id.orTv);
        batchesAvailableText = findViewById(R.id.batchesAvailable);
        progressBar = findViewById(R.id.progress_bar);
        notMatchedIndicatorText = findViewById(R.id.notMatchedFingerIndicatorText);
        matchedIndicatorText = findViewById(R.id.matchedFingerIndicatorText);
        deviceNotConnectedText = findViewById(R.id.deviceNotConnectedIndicatorText);
        scanButton = findViewById(R.id.scanBtn);
        // These three listeners route to onClick below.
        scanButton.setOnClickListener(this);
        backPressBtn.setOnClickListener(this);
        enrollFab.setOnClickListener(this);
        /*
         *  Check if any student or teacher intent to enroll
         * */
        try {
            // getSerializableExtra returns null when the extra is absent, and that null case
            // selects attendance mode below.
            teacher = (Teacher) getIntent().getSerializableExtra("teacherAda");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        try {
            student = (Student) getIntent().getSerializableExtra("studentAda");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        // The teacher extra is checked first, so an intent that carries both enrolls the teacher.
        if (teacher != null) {
            attendanceMode = 1;
            enrollTarget = 1;
            showTeacherEnroll(teacher);
        } else if (student != null) {
            attendanceMode = 1;
            enrollTarget = 0;
            showStudentEnroll(student);
        } else {
            // get batches
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchBatches();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the worker thread from startCapture. Only an AutoCapture result of 0 counts as
     * success. The capture is stored and scannerAction is chosen from the mode before SetData2
     * continues on this same thread.
     */
    private void captureFingerprint() {
        isCapturing = true;
        try {
            FingerData fingerData = new FingerData();
            int ret = scanner.AutoCapture(fingerData, 10000, true);
            if (ret != 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error) + ": " + scanner.GetErrorMsg(ret), Env.currentActivity);
                refreshStatusOnUi();
            } else {
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Capture_Success), Env.currentActivity);
                capturedFingerData = fingerData;
                if (attendanceMode == 0)
                    scannerAction = ScannerAction.Verify;
                else
                    scannerAction = ScannerAction.Capture;
                SetData2(fingerData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_While_Capturing_Fingerprint), Env.currentActivity);
            refreshStatusOnUi();
        } finally {
            // Runs on every exit path, including exceptions, so isCapturing never stays true after
            // a capture ends.
            isCapturing = false;
        }
    }

    /**
     * Attach events within 1500 ms of the last accepted one are dropped. For example, with one
     * accepted at 10000 ms, a call at 11000 ms is ignored and one at 11600 ms is handled. Only
     * calls that pass this check update the stamp.
     */
    @Override
    public void OnDeviceAttached(int vid, int pid, boolean hasPermission) {
        if ((SystemClock.elapsedRealtime() - lastAttachTime) < 1500)
            return;
        else
            lastAttachTime = SystemClock.elapsedRealtime();
        if (!hasPermission) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Permissiondenied), Env.currentActivity);
            return;
        }
        // Only the two listed vendor ids are handled. The first product id loads firmware, and the
        // second runs Init and updates the UI. Unlike initScanner, a failed Init is ignored here,
        // and in attendance mode the button's state is left unchanged.
        if (vid == 1204 || vid == 11279) {
            try {
                if (pid == 34323) {
                    scanner.LoadFirmware();
                } else if (pid == 4101) {
                    int ret = scanner.Init();
                    if (ret == 0) {
                        if (deviceNotConnectedText.getVisibility() == View.VISIBLE)
                            deviceNotConnectedText.setVisibility(View.GONE);
                        matchedIndicatorText.setVisibility(View.VISIBLE);
                        matchedIndicatorText.setText(getResources().getString(R.string.Device_Connected));
                        scanButton.setVisibility(View.VISIBLE);
                        if (attendanceMode == 1) {
                            scanButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            scanButton.setText(getResources().getString(R.string.Tab_Here_To_Scan));
                            scanButton.setEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same 1500 ms window as attach, with its own timestamp, so an attach and a detach
     * close together are both handled.
     */
    @Override
    public void OnDeviceDetached() {
        try {
            if ((SystemClock.elapsedRealtime() - lastDetachTime) < 1500)
                return;
            else
                lastDetachTime = SystemClock.elapsedRealtime();

            uninitScanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the SDK's message text as is.
     */
    @Override
    public void OnHostCheckFailed(String err) {
        try {
            Util.showErrorSnackBar(coordinatorLayout, err, Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a successful capture. Capture copies the template, posts the uploading message
     * and extracts the image for upload. Verify picks the student or teacher routine from
     * selectionMode. Errors reset the UI through runOnUiThread because this runs on the capture
     * thread.
     */
    public void SetData2(FingerData fingerData) {
        try {
            if (scannerAction.equals(ScannerAction.Capture)) {
                isoTemplate = new byte[fingerData.ISOTemplate().length];
                System.arraycopy(fingerData.ISOTemplate(), 0, isoTemplate, 0, fingerData.ISOTemplate().length);
                showCapturing();
                extractIsoImage();
            } else if (scannerAction.equals(ScannerAction.Verify)) {
                if (selectionMode == 0) // batch
                    verifyStudentFingerprint(fingerData);
                else // teacher
                    verifyTeacherFingerprint(fingerData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_While_Capturing_Fingerprint), Env.currentActivity);
            runOnUiThread(this::refreshStatusUi);
        }
    }

    /**
     * If the enroll fragment is showing, this closes it, restores the attendance list and the FAB,
     * and clears both highlights, keeping the activity open. Otherwise it falls back to the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            titleText.setText(R.string.Biometric_Attendance);
            fragmentContainer.setVisibility(View.GONE);
            attendanceLayout.setVisibility(View.VISIBLE);
            enrollFab.setVisibility(View.VISIBLE);
            if (teacherAdapter != null) {
                teacherAdapter.refreshList(-1);
            }
            if (batchesAdapter != null) {
                batchesAdapter.refreshList(-1);
            }
        } else
            super.onBackPressed();
    }

    /**
     * The back button runs onBackPressed and then Util.endAct. The FAB adds the enroll fragment
     * only when the container is empty, so repeated taps reuse one instance, then shows it in
     * place of the attendance list. The scan button hides itself and shows the spinner before the
     * capture thread starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backPressBtn:
                onBackPressed();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fab:
                if (fragmentContainer.getChildCount() <= 0) {
                    EnrollFingerprint enrollFingerprint = new EnrollFingerprint();
                    getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, enrollFingerprint).commit();
                }
                enrollFab.setVisibility(View.GONE);
                titleText.setText(R.string.fingerPEnroll);
                fragmentContainer.setVisibility(View.VISIBLE);
                attendanceLayout.setVisibility(View.GONE);
                break;
            case R.id.scanBtn:
                scanButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                startCapture();
        }
    }

    /**
     * Creates the scanner if it is missing, and stops any auto-capture in progress when the
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (scanner == null) {
                scanner = new MFS100(this);
                scanner.SetApplicationContext(this);
            }
            if (isCapturing && scanner != null)
                scanner.StopAutoCapture();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * runOnUiThread called on the UI thread runs the runnable at once, so initViews finishes, and
     * the scanner usually exists, before onCreate returns and before onStart runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_finger_print);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Disposes the scanner, if one exists, before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        try {
            if (scanner != null)
                scanner.Dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A scanner built here is not initialised until a later onStart or an attach event. The usual
     * path, with the scanner created in initViews, calls initScanner on every start, including the
     * first.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (scanner == null) {
                scanner = new MFS100(this);
                scanner.SetApplicationContext(this);
            } else {
                initScanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops a capture in progress, then blocks the calling thread for 500 ms on every stop,
     * whether or not a capture was running.
     */
    @Override
    public void onStop() {
        try {
            if (isCapturing)
                scanner.StopAutoCapture();
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
