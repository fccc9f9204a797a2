/*
 * Screen where a teacher composes a new assignment: it collects name, description, subject and end
 * date, uploads attachment files one pick at a time, and then posts the assignment with the ids of
 * those uploads. Tapping the placeholder tile checks storage permission, opens the document-type
 * dialog, and launches a PDF or image picker. onActivityResult gathers the chosen paths, checks
 * the size of the first one and uploads them, and each upload reply becomes a new Attachment in
 * the list the adapter shows. The attachments list always keeps the "New" placeholder at index 0.
 * The changed flag decides whether leaving returns RESULT_OK.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.adapter.assignment.EditAssignmentAdaptorTeacher;
import com.lorlavio.example.teacher.dao.assignment.Attachment;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.FileUploader;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for its own buttons, the dialog buttons and the adapter's
 * tiles, so every tap is dispatched by view id in onClick.
 */
public class CreateNewAssignment extends BaseActivity {
    /**
     * Request code for the library photo picker; the system image picker on Android 10+ uses
     * request code 2, and the permission request uses 1.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Paths returned by the pickers; cleared when a picker is chosen in the dialog, then filled by
     * onActivityResult and read by uploadSelectedFiles.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * selectedPath holds the first picked path for the size check; endDateText holds the end date
     * after it is converted to the server format.
     */
    private String selectedPath = "", endDateText;
    /**
     * 0 for a PDF pick and 1 for an image pick; sent to the uploader, stored in each new
     * Attachment, and used to choose the "File" or "Image" progress label.
     */
    private int uploadType;
    private TextInputEditText nameInput, startDate, description, subject, endDate;
    private EditAssignmentAdaptorTeacher adapter;
    /**
     * The same list object is given to the adapter, so every add or remove here is followed by
     * notifyDataSetChanged; index 0 is the placeholder tile.
     */
    private List<Attachment> attachments = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private Dialog documentTypeDialog;
    private TextView galleryButton, pdfButton, cancelButton;
    private RecyclerView attachmentRecycler;
    /**
     * Set after a successful upload, a removal or a save; onBackPressed then returns RESULT_OK
     * instead of the default back behaviour.
     */
    private boolean changed = false;

