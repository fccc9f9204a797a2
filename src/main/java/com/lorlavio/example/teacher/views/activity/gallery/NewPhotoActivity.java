/*
 * Screen for adding one gallery entry: the user enters a title and description and picks Photo or
 * Video from a dropdown. For Photo, tapping the file field opens a camera/gallery dialog. The
 * chosen image goes through onActivityResult into a UCrop crop, then compression, and ends up in
 * imageFile. For Video, the user types a link into the same field. The done button runs
 * uploadFile, which validates the form and enqueues a Retrofit multipart call. On HTTP 200 the
 * screen closes with result 105. fileUri, imageFile, bitmap and selectedType are shared between
 * the click handlers, the activity-result handler and the upload. Views are wired only after
 * onCreate's permission check or after the permission callback.
 */
package com.lorlavio.example.teacher.views.activity.gallery;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the click listener for the toolbar buttons, the file field and the picker
 * dialog buttons, so every click is routed through onClick by view id.
 */
public class NewPhotoActivity extends BaseActivity {
    /**
     * Passed to requestPermissions in askPermissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    private TextInputEditText titleEditText, fileUploadEditText, descriptionEditText;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton, doneButton;
    private Dialog pickerDialog, loadingDialog;
    private TextView cameraDialogBtn, galleryDialogBtn, cancelDialogBtn, fileTitleText;
    /**
     * Image that uploadFile sends for the Photo type. It is first the camera target or the gallery
     * file, then the compressed crop output. While it is null, uploadFile refuses a Photo upload.
     */
    private File imageFile;
    /**
     * URI of the image at the current stage: the camera output target, the gallery pick, and
     * finally the UCrop output.
     */
    private Uri fileUri;
    private String filePath;
    private Bitmap bitmap = null;
    private List<String> fileTypes = new ArrayList<>();
    private AutoCompleteTextView fileTypeDropdown;
    /**
     * Stays empty until a dropdown item is chosen. An empty value matches neither Photo nor Video,
     * so uploadFile keeps checkType at 0 and treats the entry as a photo.
     */
    private String selectedType = "";
    private ArrayAdapter<String> fileTypeAdapter;
    private TextInputLayout fileUploadLayout;

