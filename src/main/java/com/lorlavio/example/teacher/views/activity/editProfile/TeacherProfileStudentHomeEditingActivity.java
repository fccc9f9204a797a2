/*
 * Lets a teacher replace any of five student-home banner images, uploading each new image as soon
 * as it is cropped. Existing banners come from a serialized InstituteIdBean extra and are loaded
 * from the server by path. Tapping a banner stores its slot name in selectedBanner. The flow then
 * runs a permission check, a gallery pick with request code 1, a 16:9 UCrop crop into app storage,
 * and finally display plus a multipart upload tagged with that slot name. selectedBanner, imageUri
 * and imageFile carry state across these asynchronous steps, and selectedBanner is also kept in
 * the saved instance state. Both back paths set result code 1011.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.ImageUploadResponse;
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

public class TeacherProfileStudentHomeEditingActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    /**
     * Memory and disk caching with EXIF orientation applied, shared by every banner load.
     */
    private DisplayImageOptions displayOptions;
    private APIInterface apiInterface;
    /**
     * Holds the stored banner paths passed in by the caller; read only by loadBanners.
     */
    private UserProfileResponseData.UserBean.InstituteIdBean instituteInfo;

    /**
     * Local file behind the chosen image; after cropping it points at the cropped file, which is
     * what uploadBanner sends.
     */
    private File imageFile;
    private String imagePath;
    private Dialog progressDialog;
    private ImageButton backButton;
    private boolean bannerUpdated;

    /**
     * Slot name banner1 to banner5. It picks which view shows the crop and is sent as the slot id
     * in the upload.
     */
    private String selectedBanner;

    /**
     * Holds the gallery result first, then is replaced by the UCrop output URI.
     */
    private Uri imageUri;
    private Bitmap bannerBitmap = null;
    private AppCompatImageView bannerImage1, bannerImage2, bannerImage3, bannerImage4, bannerImage5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile_student_home_editing);
        // Restores the slot across recreation, since the activity can be destroyed while the
        // gallery or cropper is in front.
        if (savedInstanceState != null) {
            selectedBanner = savedInstanceState.getString("selectedBanner");
        }

        // Runs at once because onCreate is already on the UI thread, so the views and
        // displayOptions are set before loadBanners uses them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            Intent intent = getIntent();
            // Without this extra no banners are loaded and the views keep whatever the layout
            // shows.
            instituteInfo = (UserProfileResponseData.UserBean.InstituteIdBean) intent.getSerializableExtra("instituteInfo");
            if (instituteInfo != null) {
                loadBanners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        try {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);


            bannerImage1 = findViewById(R.id.ivBanner1);
            bannerImage2 = findViewById(R.id.ivBanner2);
            bannerImage3 = findViewById(R.id.ivBanner3);
            bannerImage4 = findViewById(R.id.ivBanner4);
            bannerImage5 = findViewById(R.id.ivBanner5);

            backButton = findViewById(R.id.backBtn);
            backButton.setOnClickListener(this);

            bannerImage1.setOnClickListener(this);
            bannerImage2.setOnClickListener(this);
            bannerImage3.setOnClickListener(this);
            bannerImage4.setOnClickListener(this);
            bannerImage5.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each banner tap records its slot before starting the pick, because the slot is only read
     * after the gallery and crop results return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBanner1:
                selectedBanner = "banner1";
                pickImage();
                break;
            case R.id.ivBanner2:
                selectedBanner = "banner2";
                pickImage();
                break;
            case R.id.ivBanner3:
                selectedBanner = "banner3";
                pickImage();
                break;
            case R.id.ivBanner4:
                selectedBanner = "banner4";
                pickImage();
                break;
            case R.id.ivBanner5:
                selectedBanner = "banner5";
                pickImage();
                break;
            case R.id.backBtn:
                // 1011 is the same result code onBackPressed sets, so the caller sees one code on
                // both back paths.
                setResult(1011);
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    /**
     * Request code for the three-permission request; its answer arrives in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;


    /**
     * On API 23 and up, opens the gallery when the camera and both storage permissions are
     * granted, and otherwise asks for them first.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions()) {
                openGallery();
            } else {
                requestPermissions();
            }
        }
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 1 is matched in onActivityResult to start the crop.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermissions() {
        int res1 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int res2 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res3 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // All three must be granted; a single denial routes the tap through requestPermissions.
        return res1 == PackageManager.PERMISSION_GRANTED &&
                res2 == PackageManager.PERMISSION_GRANTED &&
                res3 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles two stages in turn. Request code 1 is the gallery pick, which starts the crop;
        // UCrop.REQUEST_CROP is the cropped image, which is shown and uploaded.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageUri = data.getData();

            try {
                // If resolving the path throws, imageFile keeps its previous value; on a first
                // pick it stays null and no crop is started below.
                imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                imageFile = new File(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("TAG", "datae" + imageUri);
            // From API 24 the stream is decoded at full size; older versions decode a copy sampled
            // to the size of the first banner view.
            if (sdkVersion >= Build.VERSION_CODES.N) {
                InputStream inputStream = null;
                try {
                    inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                bannerBitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                bannerBitmap = Util.decodeSampledBitmapFromUri(imageUri, bannerImage1.getWidth(), bannerImage1.getHeight(), Env.currentActivity);
            }

            if (bannerBitmap != null) {
                // Cropping starts only when the bitmap decoded and a file path is known.
                if (imageFile != null) {
                    imagePath = imageFile.getAbsolutePath();
                    startCrop();
                    bannerBitmap = Util.rotateImageBitmap(imagePath, bannerBitmap);
                }
            }
        }


        // This is a separate if, not an else of the gallery branch, so both checks run on every
        // result; only one request code can match.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Reads the cropped file's URI from the UCrop result intent.
            imageUri = UCrop.getOutput(data);
            if (sdkVersion >= Build.VERSION_CODES.N) {
                InputStream inputStream = null;
                try {
                    inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bannerBitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                bannerBitmap = Util.decodeSampledBitmapFromUri(imageUri, bannerImage1.getWidth(), bannerImage1.getHeight(), Env.currentActivity);
            }

            if (bannerBitmap != null) {
                if (imageFile != null) {
                    // Rotation is given the path of the cropped output, resolved from its URI.
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    bannerBitmap = Util.rotateImageBitmap(imagePath, bannerBitmap);
                }
            }


            if (bannerBitmap != null) {
                // The slot recorded in onClick picks the view to update; the same name is sent
                // with the upload.
                if (selectedBanner.equals("banner1")) {
                    bannerImage1.setImageBitmap(bannerBitmap);
                } else if (selectedBanner.equals("banner2")) {
                    bannerImage2.setImageBitmap(bannerBitmap);
                } else if (selectedBanner.equals("banner3")) {
                    bannerImage3.setImageBitmap(bannerBitmap);
                } else if (selectedBanner.equals("banner4")) {
                    bannerImage4.setImageBitmap(bannerBitmap);
                } else if (selectedBanner.equals("banner5")) {
                    bannerImage5.setImageBitmap(bannerBitmap);
                }

                // Points imageFile at the cropped output so the upload sends the cropped image
                // rather than the original gallery file.
                imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                uploadBanner();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    private void startCrop() {
        try {
            // The timestamp prefix gives each crop its own file in an appimages folder under the
            // app's private files directory; mkdirs creates the folder when it is absent.
            String destinationFileName = System.currentTimeMillis() + "cropped.jpeg";
            String filepath = Env.currentActivity.getFilesDir().toString();
            File f = new File(filepath + "/" + "appimages");
            f.mkdirs();

            File file = new File(f, destinationFileName);
            Uri destinationUri = Uri.fromFile(file);

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);

            // Fixes a 16:9 ratio and caps both sides at 1080 pixels, so a full-width result is at
            // most 1080 by about 607. The result comes back through onActivityResult with
            // UCrop.REQUEST_CROP.
            UCrop.of(imageUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(16, 9)
                    .withMaxResultSize(1080, 1080)
                    .start(this, UCrop.REQUEST_CROP);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0) {
            // Indexes follow the order of the array passed in requestPermissions: camera, write
            // storage, read storage.
            boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (cameraPermission && writePermission && readPermission) {
                openGallery();
            } else {
                openGallery();
            }
        }
    }

    /**
     * Sends the image as the file part and selectedBanner as a text part naming the slot; if
     * imageFile is null, an empty part with an empty file name goes instead.
     */
    private void uploadBanner() {
        try {
            Util.showProDialog(Env.currentActivity);

            RequestBody requestBodyBannerId = RequestBody.create(MediaType.parse("text/plain"), selectedBanner);
            MultipartBody.Part multipartBody;

            if (imageFile != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                multipartBody = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
            } else {
                RequestBody attachmentEmpty = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                multipartBody = MultipartBody.Part.createFormData("file", "", attachmentEmpty);
            }

            // Callbacks run on the main thread. The body is assigned to a ResponceClass variable,
            // so ImageUploadResponse is a subtype, and success uses the same code 200 check as the
            // other calls.
            apiInterface.teacherInstituteDocumentUpdateResponse(Config.getJwtToken(), multipartBody, requestBodyBannerId)
                    .enqueue(new Callback<ImageUploadResponse>() {
                        @Override
                        public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                            Util.dismissProDialog();

                            ResponceClass res = response.body();
                            if (res != null && res.getCode() == 200) {
                                // Set only when the server reports code 200.
                                bannerUpdated = true;
                                Util.showSuccessSnackBar(coordinatorLayout,
                                        getResources().getString(R.string.Updated_Successfully),
                                        Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout,
                                        getResources().getString(R.string.server_error),
                                        Env.currentActivity);
                            }
                        }

                        @Override
                        public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                            Util.showErrorSnackBar(coordinatorLayout,
                                    getResources().getString(R.string.server_error),
                                    Env.currentActivity);
                            Util.dismissProDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Only reached if building or enqueueing the request throws; the dialog opened above
            // is closed without showing a message.
            Util.dismissProDialog();
        }
    }

    /**
     * Appends each non-null stored path to the server base address and loads it asynchronously
     * into its slot; null slots are left untouched.
     */
    private void loadBanners() {
        try {
            if (instituteInfo.getStudent_home_banner_1() != null) {
                ImageLoader.getInstance().displayImage(
                        "https://api.appserver.example/" + instituteInfo.getStudent_home_banner_1(),
                        bannerImage1, displayOptions
                );
            }

            if (instituteInfo.getStudent_home_banner_2() != null) {
                ImageLoader.getInstance().displayImage(
                        "https://api.appserver.example/" + instituteInfo.getStudent_home_banner_2(),
                        bannerImage2, displayOptions
                );
            }

            if (instituteInfo.getStudent_home_banner_3() != null) {
                ImageLoader.getInstance().displayImage(
                        "https://api.appserver.example/" + instituteInfo.getStudent_home_banner_3(),
                        bannerImage3, displayOptions
                );
            }

            if (instituteInfo.getStudent_home_banner_4() != null) {
                ImageLoader.getInstance().displayImage(
                        "https://api.appserver.example/" + instituteInfo.getStudent_home_banner_4(),
                        bannerImage4, displayOptions
                );
            }

            if (instituteInfo.getStudent_home_banner_5() != null) {
                ImageLoader.getInstance().displayImage(
                        "https://api.appserver.example/" + instituteInfo.getStudent_home_banner_5(),
                        bannerImage5, displayOptions
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore which slot a pending crop belongs to.
        outState.putString("selectedBanner", selectedBanner);
    }

    @Override
    public void onBackPressed() {
        // Same code as the on-screen back button.
        setResult(1011);
        super.onBackPressed();
    }
}