    /**
     * Shows the image full screen with pinch-to-zoom and records when it opened; on close, if
     * online, it reports the viewing time in whole seconds, e.g. 12800 ms becomes 12 by integer
     * division.
     */
    private void showImagePreview(final String link, final String attachmentId){
        try {
            final long startTime = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView closeButton = dialog.findViewById(R.id.btnIvClose);
            ImageView previewImage = dialog.findViewById(R.id.iv_preview_image);
            previewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api2.school-app.example/" + link, previewImage, imageOptions);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The viewing report is sent only when a connection is available; otherwise
                    // the time is dropped.
                    if(Util.hasInternet(getApplicationContext())) {
                        long time = System.currentTimeMillis() - startTime;
                        time = time / 1000;
                        Util.updateReport(Config.getUserType(), 2, time, attachmentId);
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new full-screen chooser dialog on every call and keeps it in a field so onClick can
     * dismiss it; its three buttons route back to onClick by id.
     */
    private void showDocumentTypeDialog() {

        documentTypeDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        documentTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        documentTypeDialog.setContentView(R.layout.document_type_select_dialog);
        documentTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        galleryButton = documentTypeDialog.findViewById(R.id.gallerydialogbtn);
        pdfButton = documentTypeDialog.findViewById(R.id.txtDialogPDF);
        cancelButton = documentTypeDialog.findViewById(R.id.canceldialogbtn);
        galleryButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        documentTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        documentTypeDialog.show();
    }

    /**
     * On Lollipop or later a link ending in ".pdf" (case-insensitive) opens in the in-app viewer
     * with its url and id; any other link, or any link on older versions, is handed to
     * DownloadManager.
     */
    private void openOrDownloadAttachment(Attachment attachment) {
        String url = "https://api2.school-app.example/" + attachment.getLink();
        int sdkVersion= Build.VERSION.SDK_INT;
        if (sdkVersion >=Build.VERSION_CODES.LOLLIPOP&&url.toLowerCase().endsWith(".pdf")){
            Intent intentview=new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intentview.putExtra("url",url);
            intentview.putExtra("id",attachment.getId());
            startActivity(intentview);
            Util.startAct(Env.currentActivity);}else{
            DownloadManager downloadManager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
            request.setTitle(attachment.getId());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above N_MR1 the file goes to the app's external Documents folder, otherwise to the
            // public Downloads folder; in both cases the name is the URL's last path segment, e.g.
            // "files/x/report.docx" gives "report.docx".
            if (sdkVersion>Build.VERSION_CODES.N_MR1){
                request.setDestinationInExternalFilesDir(Env.currentActivity,Environment.DIRECTORY_DOCUMENTS,Uri.parse(url).getLastPathSegment());
            }
            else{
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,Uri.parse(url).getLastPathSegment());
            }
            downloadManager.enqueue(request);
            // Dismisses the progress dialog and unregisters itself on the first download-complete
            // broadcast it receives.
            BroadcastReceiver onComplete=(new BroadcastReceiver(){

                @Override
                public void onReceive(Context ctx, Intent intent) {
                    Util.dismissProDialog();
                    ctx.unregisterReceiver(this);
                }
            });
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The progress dialog is shown only after the receiver is registered, so the
            // completion broadcast has a listener to close it.
            Util.showProMessageDialog(Env.currentActivity,getResources().getString(R.string.downloading));
        }
    }

    /**
     * Returns true only when both write and read storage permissions are granted.
     */
    private boolean hasStoragePermissions(){
        int permissionWrite= ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead= ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return (permissionWrite==PackageManager.PERMISSION_GRANTED&&permissionRead==PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks name, description, subject and end date in that order; the first empty (after trim)
     * field shows its snackbar and stops the save, so later fields are not checked.
     */
    private void saveAssignment() {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();

            hashMap.put("batch_id", Config.getSelectedBatchId());

            if (nameInput.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_assignment_name), Env.currentActivity);
                return;
            }

            hashMap.put("name", nameInput.getText().toString().trim());

            if (description.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_assignment_description), Env.currentActivity);
                return;
            }

            hashMap.put("description", description.getText().toString().trim());

            if (subject.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_assignment_subject), Env.currentActivity);
                return;
            }

            hashMap.put("subject", subject.getText().toString().trim());

            if (endDate.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_assignment_end_date), Env.currentActivity);
                return;
            }
            endDateText = endDate.getText().toString().trim();

            // Turns the picker's dd/MM/yyyy text into the ISO-style UTC pattern the request sends
            // as end_date.
            endDateText = Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", endDateText);
            hashMap.put("end_date", endDateText);


            // A size of 1 means only the placeholder is present, so at least one uploaded file is
            // required.
            if (attachments.size() <= 1) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_assignment_attachment_files), Env.currentActivity);
                return;
            }


            // The first entry is the "New" placeholder, so real attachments start at index 1
            for (int i = 1; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                String id = attachment.getId();
                // Keys are shifted down by one to skip the placeholder: with the placeholder plus
                // two uploads, list indexes 1 and 2 become attachments[0] and attachments[1].
                hashMap.put("attachments[" + (i - 1) + "]", id);

            }

            if (hashMap.size() > 0) {

                // The progress dialog is shown here and sendAssignmentToServer checks connectivity
                // again before sending.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    sendAssignmentToServer(hashMap);
                } else {
                    Util.showNoInternetToast();
                }

            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected), Env.currentActivity);
            }
        } catch (Exception e) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.error_while_checking_data), Env.currentActivity);
            e.printStackTrace();
        }
    }

    /**
     * Binds the form views, builds image options that cache in memory and on disk and honour EXIF
     * orientation, seeds the placeholder tile, wires click listeners, and fills the start date
     * with today's date as dd/MM/yyyy; any exception is only printed.
     */
    private void initViews() {
        try {

            progressDialog = new ProgressDialog(Env.currentActivity);

            imageOptions =
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            nameInput = findViewById(R.id.edtName);
            startDate = findViewById(R.id.txtStartDate);
            description = findViewById(R.id.edtDescription);
            subject = findViewById(R.id.edtSubject);
            endDate = findViewById(R.id.txtEndDate);
            MaterialButton saveButton = findViewById(R.id.mbSave);

            attachmentRecycler = findViewById(R.id.rvAssignment);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
            attachmentRecycler.setLayoutManager(manager);

            // The placeholder must be added before the adapter is built so it sits at index 0,
            // where saveAssignment skips it and onClick recognises it by the id "New".
            attachments.add(new Attachment("New"));
            adapter = new EditAssignmentAdaptorTeacher(Env.currentActivity, attachments, this);
            attachmentRecycler.setAdapter(adapter);


            ((AppCompatImageButton) findViewById(R.id.imbBack)).setOnClickListener(this);
            saveButton.setOnClickListener(this);
            endDate.setOnClickListener(this);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.new_assignment));

            startDate.setText(Util.getCurrentDate("dd/MM/yyyy"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response shows a generic server error; a code equal to the view model's error code
     * shows the server's status text; anything else counts as success, sets changed and leaves
     * through onBackPressed so RESULT_OK is returned.
     */
    private void onAssignmentSaved(AssignmentViewModel viewModel, ResponceClass response) {
        try {
            if (response == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            } else if (response.getCode() == viewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);
                return;
            } else {
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                changed = true;
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts bytes to whole mebibytes by two integer divisions, so fractions are dropped:
     * 52,428,800 bytes gives 50 and passes, 53,477,376 bytes gives 51 and is rejected; a missing
     * file has length 0 and passes, and an exception returns false.
     */
    private boolean isFileSizeValid(String path){
        try {
            File file = new File(path);
            long length = file.length();
            length = length/1024;
            length = length/1024;

            if(length > 50){
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_size_50mb_greater), Env.currentActivity);
                return false;
            }

            return true;

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Type 0 marks a document, which is opened or downloaded; any other type is shown as an image
     * preview; a null attachment is ignored.
     */
    private void onAttachmentClicked(Attachment attachment) {
        if (attachment != null) {
            try {
                if (attachment.getType() == 0) {
                    openOrDownloadAttachment(attachment);
                } else {
                    showImagePreview(attachment.getLink(), attachment.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the user pick a single file with a .pdf extension; the result comes back to
     * onActivityResult under RC_FILE_PICKER_PERM with the paths in "SELECTED_DOCS".
     */
    private void pickPdfFile() {
        String[] strings = {".pdf"};
        try {
            FilePickerBuilder.getInstance().setMaxCount(1)
                    .setSelectedFiles(selectedPaths)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle(getResources().getString(R.string.please_select_pdf))
                    .enableDocSupport(false)
                    .addFileSupport("PDF", strings)
                    .enableSelectAll(false)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(this, RC_FILE_PICKER_PERM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 10+ the system gallery is used (request code 2, returns a content Uri); earlier
     * versions use the library picker with camera and GIF support under RC_PHOTO_PICKER_PERM.
     */
    private void pickMediaFile() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            } else {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(selectedPaths)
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
     * Request code 1 is matched in onRequestPermissionsResult, and the order write-then-read fixes
     * grantResults[0] as write and grantResults[1] as read.
     */
    private void requestStoragePermissions(){
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

    }

    /**
     * Gets the activity-scoped view model, initialises it and observes the LiveData returned for
     * the request; every emission while the activity is active is passed to onAssignmentSaved.
     */
    private void sendAssignmentToServer(HashMap<String, Object> map) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                Util.showProDialog(Env.currentActivity);

                AssignmentViewModel viewModel = ViewModelProviders.of(this).get(AssignmentViewModel.class);
                viewModel.init();
                viewModel.addNewAssignmentToServer(map).observe(this, response -> {
                    onAssignmentSaved(viewModel, response);
                });

            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Turns every selected path into a File and uploads them under the form field "file" with the
     * current uploadType, showing a horizontal progress dialog until a callback fires.
     */
    private void uploadSelectedFiles(){
        try {
            if (selectedPath != null) {
                File[] files = new File[selectedPaths.size()];

                for (int i = 0; i < selectedPaths.size();i++) {
                    files[i] = new File(selectedPaths.get(i));
                }
                showProgress(getResources().getString(R.string.uploading));
                FileUploader fileUploader = new FileUploader();
                fileUploader.uploadAssignment("https://api2.school-app.example/", uploadType, "file", files, new FileUploader.FileUploaderCallback() {
                    @Override
                    public void onError() {
                        hideProgress();
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.Uploading_Failed),
                                Env.currentActivity);

                    }

                    @Override
                    public void onFinish(String[] strings) {
                        hideProgress();
                        Util.dismissProDialog();
                        Util.showSuccessSnackBar(coordinatorLayout,
                                getResources().getString(R.string.Uploading_successful),
                                Env.currentActivity);

                        changed = true;
                        // Each reply string must hold an "upload" object with "_id" and "link";
                        // each parsed reply is appended after the existing attachments, and a
                        // reply that fails to parse is skipped without stopping the rest.
                        for (int i = 0; i < strings.length; i++) {
                            String json = strings[i];
                            try {
                                JSONObject uploadObject = new JSONObject(strings[i]).getJSONObject("upload");
                                Attachment attachment = new Attachment(uploadObject.getString("_id"), uploadObject.getString("link"),uploadType);

                                attachments.add(attachment);
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int i, int n, int n1) {
                        Log.e("Progress Status", i + " " + n + " " + n1);
                        // Only n drives the bar, on the 0–100 scale set in showProgress; i and n1
                        // are only logged, and the label adds "File" for type 0 and "Image"
                        // otherwise.
                        updateProgress(n,
                                getResources().getString(R.string.uploading)+(uploadType==0?" File":" Image"),
                                "");

                    }
                });


            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_a_file), Env.currentActivity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when showing, so calling it after the dialog has closed does nothing.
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
     * Each branch appends the returned paths and sets uploadType; afterwards, for any request
     * code, the first path is size-checked and, if it passes, all selected paths are uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_FILE_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {

                    // "SELECTED_DOCS" and "SELECTED_PHOTOS" are the extras the file picker library
                    // returns its chosen paths in.
                    selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    uploadType=0;
                }
                break;
            case RC_PHOTO_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {

                    selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    uploadType=1;
                }
                break;
            case 2:

                if (resultCode == RESULT_OK) {
                    // The gallery returns a content Uri, which Util resolves to a filesystem path
                    // so it can be read as a File for upload and size checks.
                    Uri selectedImage = data.getData();
                    String filePath;
                    try {
                        filePath = Util.getRealPathFromURI(Env.currentActivity, selectedImage);

                        selectedPaths.add(filePath);
                        uploadType=1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }

        // Because selectedPaths is cleared in onClick right after a picker is launched, by the
        // time a result arrives it holds only that pick; a cancelled pick leaves it empty and
        // nothing is uploaded.
        if(selectedPaths != null && selectedPaths.size() > 0){
            selectedPath = selectedPaths.get(0);

            if(isFileSizeValid(selectedPath)){
                uploadSelectedFiles();
            }
        }
    }

    /**
     * When anything changed, the caller receives RESULT_OK so it can react to the new data;
     * otherwise the normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if(changed){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishes directly, so no RESULT_OK is set here even when changed is true.
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.txtEndDate:

                // The date picker writes its choice into endDate, which saveAssignment later reads
                // as dd/MM/yyyy.
                Util.showDatePicker(endDate);

                break;

            case R.id.mbSave:
                saveAssignment();
                break;

            // The adapter stores each tile's Attachment as a tag under this id; the "New" tile
            // opens the type chooser (after the permission check on Android 6+), and any other
            // tile opens or previews its file.
            case R.id.cvAssignment:
                try {
                    Attachment attachment = (Attachment) view.getTag(R.id.cvAssignment);
                    if(attachment.getId().equalsIgnoreCase("New")){
                        int sdkVersion=Build.VERSION.SDK_INT;
                        if (sdkVersion>=Build.VERSION_CODES.M){
                            if (hasStoragePermissions()){
                                showDocumentTypeDialog();
                            }else {
                                requestStoragePermissions();
                            }
                        }else {
                            showDocumentTypeDialog();
                        }
                    } else {
                        onAttachmentClicked(attachment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgCancel:
                try {
                    // Removes only the first attachment whose id matches, then stops scanning.
                    Attachment attachment = (Attachment) view.getTag(R.id.imgCancel);

                    for (int i = 0; i < attachments.size(); i++) {
                        if (attachments.get(i).getId().equals(attachment.getId())) {
                            attachments.remove(i);
                            adapter.notifyDataSetChanged();
                            changed = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.gallerydialogbtn:

                // Without permission only the request is made; once both are granted
                // onRequestPermissionsResult reopens the type chooser, so the user picks the
                // source again.
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    if (hasStoragePermissions()) {
                        pickMediaFile();
                    } else {
                        requestStoragePermissions();
                    }
                } else {
                    pickMediaFile();
                }

                // This clear runs after the picker has been launched but before its result is
                // delivered, so the result is not mixed with an earlier selection.
                selectedPaths.clear();
                documentTypeDialog.dismiss();
                break;
            case R.id.txtDialogPDF:

                int sdkversion = Build.VERSION.SDK_INT;
                if (sdkversion >= Build.VERSION_CODES.M) {
                    if (hasStoragePermissions()) {
                        pickPdfFile();
                    } else {
                        requestStoragePermissions();
                    }
                } else {
                    pickPdfFile();
                }

                selectedPaths.clear();
                documentTypeDialog.dismiss();
                break;

            case R.id.canceldialogbtn:
                documentTypeDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * runOnUiThread runs the action at once when called on the UI thread, so initViews finishes
     * inside onCreate, after the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_assignment_actiivty);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With both permissions granted the type chooser is reopened; if one is denied but the
        // system still allows a rationale, the request is repeated; otherwise nothing happens.
        if (requestCode==1&&grantResults.length>0){
            boolean writepermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readpermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (writepermission&&readpermission){
                showDocumentTypeDialog();
            }else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestStoragePermissions();
            }

        }
    }

    /**
     * Sets the dialog to a non-cancelable horizontal bar with a maximum of 100; a dialog already
     * showing is dismissed and shown again so the new title and message appear; exceptions are
     * ignored.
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
     * The title carries the message and the message line carries fileName, which the upload passes
     * as empty; i is the bar value out of 100.
     */
    public void updateProgress(int i, String message, String fileName) {
        progressDialog.setTitle(message);
        progressDialog.setMessage(fileName);
        progressDialog.setProgress(i);
    }
}