    /**
     * Returns false at the first of the three permissions that is not granted. These are the same
     * three that askPermissions requests.
     */
    private boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perms : permissions) {
            // Uses Env.currentActivity for the context, so it must already be non-null when
            // onCreate runs this check.
            res = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), perms);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds the form views, fills the type dropdown and attaches the listeners. Any exception is
     * printed, and the wiring after the failing step is skipped.
     */
    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.gallery));
            backButton = findViewById(R.id.imbBack);
            fileUploadEditText = findViewById(R.id.file_upload_edittxt);
            fileUploadLayout = findViewById(R.id.fileUploadTIL);
            titleEditText = findViewById(R.id.name_edittext);
            fileTypeDropdown = findViewById(R.id.autoCompleteFile);
            descriptionEditText = findViewById(R.id.edtDescription);
            fileUploadEditText.setOnClickListener(this);
            // The order matters: onItemClick maps the clicked position straight into fileTypes, so
            // position 0 is Photo and position 1 is Video.
            fileTypes.add("Photo");
            fileTypes.add("Video");
            fileTypeAdapter = new ArrayAdapter<String>(Env.currentActivity, R.layout.dropdown_menu_popup_item, fileTypes);
            fileTypeDropdown.setAdapter(fileTypeAdapter);
            doneButton = findViewById(R.id.imbDone);
            fileTitleText = findViewById(R.id.txtFileTitle);
            backButton.setOnClickListener(this::onClick);
            doneButton.setOnClickListener(this::onClick);
            // Switches the file field between click-to-pick mode (Photo) and typed-link mode
            // (Video).
            fileTypeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedType = fileTypes.get(position);
                    if (selectedType.equalsIgnoreCase("Photo")) {
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        // Not focusable, so a tap opens no keyboard and instead fires the click
                        // that shows the picker dialog.
                        fileUploadEditText.setFocusable(false);
                        fileUploadEditText.setClickable(true);
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_file));
                        // Clears only the displayed text. imageFile keeps any earlier pick, and
                        // uploadFile checks imageFile rather than this text.
                        fileUploadEditText.setText("");
                    } else if (selectedType.equalsIgnoreCase("Video")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.enter_YouTube_URL_of_video));
                        fileTitleText.setText(R.string.Click_here_to_add_video);
                        fileUploadEditText.setText("");
                        // Focusable so the user can type the video link into the same field that
                        // shows a file path in Photo mode.
                        fileUploadEditText.setFocusable(true);
                        fileUploadEditText.setClickable(false);
                        fileUploadEditText.setEnabled(true);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Launches UCrop on fileUri with free-style cropping. The crop is written to a new file named
     * "<millis>cropped.jpeg" in a "lorlavio" folder under the app's internal files directory.
     */
    private void startCrop() {

        try {
            String destinationFileName = System.currentTimeMillis() + "cropped.jpeg";
            File externalFilesDirectory = new File(Env.currentActivity.getFilesDir().toString() + "/lorlavio");
            // Creates the folder if it is missing and does nothing if it already exists. The
            // boolean result is not checked.
            externalFilesDirectory.mkdirs();
            UCrop uCrop = UCrop.of(fileUri, Uri.fromFile(new File(externalFilesDirectory, destinationFileName)));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(false);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setFreeStyleCropEnabled(true);
            uCrop.withOptions(options);
            // The crop result comes back to onActivityResult under UCrop.REQUEST_CROP.
            uCrop.start(NewPhotoActivity.this);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //ask for permission of camera, external storage
    private void askPermissions() {
        // The user's answer arrives in onRequestPermissionsResult with RequestPermissionCode.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, RequestPermissionCode);
    }

    /**
     * Builds a new full-screen dialog with a transparent background on every call and replaces
     * pickerDialog. onClick dismisses that latest dialog after each button.
     */
    private void showPickerDialog() {
        pickerDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.cameradialog);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraDialogBtn = pickerDialog.findViewById(R.id.cameradialogbtn);
        galleryDialogBtn = pickerDialog.findViewById(R.id.gallerydialogbtn);
        cancelDialogBtn = pickerDialog.findViewById(R.id.canceldialogbtn);
        pickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraDialogBtn.setOnClickListener(this);
        galleryDialogBtn.setOnClickListener(this);
        cancelDialogBtn.setOnClickListener(this);
        pickerDialog.show();

    }

    /**
     * Validates the fields in a fixed order and shows only the first error found. Only when every
     * check passes does it show the progress dialog and send either a photo request or a
     * video-link request.
     */
    private void uploadFile() {
        try {
            //0 Image && 1 for Video
            int checkType = 0;
            if (selectedType.equalsIgnoreCase("Photo")) {
                checkType = 0;
            } else if (selectedType.equalsIgnoreCase("Video")) {
                checkType = 1;
            }
            String title = titleEditText.getText().toString().trim();
            String description = descriptionEditText.getText().toString().trim();
            String fileUploadLink = fileUploadEditText.getText().toString().trim();
            RequestBody requestBody;
            // Checks run in this order: title, description, image (Photo only), then an empty, too
            // short, or unextractable link (Video only).
            if (TextUtils.isEmpty(title)) {
                titleEditText.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_title), Env.currentActivity);
            } else if (TextUtils.isEmpty(description)) {
                descriptionEditText.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_desc), Env.currentActivity);
            } else if (checkType == 0 && imageFile == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.pick_image), Env.currentActivity);
            } else if (checkType == 1 && TextUtils.isEmpty(fileUploadLink)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_utube_id), Env.currentActivity);
            } else if (checkType == 1 && fileUploadLink.length() < 11) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
            } else if (checkType == 1 && fileUploadLink.length() > 11 && TextUtils.isEmpty(Util.getYouTubeId(fileUploadLink))) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
            } else {
                // The progress dialog shown here is dismissed in onResponse, in onFailure, or in
                // the catch block below.
                Util.showProDialog(Env.currentActivity);
                RequestBody requestFile;
                RequestBody typeFile;
                RequestBody descriptionFile, titleFile;
                MultipartBody.Part p1 = null;

                // Title and description go as text/plain parts for both upload types.
                titleFile = RequestBody.create(MediaType.parse("text/plain"), title);
                descriptionFile = RequestBody.create(MediaType.parse("text/plain"), description);

                if (checkType == 0) {
                    if (imageFile != null) {
                        // The image is sent under the form field "file" with its own file name,
                        // which for a cropped image is the compressed file's name.
                        requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                        p1 = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
                    } else {
                        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                        p1 = MultipartBody.Part.createFormData("file", "", requestBody);
                    }
                }
                // A new Retrofit service is created for each upload, and the JWT from Config is
                // passed as the first argument of either call.
                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> call;
                if (checkType == 0) {
                    typeFile = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(0));  //Type 0 for image
                    call = apiService.uploadFileInGallery(Config.getJwtToken(), p1, titleFile, typeFile, descriptionFile);

                } else {
                    // The Video request sends type 1 and the typed link as text instead of a file
                    // part.
                    typeFile = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(1));
                    RequestBody fileUrlRequestBody = RequestBody.create(MediaType.parse("text/plain"), fileUploadLink);
                    call = apiService.uploadVideoInGallery(Config.getJwtToken(), fileUrlRequestBody, titleFile, typeFile, descriptionFile);
                }

                // Runs asynchronously. Retrofit on Android delivers these callbacks on the main
                // thread, so they can touch views directly.
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        // Feedback is shown only for a non-null body with code 200. Any other
                        // response just dismisses the progress dialog.
                        if (response.body() != null) {
                            GenericData genericRes = response.body();
                            if (response.code() == 200) {
                                Util.showSuccessSnackBar(coordinatorLayout, genericRes.getStatus(), Env.currentActivity);
                                // The one-second delay leaves the success snackbar visible before
                                // the screen closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The calling screen receives 105 as the resultCode in its
                                        // onActivityResult.
                                        setResult(105);
                                        NewPhotoActivity.this.finish();
                                        Util.endAct(Env.currentActivity);
                                    }
                                }, 1000);
                                Util.showSuccessSnackBar(coordinatorLayout, genericRes.getStatus(), Env.currentActivity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                });
            }
        } catch (Exception e) {
            // Reached if building or enqueueing the request throws. The user gets the generic
            // server error, and the progress dialog is closed.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }


    /**
     * Handles the camera (request 0) and gallery (request 1) results, which both lead into
     * startCrop. It then handles UCrop.REQUEST_CROP, which compresses the crop and stores it in
     * imageFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        super.onActivityResult(requestCode, resultCode, data);
        // for camera result
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                Log.d("TAG", "outputFileUri RESULT_OK" + fileUri);
                if (fileUri != null) {
                    InputStream stream = null;
                    // From Android N on, the camera URI is a FileProvider content URI, so it is
                    // opened through the ContentResolver. Older versions use Util's sampled decode
                    // at 480x480. If opening fails, stream stays null and decodeStream returns
                    // null, so no crop starts.
                    if (currentapiVersion >= Build.VERSION_CODES.N) {
                        try {
                            stream = Env.currentActivity.getContentResolver().openInputStream(fileUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(stream);
                    } else {
                        bitmap = Util.decodeSampledBitmapFromUri(fileUri, 480, 480, Env.currentActivity);
                    }
                    // The bitmap only confirms that the capture is readable. imageFile here is the
                    // target file created in onClick, and cropping then works from fileUri.
                    if (bitmap != null && imageFile != null) {
                        filePath = imageFile.getAbsolutePath();
                        fileUploadEditText.setText(filePath);
                        startCrop();
                    }
                }
            }
        }
        // for gallery result
        else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Assumes data is non-null on RESULT_OK. The picked URI replaces any earlier
                // fileUri.
                fileUri = data.getData();
                try {
                    // If the real-path lookup throws, imageFile keeps its previous value. When
                    // that value is null, the crop below is skipped.
                    filePath = Util.getRealPathFromURI(Env.currentActivity, fileUri);
                    imageFile = new File(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TAG", "datae" + fileUri);
                InputStream stream = null;
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    try {
                        stream = Env.currentActivity.getContentResolver().openInputStream(fileUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(stream);
                } else {
                    bitmap = Util.decodeSampledBitmapFromUri(fileUri, 480, 480, Env.currentActivity);
                }
                if (bitmap != null && imageFile != null) {
                    filePath = imageFile.getAbsolutePath();
                    fileUploadEditText.setText(filePath);
                    startCrop();
                }
            }
        }
        // A separate if rather than else-if, so the crop result is tested on its own after the
        // camera and gallery branches.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            fileUri = UCrop.getOutput(data);
            InputStream stream = null;
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                try {
                    stream = Env.currentActivity.getContentResolver().openInputStream(fileUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeStream(stream);
            } else {
                bitmap = Util.decodeSampledBitmapFromUri(fileUri, 480, 480, Env.currentActivity);
            }

            // Rotation is applied only when an imageFile exists, using the real path of the crop
            // output.
            if (bitmap != null) {
                if (imageFile != null) {
                    filePath = Util.getRealPathFromURI(Env.currentActivity, fileUri);
                    bitmap = Util.rotateImageBitmap(filePath, bitmap);
                }

                if (bitmap != null) {
                    File file = new File(Util.getRealPathFromURI(Env.currentActivity, fileUri));
                    // Compresses the cropped output file. imageFile is replaced only when the
                    // compressed file passes the size limit.
                    File compressFile = Util.compressImage(Env.currentActivity, file);
                    if (compressFile != null) {
                        // Integer division twice, from bytes to KB to MB. For example, 11,000,000
                        // bytes gives 10742 KB and then 10 MB, which is accepted. 11,600,000 bytes
                        // gives 11328 KB and then 11 MB, which is rejected.
                        long imageSize = compressFile.length() / 1024L;
                        long checkFileMbSize = imageSize / 1024L;
                        if (checkFileMbSize > 10) {
                            // After a rejection, imageFile keeps the uncropped camera or gallery
                            // file from before.
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Image_size_not_grater_10MB), Env.currentActivity);
                        } else {
                            imageFile = compressFile;
                        }
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    /**
     * One dispatcher for every click listener set in initViews and showPickerDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                NewPhotoActivity.this.finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.file_upload_edittxt:
                showPickerDialog();
                break;
            case R.id.cameradialogbtn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new timestamped target file in the internal files directory, so each capture
                // gets its own file.
                imageFile = new File(Env.currentActivity.getFilesDir(), "lorlavio" + System.currentTimeMillis() + ".jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared for the app. Older versions pass a plain file URI
                    // instead.
                    fileUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                } else {
                    fileUri = Uri.fromFile(imageFile);
                }
                Log.d("TAG", "outputFileUri intent" + fileUri);
                // EXTRA_OUTPUT makes the camera write the full image to fileUri. The camera branch
                // in onActivityResult reads it from there rather than from the intent data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, 0);
                pickerDialog.dismiss();
                break;
            case R.id.gallerydialogbtn:
                // Opens an image picker, whose result comes back to onActivityResult as request 1.
                Intent intentGallery = new Intent(Intent.ACTION_PICK);
                intentGallery.setType("image/*");
                startActivityForResult(intentGallery, 1);
                pickerDialog.dismiss();

                break;
            case R.id.canceldialogbtn:
                pickerDialog.dismiss();

                break;
            case R.id.btnUseOrignal:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                break;
            case R.id.imbDone:
                // Uploads only when Util reports connectivity; otherwise it shows a toast and
                // sends nothing.
                if (Util.hasInternet(Env.currentActivity)) {
                    uploadFile();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Defers initViews until permissions are settled. When they are already granted, or on
     * versions before M, the views are wired right away. Otherwise initViews waits for
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // runtime permissions are needed from Marshmallow on
            if (hasPermissions()) {
                // onCreate runs on the UI thread, so runOnUiThread executes initViews immediately
                // rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            } else {
                askPermissions();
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


    /**
     * Both the granted and the denied outcome call initViews, so the form works either way. If the
     * request is cancelled and grantResults is empty, initViews is not called and the form's
     * listeners stay unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Note: If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Indexes 0 to 2 follow the order of the array in askPermissions: camera,
                    // write storage, read storage.
                    boolean permission1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean permission2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean permission3 = grantResults[2] == PackageManager.PERMISSION_GRANTED;


                    if (permission1 && permission2 && permission3) {
                        initViews();
                    } else {
                        initViews();
                    }
                }
                break;
        }
    }


}
