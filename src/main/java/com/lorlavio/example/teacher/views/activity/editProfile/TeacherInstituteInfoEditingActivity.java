/*
 * Lets a teacher edit the institute profile: onCreate builds the views, then fills the text fields
 * and logo from an institute record passed in the launching intent. On save, each field's trimmed
 * text is compared with the stored value, and only new or changed non-empty values go into
 * updatedFields, which is sent to the server through Retrofit. A separate path checks camera and
 * storage permissions, opens the gallery, sends the picked image to UCrop for a square crop, shows
 * the result and uploads it as multipart. A success from either upload sets hasUpdates, and back
 * navigation then returns RESULT_OK to the caller.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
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
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherInstituteInfoEditingActivity extends BaseActivity {

    private APIInterface apiInterface;

    private TextInputEditText nameInput, addressInput, addressPinCodeInput, emailInput;
    private TextInputEditText contactNumberInput, websiteInput, tickerInput;
    private TextInputEditText youtubeInput, instagramInput, telegramInput, facebookInput;
    
    private CircleImageView logoImage;
    private MaterialButton uploadLogoButton, saveButton;
    
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Record read from the "instituteInfo" intent extra. When it is null, saveChanges has nothing
     * to compare against, so every non-empty field is treated as changed.
     */
    private UserProfileResponseData.UserBean.InstituteIdBean instituteInfo;

    /**
     * Holds the gallery pick first and is then replaced by the UCrop output; startImageCrop reads
     * it as the crop source, so it must be set before that call.
     */
    private Uri imageUri;
    private Bitmap logoBitmap = null;
    /**
     * File resolved from the gallery pick, later replaced by the saved copy of the cropped bitmap;
     * uploadLogo sends whatever file it holds at that moment.
     */
    private File imageFile;
    private String imagePath;
    private Dialog progressDialog;
    private DisplayImageOptions displayOptions;
    /**
     * Keys are the server's field names (ticker, name, address, address_pin_code, contact_number,
     * email, website, telegram, facebook, instagram, youtube). It is cleared only at the start of
     * saveChanges, so the callback of uploadInstituteInfo still reads the map that was sent.
     */
    private HashMap<String, String> updatedFields = new HashMap<>();
    /**
     * Set only by a successful info or logo upload; onBackPressed reads it to decide whether to
     * report RESULT_OK.
     */
    private boolean hasUpdates = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_instittute_info_editing_actiivty);

        // onCreate already runs on the UI thread, and there runOnUiThread runs the Runnable at
        // once. So the views and displayOptions exist before populateFields reads them below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            // A missing extra leaves instituteInfo null. An extra of another type throws
            // ClassCastException, which the catch swallows, so the form simply stays empty.
            instituteInfo = (UserProfileResponseData.UserBean.InstituteIdBean) getIntent().getSerializableExtra("instituteInfo");

            if (instituteInfo != null) {
                populateFields();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
                // Caches the logo in memory and on disk and applies the EXIF orientation;
                // populateFields passes these options to ImageLoader.
                displayOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            
                // One Retrofit service shared by the text upload and the logo upload.
                apiInterface = APIClient.getClient().create(APIInterface.class);

            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            nameInput = findViewById(R.id.tvUsername);
            websiteInput = findViewById(R.id.tvWebsite);
            facebookInput = findViewById(R.id.tvfacebook);
            addressInput = findViewById(R.id.tvAddress);
            youtubeInput = findViewById(R.id.tvyoutube);
            instagramInput = findViewById(R.id.tvinstagram);
            emailInput = findViewById(R.id.tvEmail);
            addressPinCodeInput = findViewById(R.id.tvAddressPinCode);
            contactNumberInput = findViewById(R.id.tvContactNumber);
            tickerInput = findViewById(R.id.tvTicker);
            telegramInput = findViewById(R.id.tvtelegram);

            logoImage = findViewById(R.id.ivCoachingLogo);
            uploadLogoButton = findViewById(R.id.uploadLogoBtn);
            saveButton = findViewById(R.id.saveBtn);
            backButton = findViewById(R.id.backBtn);

            // The activity itself is the listener; onClick dispatches by view id.
            backButton.setOnClickListener(this);
            uploadLogoButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateFields() {
        try {
            // A field is set only when its stored value is non-null, so a missing value leaves the
            // layout's empty field. The social fields also need a non-null social_media object.
            if (instituteInfo.getTicker() != null) {
                tickerInput.setText(instituteInfo.getTicker());
            }
            if (instituteInfo.getName() != null) {
                nameInput.setText(instituteInfo.getName());
            }
            if (instituteInfo.getAddress() != null) {
                addressInput.setText(instituteInfo.getAddress());
            }
            if (instituteInfo.getAddress_pin_code() != null) {
                addressPinCodeInput.setText(instituteInfo.getAddress_pin_code());
            }
            if (instituteInfo.getContact_number() != null) {
                contactNumberInput.setText(instituteInfo.getContact_number());
            }
            if (instituteInfo.getContact_info() != null && instituteInfo.getContact_info().getEmail() != null) {
                emailInput.setText(instituteInfo.getContact_info().getEmail());
            }
            if (instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getWebsite() != null) {
                websiteInput.setText(instituteInfo.getSocial_media().getWebsite());
            }

            if (instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getYoutube() != null) {
                youtubeInput.setText(instituteInfo.getSocial_media().getYoutube());
            }
            if (instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getFacebook() != null) {
                facebookInput.setText(instituteInfo.getSocial_media().getFacebook());
            }
            if (instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getInstagram() != null) {
                instagramInput.setText(instituteInfo.getSocial_media().getInstagram());
            }
            if (instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getTelegram() != null) {
                telegramInput.setText(instituteInfo.getSocial_media().getTelegram());
            }
            if (instituteInfo.getPicture() != null) {
                // Forms the logo URL by prefixing the stored picture path with a fixed server
                // base.
                final String IMAGEURL = "https://api2.institute.example/" + instituteInfo.getPicture();
                ImageLoader.getInstance().displayImage(IMAGEURL, logoImage, displayOptions);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies back only name, address and pin code. Other keys sent in updatedFields leave
     * instituteInfo unchanged, so saving the same ticker or email again still counts as a change.
     */
    private void applyUpdatesToInstituteInfo() {
        try {
            if (instituteInfo != null) {
                if (updatedFields.containsKey("name")) {
                    instituteInfo.setName(updatedFields.get("name"));
                }
                if (updatedFields.containsKey("address")) {
                    instituteInfo.setAddress(updatedFields.get("address"));
                }
                if (updatedFields.containsKey("address_pin_code")) {
                    instituteInfo.setAddress_pin_code(updatedFields.get("address_pin_code"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.uploadLogoBtn:
                pickImageWithPermission();
                break;
            case R.id.saveBtn:
                saveChanges();
                break;
        }
    }

    /**
     * For ticker, name, address, pin code, contact number and email, empty input is skipped, never
     * sent as a clearing value. For example, with stored name "ABC", input " ABC " trims to "ABC"
     * and adds nothing, while "ABD" adds name=ABD.
     */
    private void saveChanges() {
        updatedFields.clear();
        //ticker
        if (!tickerInput.getText().toString().trim().equals("")) {
            if (instituteInfo != null && instituteInfo.getTicker() != null) {
                if (!tickerInput.getText().toString().trim().equals(instituteInfo.getTicker())) {
                    updatedFields.put("ticker", tickerInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("ticker", tickerInput.getText().toString().trim());

            }
        }
        //name
        if (!nameInput.getText().toString().trim().equals("")) {
            if (instituteInfo != null && instituteInfo.getName() != null) {
                if (!nameInput.getText().toString().trim().equals(instituteInfo.getName())) {
                    updatedFields.put("name", nameInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("name", nameInput.getText().toString().trim());

            }
        }
        //address
        if (!addressInput.getText().toString().trim().equals("")) {
            if (instituteInfo != null && instituteInfo.getAddress() != null) {
                if (!addressInput.getText().toString().trim().equals(instituteInfo.getAddress())) {
                    updatedFields.put("address", addressInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("address", addressInput.getText().toString().trim());

            }
        }
        //Pin code
        if (!addressPinCodeInput.getText().toString().trim().equals("")) {
            if (instituteInfo != null && instituteInfo.getAddress_pin_code() != null) {
                if (!addressPinCodeInput.getText().toString().trim().equals(instituteInfo.getAddress_pin_code())) {
                    updatedFields.put("address_pin_code", addressPinCodeInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("address_pin_code", addressPinCodeInput.getText().toString().trim());

            }
        }
        //contact number
        if (!contactNumberInput.getText().toString().trim().equals("")) {
            // The number must be exactly 10 characters after trimming. For example, "12345" has
            // length 5, so the snackbar shows and the whole save stops, even though earlier fields
            // were already collected.
            if (contactNumberInput.getText().toString().trim().length() != 10) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_10_Digit_Mobile_Number), Env.currentActivity);
                return;
            }
            if (instituteInfo != null && instituteInfo.getContact_number() != null) {
                if (!contactNumberInput.getText().toString().trim().equals(instituteInfo.getContact_number())) {
                    updatedFields.put("contact_number", contactNumberInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("contact_number", contactNumberInput.getText().toString().trim());

            }
        }
        //email
        if (!emailInput.getText().toString().trim().equals("")) {
            // An invalid non-empty email also aborts the whole save, before anything is sent.
            if (!Util.isValidEmail(emailInput.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, "Please enter correct Email id", Env.currentActivity);
                return;
            }

            if (instituteInfo != null && instituteInfo.getContact_info() != null && instituteInfo.getContact_info().getEmail() != null) {
                if (instituteInfo.getContact_info() != null && !emailInput.getText().toString().trim().equals(instituteInfo.getContact_info().getEmail())) {
                    updatedFields.put("email", emailInput.getText().toString().trim());
                }
            } else {
                updatedFields.put("email", emailInput.getText().toString().trim());

            }
        }
        //website
        if (instituteInfo != null && instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getWebsite() != null) {
            if (instituteInfo.getSocial_media() != null && !websiteInput.getText().toString().trim().equals(instituteInfo.getSocial_media().getWebsite())) {
                if (!TextUtils.isEmpty(websiteInput.getText().toString().trim())) {
                    updatedFields.put("website", websiteInput.getText().toString().trim());
                }

            }
        } else {
            if (!TextUtils.isEmpty(websiteInput.getText().toString().trim())) {
                updatedFields.put("website", websiteInput.getText().toString().trim());

            }

        }

        if (instituteInfo != null && instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getTelegram() != null) {
            if (instituteInfo.getSocial_media() != null && !telegramInput.getText().toString().trim().equals(instituteInfo.getSocial_media().getTelegram())) {
                if (!TextUtils.isEmpty(telegramInput.getText().toString().trim())) {
                    updatedFields.put("telegram", telegramInput.getText().toString().trim());
                }

            }
        } else {
            if (!TextUtils.isEmpty(telegramInput.getText().toString().trim())) {
                updatedFields.put("telegram", telegramInput.getText().toString().trim());

            }

        }

        if (instituteInfo != null && instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getFacebook() != null) {
            if (instituteInfo.getSocial_media() != null && !facebookInput.getText().toString().trim().equals(instituteInfo.getSocial_media().getFacebook())) {
                if (!TextUtils.isEmpty(facebookInput.getText().toString().trim())) {
                    updatedFields.put("facebook", facebookInput.getText().toString().trim());
                }

            }
        } else {
            if (!TextUtils.isEmpty(facebookInput.getText().toString().trim())) {
                updatedFields.put("facebook", facebookInput.getText().toString().trim());

            }

        }

        //Instagram
        if (instituteInfo != null && instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getInstagram() != null) {
            if (instituteInfo.getSocial_media() != null && !instagramInput.getText().toString().trim().equals(instituteInfo.getSocial_media().getInstagram())) {
                if (!TextUtils.isEmpty(instagramInput.getText().toString().trim())) {
                    updatedFields.put("instagram", instagramInput.getText().toString().trim());
                }

            }
        } else {
            if (!TextUtils.isEmpty(instagramInput.getText().toString().trim())) {
                updatedFields.put("instagram", instagramInput.getText().toString().trim());

            }

        }

        //Youtube
        if (instituteInfo != null && instituteInfo.getSocial_media() != null && instituteInfo.getSocial_media().getYoutube() != null) {
            if (instituteInfo.getSocial_media() != null && !youtubeInput.getText().toString().trim().equals(instituteInfo.getSocial_media().getYoutube())) {
                if (!TextUtils.isEmpty(youtubeInput.getText().toString().trim())) {
                    updatedFields.put("youtube", youtubeInput.getText().toString().trim());
                }

            }
        } else {
            if (!TextUtils.isEmpty(youtubeInput.getText().toString().trim())) {
                updatedFields.put("youtube", youtubeInput.getText().toString().trim());

            }

        }

        // The request is made only when at least one field changed. The progress dialog shown here
        // is dismissed in the callbacks of uploadInstituteInfo or in its catch.
        if (updatedFields.size() > 0) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                uploadInstituteInfo();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Please_Provide_Proper_Values), Env.currentActivity);
        }
    }

    private void uploadInstituteInfo() {
        try {
            // Sends the JWT and the same map object that applyUpdatesToInstituteInfo later reads
            // on success.
            Call<ResponceClass>call=apiInterface.teacherProfileInstituteUpdateResponse(Config.getJwtToken(), updatedFields);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass chr = response.body();
                    // Success needs both a parsed body and code 200 inside it. A non-2xx HTTP
                    // response leaves body() null and falls through to the server-error snackbar.
                    if (chr != null && chr.getCode() == 200) {
                        hasUpdates = true;
                        applyUpdatesToInstituteInfo();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            // No callback will run if building or enqueuing the call throws, so the dialog is
            // dismissed here.
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches requestCameraAndStoragePermissions. The results follow that
        // request's order: camera, write, read. All three must be granted before the picker opens.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean isCameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean isWriteGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean isReadGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (isCameraGranted && isWriteGranted && isReadGranted) {
                openImagePicker();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, "Permission denied", Env.currentActivity);
            }
        }
    }

    private void pickImageWithPermission() {
        // Below API 23 this method does nothing, so the upload button has no effect there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (hasCameraAndStoragePermissions()) {
                openImagePicker();
            } else {
                requestCameraAndStoragePermissions();
            }
        }
    }

    private void requestCameraAndStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    private boolean hasCameraAndStoragePermissions() {
        // Each of the three permissions is checked separately, and the result is true only when
        // all of them are granted.
        int cameraPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return cameraPermission == PackageManager.PERMISSION_GRANTED &&
                writeStoragePermission == PackageManager.PERMISSION_GRANTED &&
                readStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void openImagePicker() {
        try {
            // Opens the gallery for any image type. Its result arrives in onActivityResult with
            // request code 1, which is separate from the permission callback that uses the same
            // number.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);


        // Gallery result: the path is resolved into imageFile, and the bitmap is decoded. Only
        // when both succeed does the crop start.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imageUri = data.getData();
            try {
                imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                imageFile = new File(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("TAG", "datae" + imageUri);
            // From API 24 the full stream is decoded. Older versions use a sampled decode sized to
            // logoImage's current width and height.
            if (currentAPIVersion >= Build.VERSION_CODES.N) {
                InputStream imageStream = null;
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                logoBitmap = BitmapFactory.decodeStream(imageStream);


            } else {

                logoBitmap = Util.decodeSampledBitmapFromUri(imageUri, logoImage.getWidth(), logoImage.getHeight(), Env.currentActivity);
            }

            if (logoBitmap != null && imageFile != null) {
                imagePath = imageFile.getAbsolutePath();

                // UCrop starts asynchronously and this call returns at once. The cropped image
                // comes back to this method under UCrop.REQUEST_CROP.
                startImageCrop();
                logoBitmap = Util.rotateImageBitmap(imagePath, logoBitmap);
            }
        }

        // Crop result: the output URI becomes imageUri and is decoded the same way as a gallery
        // pick.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            imageUri = resultUri;

            if (currentAPIVersion >= Build.VERSION_CODES.N) {
                InputStream imageStream = null;
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                logoBitmap = BitmapFactory.decodeStream(imageStream);
            } else {
                logoBitmap = Util.decodeSampledBitmapFromUri(resultUri, logoImage.getWidth(), logoImage.getHeight(), Env.currentActivity);
            }

            // Rotation is applied only when a file from the earlier pick exists. The path is then
            // resolved from the crop output URI.
            if (logoBitmap != null && imageFile != null) {
                imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                logoBitmap = Util.rotateImageBitmap(imagePath, logoBitmap);
            }

            // The bitmap is shown and saved through Util.getImageUri, and that saved copy, not the
            // crop output file, becomes imageFile for uploadLogo.
            if (logoBitmap != null) {
                logoImage.setImageBitmap(logoBitmap);
                Uri savedImageUri = Util.getImageUri(Env.currentActivity.getApplicationContext(), logoBitmap);

                imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, savedImageUri));
                uploadLogo();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);

        }
    }

    /**
     * Builds a two-part multipart request: a "file" part with the image and a plain-text "photo"
     * label, both sent with the JWT.
     */
    private void uploadLogo() {
        try {
            Util.showProDialog(Env.currentActivity);
            RequestBody photoId = RequestBody.create(MediaType.parse("text/plain"), "photo");
            MultipartBody.Part body = null;

            // With no file, an empty "file" part with an empty name is still sent, so the request
            // keeps the same shape.
            if (imageFile != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
            } else {
                RequestBody attachmentEmpty = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                body = MultipartBody.Part.createFormData("file", "", attachmentEmpty);
            }

            Call<ImageUploadResponse> call = apiInterface.teacherInstituteDocumentUpdateResponse(Config.getJwtToken(), body, photoId);
            call.enqueue(new Callback<ImageUploadResponse>() {
                @Override
                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                    Util.dismissProDialog();
                    // Assigning the body to ResponceClass compiles only because
                    // ImageUploadResponse is a ResponceClass subtype. Success needs a non-null
                    // body with code 200, as for the text upload.
                    ResponceClass chr = response.body();
                    if (chr != null && chr.getCode() == 200) {
                        hasUpdates = true;

                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                    // On failure the snackbar is shown before the dialog is dismissed; the text
                    // upload dismisses first.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Request_Failed), Env.currentActivity);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    /**
     * The crop target is a new file in the app's internal files directory. Its name, current
     * milliseconds plus "cropped.jpeg", gives each crop a fresh file; mkdirs does nothing if the
     * folder already exists.
     */
    private void startImageCrop() {
        try {

            String root = Env.currentActivity.getFilesDir().toString();
            File myDir = new File(root + "/instituteapp");
            myDir.mkdirs();
            String fname = System.currentTimeMillis() + "cropped" + ".jpeg";
            File file = new File(myDir, fname);

            Uri copyFilePath = Uri.fromFile(file);

            UCrop.Options options = new UCrop.Options();

            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

            options.setHideBottomControls(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);

            // Forces a 1:1 crop of at most 1080 by 1080 pixels and delivers the result to
            // onActivityResult with UCrop.REQUEST_CROP.
            UCrop.of(imageUri, copyFilePath)
                    .withOptions(options)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(1080, 1080)
                    .start(TeacherInstituteInfoEditingActivity.this, UCrop.REQUEST_CROP);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After a successful upload, the activity finishes with RESULT_OK and an empty intent, so
        // the caller can reload the profile. Otherwise the default back handling runs without
        // setting a result.
        if (hasUpdates) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
