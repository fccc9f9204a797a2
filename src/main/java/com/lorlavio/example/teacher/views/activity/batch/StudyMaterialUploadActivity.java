/*
 * Lets a teacher attach one study item (a photo, a document, an audio file or a YouTube video
 * link) to a chapter of the selected batch and send it to the server. initViews wires the
 * dropdowns and listeners, reads the batch, chapter and subject ids from the launching Intent,
 * checks permissions, and for "sub" batches fetches the batch's monthly entries to fill a month
 * spinner. Tapping the upload field opens a picker chosen by file type, and onActivityResult
 * stores the chosen path in selectedFiles, filePath and the field. Tapping done runs
 * uploadButtonClick, which validates the inputs and then either sends the files through
 * FileUploader with a progress dialog or checks the YouTube id by fetching its thumbnail before
 * posting the URL. On success both paths set RESULT_OK and finish.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.utils.FileUploader;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialUploadActivity extends BaseActivity {
    /**
     * Request codes for the two library pickers; onActivityResult switches on the same values, so
     * a change here must keep those cases matching.
     */
    public static final int RC_FILE_PICKER_PERM = 321;
    public static final int RC_PHOTO_PICKER_PERM = 123;
    /**
     * Passed to ActivityCompat.requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    private ProgressDialog progressDialog;
    private String fileName;
    private CoordinatorLayout coordinatorLayout;
    private TextView fileTitleText;
    private TextView batchMonthText;
    /**
     * filePath is set from the first selected file in onActivityResult. fileType holds the chosen
     * dropdown label, "" until one is picked. attemptLimit starts at "1", and "0" stands for
     * Unlimited.
     */
    private String filePath = "", fileType = "", attemptLimit = "1";
    /**
     * Paths returned by the pickers. onClick clears the list each time a picker opens, so index 0
     * is the newest choice. The size check looks only at index 0, but uploadFiles sends every
     * entry.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private Spinner batchMonthSpinner;
    private AutoCompleteTextView fileTypeInput, attemptInput;
    private ArrayAdapter<String> fileTypeAdapter, attemptAdapter;
    private List<String> fileTypes = new ArrayList<>(), attemptOptions = new ArrayList<>();
    /**
     * monthNumber and year are filled only by the month spinner, so they stay "" when the batch is
     * not "sub" or the class list gives no matching batch. They are still passed to FileUploader
     * as empty strings.
     */
    private String batchId = "", subjectId = "", chapterId = "", url = "", monthNumber = "", year = "", classId;
    private RelativeLayout freeBatchLayout;
    private TextInputLayout monthInputLayout, fileUploadLayout;
    private TextInputEditText fileUploadEdit, nameEdit;
    private SwitchMaterial freeSwitch;

    /**
     * Fetches the class list with the JWT and looks for the batch whose id matches Config's
     * selected batch, ignoring case. Its monthly payment entries become the spinner items. A null
     * body or an empty batch list shows "add a batch first" and leaves the spinner without an
     * adapter. Both outcomes dismiss Util's shared progress dialog.
     */
    private void loadBatchMonths() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ClassListData> call = apiInterface.getClassList(Config.getJwtToken());
        call.enqueue(new Callback<ClassListData>() {
            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                Util.dismissProDialog();
                if (response.body() == null || response.body().getBatches() == null || response.body().getBatches().size() <= 0) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                    return;
                }
                List<ClassListData.BatchesBean> batchesBeans = response.body().getBatches();
                for (ClassListData.BatchesBean batchesBean : batchesBeans) {
                    // Every matching batch rebuilds the spinner, so if ids repeat, the last match
                    // in the list decides the months shown.
                    if (batchesBean.get_id().equalsIgnoreCase(Config.getSelectedBatchId())) {
                        setupMonthSpinner(batchesBean.getPayments().getMonthly());
                    }
                }
            }

            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();

            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failing check is reported. postType uses the
     * codes from uploadButtonClick: 0 file, 1 photo, 2 video, 4 audio. A null fileName makes
     * trim() throw, which lands in the catch and shows the generic checking error.
     * TextUtils.isEmpty accepts null, so a missing batchId extra is caught here.
     */
    private boolean validateInputs(@NonNull String url, int postType) {
        try {
            if (TextUtils.isEmpty(fileType.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_a_file_type), Env.currentActivity);
                return false;

            } else if (TextUtils.isEmpty(fileName.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_a_file_name), Env.currentActivity);
                return false;
            } else if (TextUtils.isEmpty(batchId)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.batchID_missing_try_again), Env.currentActivity);
                return false;
            } else if (postType == 2 && TextUtils.isEmpty(url.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.video_url_is_missing), Env.currentActivity);
                return false;
            } else if (postType == 1 && TextUtils.isEmpty(filePath.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.photo_path_is_missing), Env.currentActivity);
                return false;
            } else if (postType == 0 && TextUtils.isEmpty(filePath.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_path_is_missing), Env.currentActivity);
                return false;
            } else if (postType == 4 && TextUtils.isEmpty(filePath.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.audio_path_is_missing), Env.currentActivity);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.error_while_checking_data), Env.currentActivity);
            return false;
        }
    }

    /**
     * Checks whether the camera and storage permissions are granted.
     *
     * @return true if all three permissions are granted
     */
    private boolean hasPermissions() {
        int res = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int res_write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res_read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return (res == PackageManager.PERMISSION_GRANTED
                && res_write == PackageManager.PERMISSION_GRANTED
                && res_read == PackageManager.PERMISSION_GRANTED);
    }

    private void initViews() {
        try {

            // The activity's own dialog, used by showProgress, updateProgress and hideProgress. It
            // is separate from the dialog that Util shows and dismisses.
            progressDialog = new ProgressDialog(Env.currentActivity);
            fileUploadEdit = findViewById(R.id.file_upload_edittxt);
            freeBatchLayout = findViewById(R.id.rlFreeBatch);
            batchMonthSpinner = findViewById(R.id.spnBatchMonth);
            batchMonthText = findViewById(R.id.txtBatchMonth);
            monthInputLayout = findViewById(R.id.txtInput);
            fileTypeInput = findViewById(R.id.autoCompleteFile);
            attemptInput = findViewById(R.id.autoCompleteAttempt);
            fileTitleText = findViewById(R.id.txtFileTitle);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            ImageView done = findViewById(R.id.imvDone);
            ImageView cross = findViewById(R.id.imvCross);
            fileUploadLayout = findViewById(R.id.fileUploadTIL);
            nameEdit = findViewById(R.id.name_edittext);
            freeSwitch = findViewById(R.id.swtFree);
            done.setOnClickListener(this);
            cross.setOnClickListener(this);
            fileUploadEdit.setOnClickListener(this);

            // The order of these labels matters. The item-click listener indexes fileTypes by the
            // tapped position, and onClick maps the typed text back through the adapter position.
            fileTypes.add("Photo");
            fileTypes.add("Video");
            fileTypes.add("File");
            fileTypes.add("Audio");

            fileTypeAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, fileTypes);
            fileTypeInput.setAdapter(fileTypeAdapter);

            // Builds 21 options: "1" to "20", then "Unlimited".
            for (int i = 1; i <= 20; i++) {
                attemptOptions.add(String.valueOf(i));
            }
            attemptOptions.add("Unlimited");

            attemptAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, attemptOptions);
            attemptInput.setAdapter(attemptAdapter);

            // getStringExtra returns null for a missing extra, so these ids can be null rather
            // than "". Null batchId is rejected later in validateInputs.
            try {
                batchId = getIntent().getStringExtra("batchId");
                chapterId = getIntent().getStringExtra("chapter_id");
                subjectId = getIntent().getStringExtra("subject_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Util.hideKeyboard(StudyMaterialUploadActivity.this, coordinatorLayout);
                    }
                }
            });
            fileUploadEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Util.hideKeyboard(StudyMaterialUploadActivity.this, coordinatorLayout);
                    }
                }
            });
            // Stores the tapped option as the attempt limit, so position 4 gives "5". "Unlimited"
            // is sent to the server as "0".
            attemptInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    attemptLimit = attemptOptions.get(i);
                    if (attemptLimit.equalsIgnoreCase("Unlimited")) {
                        attemptLimit = "0";
                    }
                }
            });
            // For Photo, File and Audio the field becomes non-focusable but clickable, so a tap
            // reaches onClick and opens a picker instead of the keyboard. For Video it becomes a
            // focusable text box where the YouTube URL or id is typed. Every branch clears the
            // field, so a path from an earlier type is not kept.
            fileTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    fileType = fileTypes.get(i);
                    if (fileType.equalsIgnoreCase("Photo")) {
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        fileUploadEdit.setFocusable(false);
                        fileUploadEdit.setClickable(true);
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_file));
                        fileUploadEdit.setText("");
                    } else if (fileType.equalsIgnoreCase("Video")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.enter_YouTube_URL_of_video));
                        fileTitleText.setText(R.string.Click_here_to_add_video);
                        fileUploadEdit.setText("");
                        fileUploadEdit.setFocusable(true);
                        fileUploadEdit.setClickable(false);
                        fileUploadEdit.setEnabled(true);
                    } else if (fileType.equalsIgnoreCase("File")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_file));
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        fileUploadEdit.setText("");
                        fileUploadEdit.setFocusable(false);
                        fileUploadEdit.setClickable(true);
                    } else if (fileType.equalsIgnoreCase("Audio")) {
                        fileTitleText.setText(R.string.Click_here_to_add_a_audio);
                        fileUploadEdit.setFocusable(false);
                        fileUploadEdit.setClickable(true);
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_audio));
                        fileUploadEdit.setText("");
                    }
                }
            });

            // The field stays disabled until permissions are known. It is enabled at once when
            // already granted or below Android M. Otherwise onRequestPermissionsResult enables it.
            fileUploadEdit.setEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasPermissions()) {
                    fileUploadEdit.setEnabled(true);
                } else {
                    requestPermissions();
                }
            } else {
                fileUploadEdit.setEnabled(true);
            }

            // The month row is shown, and months are loaded, only when online and the batch type
            // is "sub". Offline, a sub batch hides the row, and monthNumber and year stay empty.
            if (Util.hasInternet(Env.currentActivity) && Config.getSelectedBatchType().equalsIgnoreCase("sub")) {
                batchMonthText.setVisibility(View.VISIBLE);
                monthInputLayout.setVisibility(View.VISIBLE);
                loadBatchMonths();
            } else {
                batchMonthText.setVisibility(View.GONE);
                monthInputLayout.setVisibility(View.GONE);
            }

            // The free toggle row is hidden for "free" batches. freeSwitch.isChecked() is still
            // read by both upload paths.
            if (Config.getSelectedBatchType().equalsIgnoreCase("free")) {
                freeBatchLayout.setVisibility(View.GONE);
            } else {
                freeBatchLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label is built as "<month name> <year>" from the monthly entries. Selection reverses
     * that: splitting on a space gives the name, which Util.getMonthNumber turns back into a
     * number, and the year text. This depends on the name from Util.getMonthName containing no
     * space; otherwise derive[1] would not be the year.
     */
    private void setupMonthSpinner(List<ClassListData.BatchesBean.PaymentsBean.MonthlyBean> month) {
        try {
            List<String> names = new ArrayList<>();
            for (ClassListData.BatchesBean.PaymentsBean.MonthlyBean monthlyBean : month) {
                names.add(Util.getMonthName(monthlyBean.getMonth()) + " " + monthlyBean.getYear());
            }
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Env.currentActivity, names);
            batchMonthSpinner.setAdapter(customSpinnerAdapter);
            batchMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Sets the selected item's text to black. getChildAt(0) can be null before
                    // layout, hence the check.
                    TextView spinnerText = (TextView) adapterView.getChildAt(0);
                    if (spinnerText != null) {
                        // change text color
                        spinnerText.setTextColor(Color.BLACK);
                    }
                    String selected = names.get(i);
                    String[] derive = selected.split(" ");
                    monthNumber = String.valueOf(Util.getMonthNumber(derive[0]));
                    year = derive[1];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the thumbnail URL from the "youtube.thumbnail.url" system property, or the YouTube
     * image host when it is unset, followed by "vi/<id>/mqdefault.jpg". For id "abcdefghijk" this
     * ends in "vi/abcdefghijk/mqdefault.jpg". The original URL goes along only as a second task
     * argument.
     */
    private void fetchYouTubeThumbnail(@NonNull String thumbNail, @NonNull String url) {
        String thumbImageUrl = System.getProperty("youtube.thumbnail.url", "https://img.youtube.com/") + "vi/" + thumbNail + "/mqdefault.jpg";
        new isYouTubeId().execute(thumbImageUrl, url);
    }

    /**
     * Sizes are compared in whole megabytes after integer division, so the remainder is dropped.
     * 52,428,800 bytes gives 50 and passes, while 53,477,376 bytes gives 51 and is rejected.
     * File.length() returns 0 for a missing path, so such a path passes. Only an exception returns
     * false without a message.
     */
    private boolean isFileSizeValid(@NonNull String path) {
        try {
            File file = new File(path);
            long file_size = file.length();
            long sizeMb = (((file_size / 1024) / 1024));
            if (sizeMb > 50) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_size_50mb_greater), Env.currentActivity);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the system audio list through a chooser. Request code 109 is the matching case in
     * onActivityResult, which turns the returned content Uri into a path.
     */
    private void openAudioPicker() {
        try {
            Intent audioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            Intent chooserIntent = Intent.createChooser(audioIntent, "Pick Audio");
            startActivityForResult(chooserIntent, 109);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows one document, preselecting what is in selectedFiles. The paths come back under
     * RC_FILE_PICKER_PERM in the "SELECTED_DOCS" extra.
     */
    private void openFilePicker() {
        try {
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .setSelectedFiles(selectedFiles)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle(getResources().getString(R.string.Please_select_doc))
                    .enableDocSupport(true)
                    .enableSelectAll(true)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(this, RC_FILE_PICKER_PERM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android Q and later the system gallery is used with request code 2, and its content Uri
     * is turned into a path by Util. Earlier versions use the library picker with camera support,
     * which returns paths under RC_PHOTO_PICKER_PERM in "SELECTED_PHOTOS".
     */
    private void openPhotoPicker() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPicker, 2);
            } else {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(selectedFiles)
                        .setActivityTheme(R.style.LibAppTheme)
                        .setActivityTitle(getResources().getString(R.string.Please_select_media))
                        .enableVideoPicker(false)
                        .enableCameraSupport(true)
                        .showGifs(true)
                        .showFolderView(true)
                        .enableSelectAll(false)
                        .enableImagePicker(true)
                        .setCameraPlaceholder(R.drawable.ic_camera)
                        .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .pickPhoto(this, RC_PHOTO_PICKER_PERM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for all three permissions in one request. grantResults arrives in the same order as
     * this array, and onRequestPermissionsResult reads it by index.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                }, RequestPermissionCode);
    }


    /**
     * The first parameter hides the field of the same name, and the call sends both this.classId
     * and the parameter. isYouTubeId passes subjectId as that parameter and "2" as postType. The
     * free flag and attempt limit are read from the switch and the field when the call is made.
     */
    private void uploadVideoUrl(@NonNull String classId, @NonNull String chapterId, @NonNull String autoCompleteValue, @NonNull String url, @NonNull String batchId, @NonNull String postType) {
        try {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiInterface.studymaterialuploadForVideo(
                    Config.getJwtToken(),
                    this.classId,
                    url,
                    classId,
                    chapterId,
                    autoCompleteValue,
                    postType,
                    batchId,
                    freeSwitch.isChecked(),
                    attemptLimit);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    // Finishing needs both a non-null body and HTTP 200. Any other response only
                    // dismisses the dialog and leaves the screen open.
                    if (response.body() != null) {
                        GenericData genericData = response.body();
                        if (response.code() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                            Util.endAct(Env.currentActivity);
                        }
                    }

                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }

    }

    /**
     * Dismisses only the activity's own dialog, not Util's. Exceptions are swallowed so a callback
     * can call it safely after the window is gone.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each case adds the picked path or paths to selectedFiles. After the switch, the first entry
     * becomes filePath and is shown in the field. A cancelled pick re-enables the field. Cases 2
     * and 109 return early on cancel, so they skip that final step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {
                if (resultCode != RESULT_OK) {
                    fileUploadEdit.setEnabled(true);
                    return;
                }
                // The gallery returns a content Uri, not a file path. Util.getRealPathFromURI
                // converts it, and a failure only logs, leaving the list unchanged.
                Uri uri = data.getData();
                try {
                    String filePathLocal = Util.getRealPathFromURI(Env.currentActivity, uri);
                    selectedFiles.add(filePathLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case RC_PHOTO_PICKER_PERM: {
                if (resultCode == RESULT_OK && data != null) {
                    selectedFiles.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                } else {
                    fileUploadEdit.setEnabled(true);
                }
                break;
            }
            case RC_FILE_PICKER_PERM: {
                if (resultCode == RESULT_OK && data != null) {
                    selectedFiles.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                } else {
                    fileUploadEdit.setEnabled(true);
                }
                break;
            }
            case 109: {
                if (resultCode != RESULT_OK) {
                    fileUploadEdit.setEnabled(true);
                    return;
                }
                String path = Util.getAudioPath(this, data.getData());
                selectedFiles.add(path);
                break;
            }
        }
        // onClick clears selectedFiles when a picker opens, so index 0 here is normally the file
        // just picked.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            filePath = selectedFiles.get(0);
            fileUploadEdit.setText(selectedFiles.get(0));
        }
    }

    /**
     * Handles taps on the close icon, the done icon and the upload field. The field's branch opens
     * the picker that matches the chosen file type.
     */
    @Override
    public void onClick(View v) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        switch (v.getId()) {
            case R.id.imvCross:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imvDone:
                uploadButtonClick();
                break;

            case R.id.file_upload_edittxt:
                try {
                    // Maps the typed dropdown text back to a label. If no type is chosen,
                    // getPosition returns -1 and get(-1) throws. The catch then shows "select a
                    // file type first".
                    String type = fileTypes.get(fileTypeAdapter.getPosition(fileTypeInput.getText().toString().trim()));
                    if (type.equalsIgnoreCase("Photo")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_file));
                        fileUploadEdit.setEnabled(false);

                        if (currentapiVersion >= 23) {
                            if (hasPermissions()) {
                                openPhotoPicker();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            openPhotoPicker();
                        }
                        // The list is cleared after the picker is launched, but the result comes
                        // back later through onActivityResult, so the new path lands in an empty
                        // list.
                        selectedFiles.clear();
                    } else if (type.equalsIgnoreCase("Video")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_video));
                        selectedFiles.clear();
                    } else if (type.equalsIgnoreCase("File")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_file));

                        if (currentapiVersion >= 23) {
                            if (hasPermissions()) {
                                openFilePicker();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            openFilePicker();
                        }
                        selectedFiles.clear();
                    }

                    // A separate if rather than else-if, but the type matches at most one label,
                    // so the outcome is the same.
                    if (type.equalsIgnoreCase("Audio")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_audio));
                        fileUploadEdit.setEnabled(false);

                        if (currentapiVersion >= 23) {
                            if (hasPermissions()) {
                                openAudioPicker();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            openAudioPicker();
                        }
                        selectedFiles.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Select_a_file_type_first), Env.currentActivity);
                }

                break;
        }
    }

    /**
     * initViews is wrapped in runOnUiThread. onCreate already runs on the UI thread, so the
     * Runnable runs at once, before onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_studymaterial_uploadfles);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Indexes 0, 1 and 2 follow the order in requestPermissions: camera, write, read. Both
     * branches enable the field, so a denial still lets the user tap it. The next tap checks
     * permissions again and requests them if they are still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && WriteStoragePermission && ReadStoragePermission) {
                        fileUploadEdit.setEnabled(true);
                    } else {
                        fileUploadEdit.setEnabled(true);
                    }
                }
                break;
        }
    }

    /**
     * Sets up a non-cancelable horizontal bar from 0 to 100. A dialog already showing is dismissed
     * first, so show() starts again with the new message.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the title with the given total text, the message with elapsed, and the bar value
     * with progress, which is out of the 100 set in showProgress.
     */
    public void updateProgress(int progress, String total, String elapsed) {
        progressDialog.setTitle(total);
        progressDialog.setMessage(elapsed);
        progressDialog.setProgress(progress);
    }

    /**
     * Converts the label to the post type used by validateInputs and the server: File 0, Photo 1,
     * Video 2, Audio 4. Any other value falls back to 0, but an empty fileType is rejected by
     * validateInputs first.
     */
    public void uploadButtonClick() {
        try {
            int post_type;

            if (fileType.equalsIgnoreCase("Photo")) {
                post_type = 1;
            } else if (fileType.equalsIgnoreCase("File")) {
                post_type = 0;
            } else if (fileType.equalsIgnoreCase("Video")) {
                post_type = 2;
            } else if (fileType.equalsIgnoreCase("Audio")) {
                post_type = 4;
            } else {
                post_type = 0;
            }

            fileName = nameEdit.getText().toString().trim();
            // For Video the field holds the typed URL. For the other types it holds the picked
            // path, which is also what filePath was set to.
            url = fileUploadEdit.getText().toString().trim();

            if (validateInputs(url, post_type)) {
                if (Util.hasInternet(Env.currentActivity)) {
                    if (post_type != 2) {
                        Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.uploading_files));
                        // Needs at least one selected file, and the first one must be within the
                        // size limit. When the list is empty, the Util dialog closes with no
                        // message. The size check shows its own error.
                        if (selectedFiles.size() > 0 && isFileSizeValid(selectedFiles.get(0))) {
                            uploadFiles(subjectId, chapterId, post_type, batchId, fileName, attemptLimit);
                        } else {
                            Util.dismissProDialog();
                        }
                    } else if (!TextUtils.isEmpty(url)) {
                        if (fileType.equalsIgnoreCase("Video")) {
                            if (!TextUtils.isEmpty(url)) {
                                // An input of exactly 11 characters is taken as a bare video id,
                                // such as "abcdefghijk". A shorter input is rejected. A longer one
                                // must produce an id through Util.getYouTubeId. The id is then
                                // checked by fetching its thumbnail before anything is posted.
                                if (url.length() < 11) {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                                } else if (url.length() > 11 && TextUtils.isEmpty(Util.getYouTubeId(url))) {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                                } else if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    String videoId;
                                    if (url.length() == 11) {
                                        videoId = url;
                                    } else {
                                        videoId = Util.getYouTubeId(url);
                                    }
                                    Util.hideKeyboard(StudyMaterialUploadActivity.this, fileUploadEdit);
                                    fetchYouTubeThumbnail(videoId, url);
                                } else {
                                    Util.showToast(getResources().getString(R.string.no_internet));
                                }
                            }
                        }
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns every selected path into a File and opens the activity's progress dialog before the
     * upload starts. The attemptLimit parameter hides the field, but the caller passes the field's
     * value. The callbacks close both dialogs. Success logs each server response, sets RESULT_OK
     * and finishes. Progress updates show the overall percent and the current file number.
     */
    public void uploadFiles(String subjectId, final String chapterId, int postType, String batchId, String autoCompleteValue, String attemptLimit) {
        File[] files = new File[selectedFiles.size()];
        for (int i = 0; i < selectedFiles.size(); i++) {
            files[i] = new File(selectedFiles.get(i));
        }
        showProgress(getResources().getString(R.string.uploading));
        FileUploader fileUploader = new FileUploader();
        fileUploader.uploadFiles(freeSwitch.isChecked(), "https://api2.studyhub.example/", subjectId, chapterId, postType, batchId, autoCompleteValue, "file", monthNumber, year, attemptLimit, files, new FileUploader.FileUploaderCallback() {
            @Override
            public void onError() {
                hideProgress();
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Failed), Env.currentActivity);
            }

            @Override
            public void onFinish(String[] responses) {
                hideProgress();
                Util.dismissProDialog();
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_successful), Env.currentActivity);
                for (int i = 0; i < responses.length; i++) {
                    String string = responses[i];
                    Log.e("RESPONSE " + i, responses[i]);
                }
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
                Util.endAct(Env.currentActivity);
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                updateProgress(totalpercent, getResources().getString(R.string.uploading) + " " + filenumber, "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }
        });
    }

    /**
     * Opens the thumbnail URL off the main thread and returns its first line, or null if any step
     * throws. With the standard URLConnection for HTTP, an error status such as 404 makes
     * getInputStream throw, so an unknown id gives null.
     */
    protected class isYouTubeId extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... urlName) {
            try {
                URL imageUrl = new URL(urlName[0]);
                URLConnection conn = imageUrl.openConnection();
                InputStream inputStream = conn.getInputStream();

                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                return r.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String thumbUrl) {
            super.onPostExecute(thumbUrl);
            Util.dismissProDialog();
            if (!TextUtils.isEmpty(thumbUrl)) {
                Util.showProDialog(Env.currentActivity);
                uploadVideoUrl(subjectId, chapterId, fileName, url, batchId, String.valueOf(2));
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Youtube_video_url_or_video_id_is_Invalid), Env.currentActivity);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
