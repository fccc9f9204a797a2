/*
 * Lets a teacher edit an existing assignment passed in the launching Intent: it fills the text
 * fields from it, lets the user pick a new end date, uploads PDF or image attachments, removes
 * attachments, and sends the changed fields plus the full attachment id list to the server. Clicks
 * from the activity's views and dialogs all reach one onClick, which routes them to permission
 * checks, the document type dialog, pickers, the date picker, previews and save. Picker results
 * arrive in onActivityResult, which fills selectedPaths and uploadType and starts uploadFiles.
 * Each successful upload appends an Attachment to the shared attachments list that the adapter
 * displays. Saving runs saveAssignment, updateAssignment and handleUpdateResponse in that order,
 * and hasChanges decides whether leaving reports RESULT_OK.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorlavio.example.teacher.dao.assignment.Assignment;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAssignmentActivity extends BaseActivity {

    /**
     * Request code for the library photo picker; onActivityResult reads its result from the
     * "SELECTED_PHOTOS" extra.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    /**
     * Request code for the library PDF picker; its result comes back under the "SELECTED_DOCS"
     * extra.
     */
    public static final int RC_FILE_PICKER_PERM = 321;
    private TextInputEditText nameInput, startDateInput, descriptionInput, subjectInput, endDateInput;
    private DisplayImageOptions imageOptions;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Paths chosen in the current pick. It is cleared when a picker is launched from the dialog,
     * and uploadFiles uploads every entry in it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * 0 for a PDF, 1 for an image. It is set in onActivityResult and stored on each new
     * Attachment, and onAttachmentClicked uses it later to choose between opening a document and
     * previewing an image.
     */
    private int uploadType;
    private Dialog documentTypeDialog;
    private TextView galleryButton, pdfButton, cancelButton;
    private RecyclerView attachmentsList;
    private EditAssignmentAdaptorTeacher adapter;
    private Assignment assignment;
    /**
     * UTC timestamp in the server's ISO form. Only the date picker sets it, and saveAssignment
     * sends it as end_date.
     */
    private String selectedEndDate;
    /**
     * First selected path, used for the size check before an upload starts.
     */
    private String filePath = "";
    /**
     * After populateFields runs, index 0 holds a placeholder with id "New" and real attachments
     * start at index 1.
     */
    private List<Attachment> attachments = new ArrayList<>();
    /**
     * Set after a successful upload or a removal, so leaving with back reports RESULT_OK even if
     * the user never saves.
     */
    private boolean hasChanges = false;

    /**
     * Opens the library picker limited to one file with the .pdf extension, sorted by name; the
     * result returns through onActivityResult with RC_FILE_PICKER_PERM.
     */
    private void pickPdfFile() {
        String[] dummy = new String[1];
        dummy[0] = ".pdf";
        try {
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(selectedPaths)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle(getResources().getString(R.string.please_select_pdf))
                    .enableDocSupport(false)
                    .addFileSupport("PDF", dummy)
                    .enableSelectAll(false)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(this, RC_FILE_PICKER_PERM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 10 and above this opens the system image picker with request code 2, whose result
     * is a content Uri that onActivityResult turns into a file path. Below that it opens the
     * library picker with camera support, which returns paths under RC_PHOTO_PICKER_PERM.
     */
    private void pickPhoto() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPicker, 2);
            } else {
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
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
     * Asks for both storage permissions with request code 1. onRequestPermissionsResult reads the
     * grants in this order: write first, read second.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        }, 1);
    }

    /**
     * Gets the activity-scoped AssignmentViewModel, initialises it and observes the LiveData
     * returned for this update map. Each emitted response goes to handleUpdateResponse together
     * with the view model, so the response code can be compared with its error code.
     */
    private void updateAssignment(HashMap<String, Object> map) {
        try {
            // Without a connection nothing is sent and a snackbar explains why.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                final AssignmentViewModel viewModel = ViewModelProviders.of(this).get(AssignmentViewModel.class);
                viewModel.init();
                viewModel.updateAssignmentOnServer(map).observe(this, responceClass -> handleUpdateResponse(viewModel, responceClass));
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Wraps every selected path in a File and uploads them all as the "file" field with the
     * current uploadType, showing a horizontal progress dialog while the upload runs.
     */
    private void uploadFiles() {
        try {
            if (filePath != null) {
                File[] filesToUpload = new File[selectedPaths.size()];
                for (int i = 0; i < selectedPaths.size(); i++) {
                    filesToUpload[i] = new File(selectedPaths.get(i));
                }
                showProgress(getResources().getString(R.string.uploading));
                FileUploader fileUploader = new FileUploader();
                fileUploader.uploadAssignment("https://api.school.example/", uploadType, "file"
                        , filesToUpload, new FileUploader.FileUploaderCallback() {
                            @Override
                            public void onError() {
                                // On failure both progress dialogs are closed and no attachment is
                                // added.
                                hideProgress();
                                Util.dismissProDialog();
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Failed), Env.currentActivity);
                            }

                            @Override
                            public void onFinish(String[] responses) {
                                hideProgress();
                                Util.dismissProDialog();
                                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_successful), Env.currentActivity);
                                hasChanges = true;
                                for (int i = 0; i < responses.length; i++) {
                                    String response = responses[i];
                                    JSONObject jsonResponse;
                                    try {
                                        jsonResponse = new JSONObject(responses[i]);
                                        jsonResponse = jsonResponse.getJSONObject("upload");
                                        Attachment attachment = new Attachment(jsonResponse.getString("_id"), jsonResponse.getString("link"), uploadType);
                                        attachments.add(attachment);
                                        adapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                                // Only totalpercent drives the bar; the label says File for
                                // uploadType 0 and Image for any other type.
                                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
                                updateProgress(totalpercent, getResources().getString(R.string.uploading) + (uploadType == 0 ? " File" : " Image"), "");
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
     * Copies each non-null field of the assignment into its input, showing the dates through
     * formatDate.
     */
    private void populateFields() {
        try {
            if (assignment != null) {
                if (assignment.getCreatedAt() != null)
                startDateInput.setText(formatDate(assignment.getCreatedAt()));
                if (assignment.getEndDate() != null)
                endDateInput.setText(formatDate(assignment.getEndDate()));
                if (assignment.getName() != null)
                nameInput.setText(assignment.getName());
                if (assignment.getDescription() != null)
                descriptionInput.setText(assignment.getDescription());
                if (assignment.getSubject() != null)
                subjectInput.setText(assignment.getSubject());
                // A non-empty attachment list from the assignment replaces the empty default list.
                // From then on, uploads and removals edit that same list object in place.
                if (assignment.getAttachments() != null && assignment.getAttachments().size() > 0) {
                    attachments = assignment.getAttachments();
                }
                // onClick treats this placeholder at index 0 as the add action, and saveAssignment
                // skips it by starting at index 1.
                attachments.add(0, new Attachment("New"));
                adapter = new EditAssignmentAdaptorTeacher(Env.currentActivity, attachments, this);
                attachmentsList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        try {
            // The picker opens on today's date, and setMinDate below stops earlier days from being
            // chosen.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based, hence month + 1. The seventh day of the
                    // first month gives "7-1-" followed by the year, which matches the "d-M-yyyy"
                    // pattern parsed next.
                    String dateSelected = day + "-" + (month + 1) + "-" + year;
                    // The date is converted to the server's UTC ISO form for sending and then
                    // shown in display form; saveAssignment compares that display text to detect a
                    // change.
                    selectedEndDate = Util.changeDateFormatUTC("d-M-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dateSelected);
                    endDateInput.setText(formatDate(selectedEndDate));

                }
            }, year, month, day);
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the image at the API base URL plus the relative link in a full-screen dialog with
     * pinch-to-zoom. The dialog can only be closed with its close button.
     */
    private void showImagePreview(String url, String id) {
        try {
            // Start of viewing; on close it is used to report how long the image was open.
            final long startTime = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView btnIvClose = (ImageView) dialog.findViewById(R.id.btnIvClose);
            ImageView ivPreviewImage = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            ivPreviewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api.school.example/" + url, ivPreviewImage, imageOptions);

            btnIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (Util.hasInternet(getApplicationContext())) {
                        // Whole seconds the preview was open; for example, 95,400 ms gives 95.
                        final long elapsedTime = (System.currentTimeMillis() - startTime) / 1000L;
                        Util.updateReport(Config.getUserType(), 2, elapsedTime, id);
                    }


                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new full-screen dialog each time, with gallery, PDF and cancel options. Their
     * clicks go to onClick, which dismisses the dialog after handling them.
     */
    private void showDocumentTypeDialog() {
        documentTypeDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        documentTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        documentTypeDialog.setContentView(R.layout.document_type_select_dialog);
        documentTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        galleryButton = (TextView) documentTypeDialog.findViewById(R.id.gallerydialogbtn);
        pdfButton = (TextView) documentTypeDialog.findViewById(R.id.txtDialogPDF);
        cancelButton = (TextView) documentTypeDialog.findViewById(R.id.canceldialogbtn);
        galleryButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        documentTypeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        documentTypeDialog.show();
    }

    /**
     * A PDF link on Lollipop and above opens in the in-app viewer with the full URL and the
     * attachment id. Anything else is downloaded with DownloadManager.
     */
    private void openAttachment(Attachment attachment) {
        String uri = "https://api.school.example/" + attachment.getLink();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP && uri.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", uri);
            intent.putExtra("id", attachment.getId());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            return;
        }
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri URI = Uri.parse(uri);
        DownloadManager.Request request = new DownloadManager.Request(URI);
        request.setTitle(attachment.getId());
        request.setDescription(getResources().getString(R.string.downloading));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // Above Android 7.1 the file goes to the app's own Documents folder; on older versions it
        // goes to the public Downloads folder. Either way it is named after the last URL path
        // segment.
        if (sdk > Build.VERSION_CODES.N_MR1) {
            request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, URI.getLastPathSegment());
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URI.getLastPathSegment());
        }
        downloadmanager.enqueue(request);
        // This receiver dismisses the downloading dialog shown below and unregisters itself on the
        // first download-complete broadcast it receives.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Util.dismissProDialog();
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
    }

    /**
     * Returns true only when both read and write storage are granted.
     */
    private boolean hasStoragePermission() {
        int storageWritePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storageReadPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return storageWritePermission == PackageManager.PERMISSION_GRANTED && storageReadPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the update map. assignment_id is always included, and each text field is added only
     * when it is non-empty and differs from the stored value, or when the stored value is null. A
     * field cleared to empty therefore sends nothing.
     */
    private void saveAssignment() {
        try {

            HashMap<String, Object> map = new HashMap<>();
            map.put("assignment_id", assignment.getId());
            if (!nameInput.getText().toString().trim().equals("")) {
                if (assignment == null || assignment.getName() == null) {
                    map.put("name", nameInput.getText().toString().trim());
                } else if (!nameInput.getText().toString().trim().equals(assignment.getName())) {
                    map.put("name", nameInput.getText().toString().trim());
                }
            }

            if (!descriptionInput.getText().toString().trim().equals("")) {
                if (assignment == null || assignment.getDescription() == null) {
                    map.put("description", descriptionInput.getText().toString().trim());
                } else if (!descriptionInput.getText().toString().trim().equals(assignment.getDescription())) {
                    map.put("description", descriptionInput.getText().toString().trim());
                }
            }

            if (!subjectInput.getText().toString().trim().equals("")) {
                if (assignment == null || assignment.getSubject() == null) {
                    map.put("subject", subjectInput.getText().toString().trim());
                } else if (!subjectInput.getText().toString().trim().equals(assignment.getSubject())) {
                    map.put("subject", subjectInput.getText().toString().trim());
                }
            }

            if (!endDateInput.getText().toString().trim().equals("")) {
                if (assignment == null || assignment.getEndDate() == null) {
                    map.put("end_date", selectedEndDate);
                } else if (!endDateInput.getText().toString().trim().equals(formatDate(assignment.getEndDate()))) {
                    map.put("end_date", selectedEndDate);
                }
            }

            // A size of 1 means only the placeholder is left, so saving needs at least one real
            // attachment.
            if (attachments.size() <= 1) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_assignment_attachment_files), Env.currentActivity);
                return;
            } else {
                // Ids are sent as indexed keys starting at 0. A list of placeholder, a, b sends
                // attachments[0]=a and attachments[1]=b.
                for (int i = 1; i < attachments.size(); i++) {
                    String id = attachments.get(i).getId();
                    map.put("attachments[" + (i - 1) + "]", id);
                }
            }

            if (map.size() > 0) {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    updateAssignment(map);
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
     * Turns a UTC ISO timestamp into local "dd MMM yyyy" text, then replaces the two-digit day
     * with the day number plus its suffix. Text beginning "03" becomes 3, then the suffix from
     * Util.getDayOfMonthSuffix, then the rest starting at the space before the month. Any failure
     * returns the NA string instead of throwing.
     */
    private String formatDate(String dateToFormat) {
        String formattedDate;
        try {
            String utcDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", dateToFormat);
            int day = Integer.parseInt(utcDate.substring(0, 2));
            formattedDate = String.format(Locale.ENGLISH, "%d%s%s", day, Util.getDayOfMonthSuffix(day), utcDate.substring(2));
        } catch (Exception e) {
            e.printStackTrace();
            formattedDate = getResources().getString(R.string.NA);
        }
        return formattedDate;
    }

    /**
     * Looks up all views, gives the attachment list a wrapping flexbox layout, and sends back,
     * save and end date clicks to onClick. populateFields runs last because it needs the views and
     * the list to exist.
     */
    private void initViews() {
        try {
            progressDialog = new ProgressDialog(Env.currentActivity);
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            nameInput = (TextInputEditText) findViewById(R.id.edtName);
            startDateInput = (TextInputEditText) findViewById(R.id.txtStartDate);
            descriptionInput = (TextInputEditText) findViewById(R.id.edtDescription);
            subjectInput = (TextInputEditText) findViewById(R.id.edtSubject);
            endDateInput = (TextInputEditText) findViewById(R.id.txtEndDate);
            MaterialButton saveButton = (MaterialButton) findViewById(R.id.mbSave);
            attachmentsList = (RecyclerView) findViewById(R.id.rvAssignment);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            attachmentsList.setLayoutManager(layoutManager);
            AppCompatImageButton btnBack = (AppCompatImageButton) findViewById(R.id.imbBack);
            btnBack.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            endDateInput.setOnClickListener(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.Edit_Assignment));
            populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response shows a generic server error. A code equal to the view model's error code
     * shows the server's status text and keeps the screen open. Any other code counts as success
     * and closes the screen with RESULT_OK.
     */
    private void handleUpdateResponse(AssignmentViewModel viewModel, ResponceClass responceClass) {
        try {
            if (responceClass == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }

            if (responceClass.getCode() == viewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, responceClass.getStatus(), Env.currentActivity);
            } else {
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                setResult(RESULT_OK);
                finish();
                Util.endAct(Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size is counted in whole megabytes after integer division, so the truncated value is what
     * gets checked. 52,000,000 bytes gives 49 and passes, while exactly 51 MiB gives 51 and is
     * rejected with a message. Any exception also counts as invalid.
     */
    private boolean isFileSizeValid(String path) {
        try {
            long size = new File(path).length() / 1024 / 1024;
            if (size > 50) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_size_50mb_greater), Env.currentActivity);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onAttachmentClicked(Attachment attachment) {
        if (attachment != null) {
            try {
                // Type 0 is a document, which openAttachment opens or downloads; any other type is
                // shown as an image preview.
                int type = attachment.getType();
                if (type == 0)
                    openAttachment(attachment);
                else
                    showImagePreview(attachment.getLink(), attachment.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the upload progress dialog only when it is showing.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Runs for every request code. After the switch, the first path of any non-empty selection
        // is size-checked, and if it is within the limit every selected path is uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_PHOTO_PICKER_PERM:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                        uploadType = 1;
                    }
                }
                break;

            case RC_FILE_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    uploadType = 0;
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // The system picker returns a content Uri, which Util.getRealPathFromURI
                    // resolves to a file path for the uploader.
                    final Uri imageUri = data.getData();
                    try {
                        String path = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                        selectedPaths.add(path);
                        uploadType = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        if (selectedPaths != null && selectedPaths.size() > 0) {
            filePath = selectedPaths.get(0);
            if (isFileSizeValid(filePath)) {
                uploadFiles();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After an upload or removal, back ends with RESULT_OK so the caller is told about the
        // change even without a save.
        if (hasChanges) {
            setResult(RESULT_OK);
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Runtime permissions start at SDK 23, so below it the pickers and the dialog open without
        // a check.
        int sdk = Build.VERSION.SDK_INT;
        switch (v.getId()) {
            case R.id.canceldialogbtn:
                documentTypeDialog.dismiss();
                break;

            case R.id.cvAssignment:
                try {
                    // The tapped view carries its Attachment as a tag under this id. The "New"
                    // placeholder starts the add flow, and any other attachment is opened.
                    Attachment attachment = (Attachment) v.getTag(R.id.cvAssignment);
                    if (attachment.getId().equalsIgnoreCase("New")) {
                        if (sdk >= 23) {
                            if (hasStoragePermission()) {
                                showDocumentTypeDialog();
                            } else {
                                requestStoragePermission();
                            }
                        } else {
                            showDocumentTypeDialog();
                        }
                    } else {
                        onAttachmentClicked(attachment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.gallerydialogbtn:
                if (sdk >= 23) {
                    if (hasStoragePermission()) {
                        pickPhoto();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    pickPhoto();
                }
                /*set selectedPaths empty since we choose single file*/
                selectedPaths.clear();
                documentTypeDialog.dismiss();
                break;

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imgCancel:
                try {
                    // Removal matches by id, removes only the first match and refreshes the list.
                    // The server learns of it only when the assignment is saved.
                    Attachment attachment = (Attachment) v.getTag(R.id.imgCancel);
                    for (int i = 0; i < attachments.size(); i++) {
                        if (attachments.get(i).getId().equals(attachment.getId())) {
                            attachments.remove(i);
                            adapter.notifyDataSetChanged();
                            hasChanges = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.mbSave:
                saveAssignment();
                break;

            case R.id.txtDialogPDF:
                if (sdk >= 23) {
                    if (hasStoragePermission()) {
                        pickPdfFile();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    pickPdfFile();
                }
                /*set selectedPaths empty since we choose single file*/
                selectedPaths.clear();
                documentTypeDialog.dismiss();
                break;

            case R.id.txtEndDate:
                showDatePicker();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The assignment must arrive as a Serializable extra named "assignment". initViews runs
        // after the layout is set because it looks views up. Since onCreate is already on the main
        // thread, runOnUiThread runs it straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_assignment_actiivty);
        assignment = (Assignment) getIntent().getSerializableExtra("assignment");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from requestStoragePermission. When both grants succeed, the
        // document type dialog opens directly so the add flow can continue; otherwise a snackbar
        // explains the need.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeStorage && readStorage) {
                    showDocumentTypeDialog();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Storage permission is required to attach files", Env.currentActivity);
                }
            }
        }

    }

    /**
     * Sets up the dialog as a 0 to 100 horizontal bar that the user cannot cancel. If it is
     * already showing, it is dismissed and shown again with the new message.
     */
    public void showProgress(String msg) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(msg);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        } catch (Exception e) {
            //Exception ignored
        }
    }

    /**
     * Called from the upload progress callback with the overall percentage; the title names the
     * upload type and the message is replaced with the text passed in.
     */
    public void updateProgress(int progress, String title, String msg) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setProgress(progress);
    }
}
