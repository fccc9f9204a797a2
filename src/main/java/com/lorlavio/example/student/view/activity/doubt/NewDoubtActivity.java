/*
 * Lets a student write a doubt for a batch, attach images and submit it. On API 23 and above, the
 * views are set up only once the camera and storage permissions are held or the permission request
 * returns. An attachment flows from camera or gallery to a UCrop crop, then through compression
 * and a size check to a multipart upload. Each successful upload appends its upload id to
 * uploadIds and its bitmap to bitmaps, which the horizontal image list shows. Submitting sends the
 * trimmed remarks, the batch id and the collected upload ids through DoubtViewModel; on success
 * the screen closes one second later with result 105.
 */
package com.lorlavio.example.student.view.activity.doubt;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.model.DoubtViewModel;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherImageAdapter;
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

public class NewDoubtActivity extends BaseActivity {
    private ImageButton backButton, addImageButton;
    private EditText remarksEditText;
    private MaterialButton replyButton;
    private RelativeLayout addImageLayout;
    private RecyclerView imagesRecycler;
    private TextView cameraButton, galleryButton, cancelButton;
    private Dialog pickerDialog, cropDialog;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private String batchId = "";
    private View.OnClickListener itemClickListener;
    /**
     * Request code for the three-permission request; onRequestPermissionsResult only acts on this
     * value.
     */
    public static final int RequestPermissionCode = 1;
    private String filePath;
    /**
     * Points first at the camera target or the picked gallery item, then at the crop output; each
     * step reads its input from here.
     */
    private Uri imageUri;
    /**
     * The file that uploadImage sends. It is set to the camera target before capture, or to the
     * gallery item's resolved path after a pick. After cropping it is replaced by the compressed
     * copy.
     */
    private File imageFile;
    /**
     * The last decoded image; it is appended to bitmaps only when its upload succeeds.
     */
    private Bitmap selectedBitmap = null;
    private DoubtsTeacherImageAdapter imageAdapter;
    /**
     * Kept in step with uploadIds: a successful upload adds one entry to each, so thumbnails and
     * the ids sent with the doubt share the same order.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<String> uploadIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        String batchName = getIntent().hasExtra("batchName") ?
                getIntent().getStringExtra("batchName") : "";
        setContentView(R.layout.activity_new_doubt);
        // Below API 23 permissions are granted at install, so setup runs directly. Above that,
        // setup waits for onRequestPermissionsResult when any permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupViews();
                    }
                });
            } else {
                requestPermissions();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupViews();
                }
            });
        }
    }

    private boolean hasPermissions() {
        int cameraResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int writeStorageResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorageResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // True only when all three permissions are granted; one refusal makes onCreate request all
        // three again.
        return cameraResult == PackageManager.PERMISSION_GRANTED && writeStorageResult == PackageManager.PERMISSION_GRANTED && readStorageResult == PackageManager.PERMISSION_GRANTED;
    }

    private void submitDoubt() {
        try {
            // Trimming makes remarks of only spaces count as empty, which stops the submit with a
            // snackbar before any dialog or request appears.
            String remarks = remarksEditText.getText().toString().trim();
            if (TextUtils.isEmpty(remarks)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_remark), Env.currentActivity);
                return;
            }
            // onSubmitResult dismisses this dialog on both success and failure.
            Util.showProDialog(Env.currentActivity);
            DoubtViewModel model = ViewModelProviders.of(this).get(DoubtViewModel.class);
            model.init();
            // uploadIds is sent as it is, so a doubt with no uploaded images goes out with an
            // empty list.
            model.newDoubt(batchId, remarks, uploadIds).observe(NewDoubtActivity.this,
                    data -> onSubmitResult(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);
            toolbar = findViewById(R.id.toolbar);
            addImageButton = findViewById(R.id.imbAdd);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("New Doubt");
            remarksEditText = findViewById(R.id.edtRemarks);
            replyButton = findViewById(R.id.mbReplay);
            addImageLayout = findViewById(R.id.rlAddImage);
            imagesRecycler = findViewById(R.id.recycler_viewImages);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity,
                    LinearLayoutManager.HORIZONTAL, false);
            imagesRecycler.setLayoutManager(layoutManager);
            replyButton.setOnClickListener(this);
            addImageLayout.setOnClickListener(this);
            addImageButton.setOnClickListener(this);
            // The adapter holds this same bitmaps list object, so uploadImage appends to it and
            // calls notifyDataSetChanged instead of replacing the list.
            imageAdapter = new DoubtsTeacherImageAdapter(Env.currentActivity, itemClickListener, bitmaps);
            imagesRecycler.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSubmitResult(GenericData data) {
        Util.dismissProDialog();
        // Success needs a non-null result with code 200. On failure the screen stays open so the
        // student can submit again.
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
            // The one-second delay lets the success snackbar show before FinishAfterPostRunnable
            // sets result 105 and finishes.
            new Handler().postDelayed(new FinishAfterPostRunnable(this), 1000);
        } else
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
    }

    @Override
    public void onClick(View view) {
        // Clicks from the activity's views and from the picker dialog's buttons all arrive here,
        // because showPickerDialog registers this activity on them.
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbReplay:
                // Submission happens only with a connection; offline, only a toast appears.
                if (Util.hasInternet(Env.currentActivity))
                    submitDoubt();
                else
                    Util.showNoInternetToast();
                break;
            case R.id.imbAdd:
            case R.id.rlAddImage:
                showPickerDialog();
                break;
            case R.id.cameradialogbtn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a new timestamped .jpg in app-private files storage, kept as
                // imageFile for the crop and upload steps.
                imageFile = new File(Env.currentActivity.getFilesDir(),
                        "learnhub" + System.currentTimeMillis() + ".jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(Env.currentActivity,
                            Env.currentActivity.getApplicationContext().getPackageName() + ".provider",
                            imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
                Log.d("TAG", "outputFileUri intent" + imageUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 0 is handled as a camera result in onActivityResult; the picker
                // dialog closes right after launch.
                startActivityForResult(intent, 0);
                pickerDialog.dismiss();
                break;
            case R.id.gallerydialogbtn:
                Intent intents = new Intent(Intent.ACTION_PICK);
                intents.setType("image/*");
                // Request code 1 is handled as a gallery pick.
                startActivityForResult(intents, 1);
                pickerDialog.dismiss();
                break;
            case R.id.canceldialogbtn:
                pickerDialog.dismiss();
                break;
            case R.id.btnUseOrignal:
                if (cropDialog != null && cropDialog.isShowing()) {
                    cropDialog.cancel();
                }
                // Uploads the uncropped image only when a bitmap was decoded and a connection is
                // present.
                if (selectedBitmap != null) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        uploadImage();
                    } else
                        Util.showNoInternetToast();
                }
                break;
        }
    }

    /**
     * Crops imageUri into a new timestamped .jpeg under a subfolder of app files storage.
     * Free-style cropping lets the user change the aspect ratio, and the result comes back to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop() {
        try {
            String dirPath = Env.currentActivity.getFilesDir().toString();
            File file = new File(dirPath + "/learnhub");
            // mkdirs simply returns false when the folder already exists, so repeated crops reuse
            // it.
            file.mkdirs();
            Uri destinationUri = Uri.fromFile(new File(file, System.currentTimeMillis() + "cropped" + ".jpeg"));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(false);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setFreeStyleCropEnabled(true);

            UCrop.of(imageUri, destinationUri).withOptions(options).start(this, UCrop.REQUEST_CROP);
            if (cropDialog != null && cropDialog.isShowing()) {
                cropDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(NewDoubtActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * A new full-screen dialog with a transparent background is built on every call and stored in
     * pickerDialog, which the camera, gallery and cancel handlers dismiss.
     */
    private void showPickerDialog() {
        pickerDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.cameradialog);

        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cameraButton = pickerDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = pickerDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = pickerDialog.findViewById(R.id.canceldialogbtn);
        pickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pickerDialog.show();
    }

    /**
     * Sends imageFile as the multipart part "file", with a plain-text folder part and the JWT from
     * Config. A 200 response with a body adds the returned upload id and selectedBitmap together
     * and refreshes the thumbnails. Any other response only closes the progress dialog, while a
     * network failure also shows an error snackbar.
     */
    private void uploadImage() {
        try {
            // Without a file nothing is sent, and the user is asked to pick an image.
            if (imageFile == null) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.pick_image),
                        Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                // The folder part is always the plain-text value "1".
                RequestBody folderName = RequestBody.create(MediaType.parse("text/plain"), "1");
                MultipartBody.Part body = null;
                if (imageFile != null) {
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
                } else {
                    body = MultipartBody.Part.createFormData("file", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                }
                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> call = apiService.uploadFileDoubtsStudent(Config.getJwtToken(), body, folderName);

                // Retrofit runs the call in the background and delivers callbacks on the Android
                // main thread, so the adapter can be updated directly here.
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData myData = response.body();
                            if (response.code() == 200) {
                                uploadIds.add(myData.getUpload_id());
                                // selectedBitmap is read when the response arrives, not when the
                                // request started.
                                bitmaps.add(selectedBitmap);
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        // Log error here since request failed
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.server_error_try),
                                Env.currentActivity);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request close the dialog and show
            // the same server-error snackbar as a network failure.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are read by position, in the order requested: camera, write storage, read
        // storage.
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {
            boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeExternalPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readExternalPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            // setupViews runs in both branches, so the form opens even when a permission is
            // refused.
            if (cameraPermission && writeExternalPermission && readExternalPermission) {
                setupViews();
            } else {
                setupViews();
            }
        }
    }

    /**
     * Handles three returns in turn. Camera (0) and gallery (1) results decode the image and pass
     * it to startCrop. The crop result, checked after the switch, is decoded, rotated, compressed,
     * size-checked and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        InputStream ims = null;
        switch (requestCode) {
            // camera capture
            case 0:
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                    if (imageUri != null) {
                        // From API 24 the camera URI is a content URI, so it is read through the
                        // ContentResolver. Older versions decode through Util with the 1080 by
                        // 1080 bounds passed here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                ims = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // If opening the stream failed, ims is null and decodeStream returns
                            // null, so cropping is skipped.
                            selectedBitmap = BitmapFactory.decodeStream(ims);
                        } else {
                            selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, 1080, 1080, Env.currentActivity);
                        }
                        if (selectedBitmap != null) {
                            // The decoded bitmap only confirms the image is readable; startCrop
                            // works from imageUri.
                            if (imageFile != null) {
                                filePath = imageFile.getAbsolutePath();
                                startCrop();
                            }
                        }

                    }
                }
                break;
            // gallery pick
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picked item's URI replaces imageUri, and imageFile is rebuilt from its
                    // resolved filesystem path. If resolving throws, imageFile keeps whatever it
                    // held before.
                    imageUri = data.getData();
                    try {
                        filePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                        imageFile = new File(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG", "datae" + imageUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            ims = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        selectedBitmap = BitmapFactory.decodeStream(ims);
                    } else {
                        selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, 1080, 1080, Env.currentActivity);
                    }
                    if (selectedBitmap != null) {
                        if (imageFile != null) {
                            filePath = imageFile.getAbsolutePath();
                            startCrop();
                        }
                    }
                }
                break;
            default:
                break;

        }
        // Reads the output URI that UCrop placed in the returned intent; this output becomes
        // imageUri for the remaining steps.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            imageUri = resultUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    ims = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                selectedBitmap = BitmapFactory.decodeStream(ims);
            } else {
                selectedBitmap = Util.decodeSampledBitmapFromUri(resultUri, 1080, 1080, Env.currentActivity);
            }
            if (selectedBitmap != null) {
                if (imageFile != null) {
                    // When a source file is known, Util.rotateImageBitmap gets the cropped file's
                    // path and the decoded bitmap and returns the bitmap used from here on.
                    filePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    selectedBitmap = Util.rotateImageBitmap(filePath, selectedBitmap);
                }
                if (selectedBitmap != null) {
                    File file = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                    // Compression starts from the cropped file on disk; its output replaces
                    // imageFile only if it passes the size limit.
                    File file_thumb = Util.compressImage(Env.currentActivity, file);
                    if (file_thumb != null) {
                        // Integer division truncates to whole mebibytes. For example, 11,000,000
                        // bytes gives 10742 and then 10, so it passes, while 11,534,336 bytes
                        // gives exactly 11 and is rejected.
                        long length = (file_thumb.length() / 1024) / 1024;
                        if (length <= 10) {
                            imageFile = file_thumb;
                            if (Util.hasInternet(Env.currentActivity)) {
                                uploadImage();
                            } else
                                Util.showNoInternetToast();
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Image_size_not_grater_10MB), Env.currentActivity);
                        }
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

    }
}
