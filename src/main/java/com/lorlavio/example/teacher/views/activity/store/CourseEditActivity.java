/*
 * Lets a teacher edit an existing course passed in the "courseData" intent extra. The form is
 * filled from that course, and the final price is recomputed whenever the price or percentage
 * changes. Save sends the edited fields to the editCourse endpoint. A new thumbnail goes from
 * camera or gallery through uCrop to an upload, and the URL that comes back replaces the picture
 * field that saveCourse sends. The uploading flag makes Save do nothing until the upload call
 * returns. A successful save returns result code 105 and finishes, while the back key returns 504.
 */
package com.lorlavio.example.teacher.views.activity.store;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseEditActivity extends BaseActivity {


    /**
     * Request code for the camera and storage permission dialog; onRequestPermissionsResult only
     * acts on results carrying this code.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Course being edited; populateFields reads it and saveCourse takes its id from it. It is null
     * when the extra is absent, and then both of those calls throw inside their try blocks and the
     * exceptions are caught.
     */
    private StoreTeacherData.CoursesBean course = null;
    private TextInputEditText nameInput, priceInput, percentageInput;
    private TextInputEditText descriptionInput;
    private TextView cameraButton, galleryButton, cancelButton, finalPriceView, saveView;
    private Dialog pickerDialog, cropDialog;
    private ImageButton backButton;
    private DisplayImageOptions displayOptions;
    /**
     * Source URI for the next crop: set to the camera output file or the gallery pick, then
     * replaced by the crop output URI once cropping returns.
     */
    private Uri imageUri;
    private MaterialButton editButton;

    private Bitmap bitmap = null;
    /**
     * File behind the current image: the camera's target file, the gallery pick's resolved path,
     * and after cropping the cropped file that is uploaded.
     */
    private File imageFile;
    private String filePath;
    private CoordinatorLayout rootLayout;
    private Toolbar toolbar;
    /**
     * Picture value sent on save; it starts as the course's existing picture and is replaced by
     * the URL returned from a successful upload, so saving without a new image sends the old value
     * back.
     */
    private String picture = "";
    private ImageView thumbnail;
    /**
     * True while an upload call is in flight; the Save click is ignored until either callback or
     * the catch block resets it.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_edit);
        course = getIntent().hasExtra("courseData") ? (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("courseData") : null;

        // onCreate already runs on the UI thread, so runOnUiThread runs initViews immediately,
        // before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when camera, write-storage and read-storage are all granted; the first one
     * missing returns false, and onClick then asks for all three.
     */
    private boolean hasPermissions() {
        int res;
        //array of permission to be checked
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perms : permissions) {
            res = ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts uCrop on the imageUri field rather than on the passed bitmap, and writes the result
     * into the app's private files directory under courseapp; the cropped image comes back in
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Bitmap originalImage) {
        try {
            String filesDirPath = Env.currentActivity.getFilesDir().toString();
            // mkdirs does nothing when the folder already exists, so every crop can call it.
            File folder = new File(filesDirPath + "/" + "courseapp");
            folder.mkdirs();
            // The millisecond timestamp keeps successive crop outputs from overwriting each other.
            String strStickerId = System.currentTimeMillis() + "cropped.jpeg";
            Uri outputFileUri = Uri.fromFile(new File(folder, strStickerId));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            //aspect ratio options
            options.setFreeStyleCropEnabled(true);
            options.setShowCropFrame(true);
            options.setHideBottomControls(true);
            // Free-style cropping without bottom controls, with the result capped at 1080 by 1080
            // pixels.
            UCrop.of(imageUri, outputFileUri).withOptions(options).withMaxResultSize(1080, 1080).start(this, UCrop.REQUEST_CROP);
            if (cropDialog != null && cropDialog.isShowing()) {
                cropDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the four fields in the order name, description, price, percentage and shows a
     * snackbar for the first empty one only; nothing is sent until all four are filled.
     */
    private void saveCourse() {
        try {
            String touchEditName = nameInput.getText().toString().trim();
            String touchEditDescription = descriptionInput.getText().toString().trim();
            String touchEditPrice = priceInput.getText().toString().trim();
            String touchEditPercentage = percentageInput.getText().toString().trim();

            if (TextUtils.isEmpty(touchEditName)) {
                nameInput.setSelection(0);
                Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.please_enter_course_name), Env.currentActivity);
            } else if (TextUtils.isEmpty(touchEditDescription)) {
                Util.showErrorSnackBar(rootLayout, getResources().getString(R.string._plz_description), Env.currentActivity);
            } else if (TextUtils.isEmpty(touchEditPrice)) {
                Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.please_enter_price), Env.currentActivity);
            } else if (TextUtils.isEmpty(touchEditPercentage)) {
                Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.please_enter_per), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                // Sends the trimmed fields with the course id and the current picture value, which
                // is either the existing picture or the last uploaded URL.
                Call<GenericData> call = apiService.editCourse(Config.getJwtToken(), touchEditName, course.get_id(), touchEditPrice, touchEditDescription, "" + touchEditPercentage, picture);
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData data = response.body();
                            // Only an HTTP 200 with a parsed body counts as success; any other
                            // response just closes the progress dialog and leaves the form open.
                            if (response.code() == 200) {
                                Util.showSuccessSnackBar(rootLayout, data.getStatus(), Env.currentActivity);
                                // The one-second delay keeps the success snackbar visible before
                                // the activity closes with result 105, which
                                // CoursePerformanceActivity passes on to its own caller.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(105);
                                        finish();
                                        Util.endAct(Env.currentActivity);
                                    }
                                }, 1000);
                                Util.showSuccessSnackBar(rootLayout, data.getStatus(), Env.currentActivity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                        // On a network failure only the dialog closes; the form keeps its input,
                        // so Save can be tapped again.
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                    }
                });
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and sends the edit, save and back clicks to onClick. It then fills the form
     * from course and attaches the price watchers.
     */
    private void initViews() {
        try {


            thumbnail = (ImageView) findViewById(R.id.imvThumbNail);
            rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            editButton = (MaterialButton) findViewById(R.id.mbEdit);

            nameInput = (TextInputEditText) findViewById(R.id.txtName);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            priceInput = (TextInputEditText) findViewById(R.id.txtPrice);
            percentageInput = (TextInputEditText) findViewById(R.id.txtPercantage);
            finalPriceView = (TextView) findViewById(R.id.txtFinalPrice);
            saveView = (TextView) findViewById(R.id.txtSave);

            descriptionInput = (TextInputEditText) findViewById(R.id.batch_desc);

            backButton = (ImageButton) findViewById(R.id.imbBack);
            editButton.setOnClickListener(this);
            saveView.setOnClickListener(this);

            backButton.setOnClickListener(this);


            // Runs before the watchers are attached, so setting the initial price and percentage
            // does not call updateFinalPrice; populateFields sets the final price itself.
            populateFields(course);


            // Any edit to the price or the percentage recalculates the final price through
            // updateFinalPrice.
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateFinalPrice();
                }
            });

            percentageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateFinalPrice();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the same three permissions hasPermissions checks; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(CourseEditActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * Fills the form from the course; a non-empty name also becomes the toolbar title.
     */
    private void populateFields(StoreTeacherData.CoursesBean course) {
        try {

            // Keeping the existing picture here lets a save without a new image send the old
            // picture back.
            if (!TextUtils.isEmpty(course.getPicture())) {
                picture = course.getPicture();
                ImageLoader.getInstance().displayImage("https://api2.courseapp.example/" + course.getPicture(), thumbnail, displayOptions);
            }
            if (!TextUtils.isEmpty(course.getName())) {
                nameInput.setText(course.getName());
                toolbar.setTitle(course.getName());
            }
            descriptionInput.setText(course.getDescription());

            // Price fields are filled only for a course whose type is set, is not free, and has a
            // cost; any other course shows 0 for price, percentage and final price.
            if (!TextUtils.isEmpty(course.getType()) && !course.getType().equalsIgnoreCase("free") && course.getCost() != null) {
                priceInput.setText("" + course.getCost().getBase());
                percentageInput.setText("" + course.getCost().getDiscount());
                float originalPrice = 0f;

                // The discount amount is rounded to whole units: base 999 at 10% gives 99.9, which
                // rounds to 100, for a final 899. Because originalPrice is a float, that shows as
                // ₹899.0. A zero or negative amount leaves the base price unchanged.
                float percentagePrice = Math.round((course.getCost().getDiscount() / 100f) * course.getCost().getBase());
                if (percentagePrice > 0f) {
                    originalPrice = course.getCost().getBase() - percentagePrice;
                } else {
                    originalPrice = course.getCost().getBase();
                }
                finalPriceView.setText("₹" + originalPrice);
            } else {
                priceInput.setText("0");
                percentageInput.setText("0");
                finalPriceView.setText(Util.showInCurrency(String.valueOf(0)));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes the final price with the same rounding as populateFields but in whole integers:
     * 500 at 15% gives 75 off, so the final price is 425. An empty field returns without touching
     * the view. Text that is not a whole number makes parseInt throw; the exception is caught and
     * the previous value stays.
     */
    private void updateFinalPrice() {
        try {
            if (TextUtils.isEmpty(priceInput.getText().toString().trim())) {
                return;
            } else if (TextUtils.isEmpty(percentageInput.getText().toString().trim())) {
                return;
            }


            int basePrice = Integer.parseInt(priceInput.getText().toString().trim());
            int percentage = Integer.parseInt(percentageInput.getText().toString().trim());

            int originalPrice = 0;

            int percentagePrice = Math.round((percentage / 100f) * basePrice);
            if (percentagePrice > 0) {
                originalPrice = basePrice - percentagePrice;
            } else {
                originalPrice = basePrice;
            }
            finalPriceView.setText(Util.showInCurrency(String.valueOf(originalPrice)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the camera, gallery and cancel chooser as a full-screen dialog with a transparent
     * background. Its buttons are handled in onClick, and each choice cancels the dialog.
     */
    private void showImagePicker() {
        pickerDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.cameradialog);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraButton = (TextView) pickerDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = (TextView) pickerDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = (TextView) pickerDialog.findViewById(R.id.canceldialogbtn);
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pickerDialog.show();
    }

    private void uploadImage(File file) {
        try {
            MultipartBody.Part image = null;

            if (file != null) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            } else {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                image = MultipartBody.Part.createFormData("file", "", requestBody);
            }
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiService.uploadFileForStore(Config.getJwtToken(), image);
            // Set before enqueue so that a Save tap during the upload is ignored; both callbacks
            // clear it.
            uploading = true;
            Util.showProDialog(Env.currentActivity);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                    uploading = false;
                    Util.dismissProDialog();
                    if (response.body() != null) {
                        GenericData data = response.body();
                        if (data != null) {
                            // Success here is read from the body's code, whereas saveCourse checks
                            // the HTTP status.
                            if (data.getCode() == 200) {
                                picture = data.getUrl();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                    uploading = false;
                    Util.dismissProDialog();
                    Log.e("fail", t.toString());
                }
            });
        } catch (Exception e) {
            uploading = false;
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }

    /**
     * Handles three results: 0 from the camera, 1 from the gallery and UCrop.REQUEST_CROP from the
     * cropper. Camera and gallery images are decoded only to confirm they can be read before
     * cropping starts. The crop result is decoded, shown and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                if (imageUri != null) {
                    InputStream imageStream = null;
                    // From Android N the URI is read through the content resolver; older versions
                    // use the sampled decode sized to the thumbnail.
                    if (currentapiVersion >= Build.VERSION_CODES.N) {
                        try {
                            imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    } else {
                        bitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbnail.getWidth(), thumbnail.getHeight(), Env.currentActivity);
                    }
                    // Cropping starts only when the image decoded and a file is known; for the
                    // camera that file is the one created in onClick.
                    if (bitmap != null && imageFile != null) {
                        filePath = imageFile.getAbsolutePath();
                        startCrop(bitmap);
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picked URI becomes the crop source, and its resolved path becomes imageFile.
                // If resolving throws, imageFile keeps its previous value; when that is null, the
                // crop is not started.
                imageUri = data.getData();
                try {
                    filePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    imageFile = new File(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TAG", "datae" + imageUri);
                InputStream imageStream = null;
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    try {
                        imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(imageStream);
                } else {
                    bitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbnail.getWidth(), thumbnail.getHeight(), Env.currentActivity);
                }
                if (bitmap != null && imageFile != null) {
                    filePath = imageFile.getAbsolutePath();
                    startCrop(bitmap);
                }
            }
        }
        // Checked after the branches above because the crop request code is separate from 0 and 1.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);
            InputStream imageStream = null;
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeStream(imageStream);
            } else {
                bitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbnail.getWidth(), thumbnail.getHeight(), Env.currentActivity);
            }
            if (bitmap != null) {
                // The rotation correction, which works from the file path, runs only when an
                // earlier step set imageFile.
                if (imageFile != null) {
                    filePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    bitmap = Util.rotateImageBitmap(filePath, bitmap);
                }
                if (bitmap != null) {
                    thumbnail.setImageBitmap(bitmap);
                    // imageFile now names the cropped output, which is the file that gets
                    // uploaded.
                    imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                    uploadImage(imageFile);

                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    public void onBackPressed() {
        // 504 tells the caller the editor was left with the back key; the toolbar back button
        // finishes without setting a result, which leaves the default cancelled result.
        setResult(504);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int sdkVer = Build.VERSION.SDK_INT;
        switch (v.getId()) {
            // Shows the uncropped bitmap in the thumbnail without cropping or uploading it.
            case R.id.btnUseOrignal:
                if (cropDialog != null && cropDialog.isShowing()) {
                    cropDialog.cancel();
                }
                if (bitmap != null) {
                    thumbnail.setImageBitmap(bitmap);
                }
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbEdit:
                //Dialog for camera
                if (sdkVer >= Build.VERSION_CODES.M) {
                    if (hasPermissions()) {
                        showImagePicker();
                    } else {
                        requestCameraPermissions();
                    }
                } else {
                    showImagePicker();
                }
                break;
            case R.id.txtSave:
                // A save tap during an upload is dropped, so the request never goes out while
                // picture is about to change.
                if (uploading) {
                    break;
                }
                if (Util.hasInternet(Env.currentActivity)) {
                    saveCourse();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.cameradialogbtn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera writes its photo into this new file in the app's files directory, and
                // imageFile keeps it for the result handler.
                imageFile = new File(Env.currentActivity.getFilesDir(), "courseapp" + System.currentTimeMillis() + ".jpg");
                if (sdkVer >= Build.VERSION_CODES.N) {
                    // From Android N a file URI cannot be handed to another app, so a FileProvider
                    // content URI with the packageName.provider authority is used instead.
                    imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                } else {

                    imageUri = Uri.fromFile(imageFile);
                }
                Log.d("TAG", "outputFileUri intent" + imageUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The photo comes back in onActivityResult with request code 0.
                startActivityForResult(intent, 0);
                pickerDialog.cancel();
                break;
            case R.id.gallerydialogbtn:
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("image/*");
                // The pick comes back with request code 1 and the chosen URI in the intent data.
                startActivityForResult(intent1, 1);
                pickerDialog.cancel();
                break;
            case R.id.canceldialogbtn:
                pickerDialog.cancel();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens when camera access is granted, even if the storage permissions were
        // denied; those two results are only logged.
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {
            boolean PermissionCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean permissionWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean permissonRead = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (PermissionCamera) {
                showImagePicker();
            } else {
                Log.d("TAG", "camera permission denied" + permissionWrite + permissonRead);
            }
        }
    }
}
