/*
 * Lets a parent change their profile picture and email and send both to the server. Tapping the
 * picture button checks the camera and storage permissions, then either requests them or opens a
 * full-screen dialog offering camera, gallery or cancel. A camera capture (request 0) and a
 * gallery pick (request 1) both arrive in onActivityResult, which checks that the image decodes
 * and then passes outputUri to uCrop. The crop result is decoded, rotated, shown and uploaded at
 * once, while the update button uploads the typed email with whatever imageFile currently holds.
 * The fields outputUri, imageFile and selectedBitmap carry state between these callbacks, so each
 * step depends on the step before it having set them.
 */
package com.lorlavio.example.parent.view.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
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

public class Parent_Profile_ProfileTab extends BaseFragment implements View.OnClickListener
{
    /**
     * These three are reassigned from a fresh dialog layout each time showCameraDialog runs, so
     * they only refer to the most recent dialog.
     */
    private TextView cameraButton;
    private TextView galleryButton;
    private TextView cancelButton;
    private Dialog previewDialog;
    private Dialog cameraDialog;
    private APIInterface apiInterface;
    private CircleImageView profileImage;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the current image URI: first the camera target or the picked image, then the cropped
     * output. cropImage reads its source from here.
     */
    private Uri outputUri;
    private String imagePath;
    /**
     * This file goes into the upload. It starts as the camera target or the picked image's path
     * and ends as the cropped file. When it is null, the upload sends an empty file part.
     */
    private File imageFile;
    private Bitmap selectedBitmap = null;
    private TextInputEditText emailEditText;

    /**
     * All three permissions must be granted. If any one is denied this returns false, and the
     * caller then asks for all three again.
     */
    private boolean hasCameraPermissions() {
        int cameraPermissionCheck = ContextCompat
                .checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);

        int filePermissionCheck = ContextCompat
                .checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int filePermissionCheck2 = ContextCompat
                .checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);


        return (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED &&
                filePermissionCheck == PackageManager.PERMISSION_GRANTED &&
                filePermissionCheck2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Starts uCrop with outputUri as the source, so outputUri must be set first. The destination
     * is a new file in the classhub folder on external storage, named with the current
     * milliseconds plus "cropped.jpeg", so each crop gets a new name. The result comes back with
     * UCrop.REQUEST_CROP, which onActivityResult checks for.
     */
    private void cropImage(Bitmap bitmap) {


        try {
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + "/" + "classhub");
            // The return value is ignored because mkdirs returns false when the folder already
            // exists, and only existence matters.
            file.mkdirs();
            Uri destinationUri = Uri.fromFile(new File(file,
                    System.currentTimeMillis() + "cropped.jpeg"));

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor( getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            // A 2:2 ratio gives a square crop, and the output is scaled down to at most 480 by 480
            // pixels.
            UCrop.of(outputUri,  destinationUri)
                    .withOptions(options)
                    .withAspectRatio(2, 2)
                    .withMaxResultSize(480, 480)
                    .start(getActivity(), UCrop.REQUEST_CROP);
            if (previewDialog != null && previewDialog.isShowing())
            {
                previewDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPermissions() {
        // Request code 1 is checked in onRequestPermissionsResult. The result array follows this
        // order: camera, write, read.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Sends a multipart request with the user name, FCM token, email and a "file" part, authorised
     * by the stored JWT. Retrofit delivers the callbacks below on the main thread, so they can
     * touch views.
     */
    private void uploadProfile() {
        try {
            RequestBody requestBodyUserName = RequestBody.create(MediaType.parse("text/plain"), Config.getUserName());
            RequestBody fcmToken = RequestBody.create(MediaType.parse("text/plain"), Config.getFcmToken());

            // The email is read once here, and the callback reuses this same value to decide
            // whether to store it.
            String email = emailEditText.getText().toString().trim();
            RequestBody requestBodyEmail;

            // A blank or invalid entry falls back to the stored email. For example, typing "abc"
            // sends Config.getEmail() instead.
            if(!TextUtils.isEmpty(email) && Util.isValidEmail(email)){
                requestBodyEmail = RequestBody.create(MediaType.parse("text/plain"), email);
            }else {
                requestBodyEmail = RequestBody.create(MediaType.parse("text/plain"), Config.getEmail());
            }

            MultipartBody.Part body;
            // With no image file, an empty part with an empty filename is still sent, so the
            // "file" field is always present.
            if (imageFile != null) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestBody);
            } else {
                body = MultipartBody.Part.createFormData("file", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
            }
            Call<ResponceClass> call = apiInterface.parentProfileUpdateResponse( Config.getJwtToken(), body, requestBodyUserName, fcmToken, requestBodyEmail);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {

                    // The progress dialog is dismissed on every response, whether it succeeded or
                    // not.
                    Util.dismissProDialog();

                    ResponceClass responceClass = response.body();
                    // Success needs both a parsed body and code 200. An HTTP error leaves the body
                    // null and shows the server_error message.
                    if (responceClass != null && responceClass.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                        // The stored email only changes when a valid one was sent
                        if (!TextUtils.isEmpty(email) && Util.isValidEmail(email)) {
                            Config.setEmail(email);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.Request_Failed), Env.currentActivity);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    /**
     * Builds a new dialog on each call. The fragment is the click listener, so onClick handles the
     * three buttons.
     */
    private void showCameraDialog() {
        cameraDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setContentView(R.layout.cameradialog);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraButton = cameraDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = cameraDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = cameraDialog.findViewById(R.id.canceldialogbtn);
        cameraDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        cameraDialog.show();
    }


    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_profile_profile_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            MaterialButton uploadButton = view.findViewById(R.id.updateBtn);
            AppCompatImageButton ibPicture = view.findViewById(R.id.ibUpdateProfilePicture);
            // These views and apiInterface are only set here, so uploadProfile and the result
            // handlers need onViewCreated to have run first.
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            profileImage = view.findViewById(R.id.civUpdateProfilePicture);
            emailEditText = view.findViewById(R.id.student_email);
            apiInterface = APIClient.getClient().create(APIInterface.class);
            uploadButton.setOnClickListener(this);
            ibPicture.setOnClickListener(this);

            // The field is prefilled only when an email is already stored.
            if(!TextUtils.isEmpty(Config.getEmail())){
                emailEditText.setText(Config.getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Matches the code used in requestCameraPermissions. If any of the three is denied, the
        // request is repeated.
        if (requestCode == 1)
        {
            if (grantResults.length > 0) {
                boolean cameraPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                boolean filePermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                boolean filePermission2 = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
                if (cameraPermission && filePermission && filePermission2)
                {
                    showCameraDialog();
                } else {
                    requestCameraPermissions();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        final int SDK_INT = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the camera capture. outputUri and imageFile were set in onClick before the
        // camera was launched.
        if (requestCode == 0)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (outputUri != null)
                {
                    InputStream imageStream = null;
                    // From API 24 the image is decoded at full size through the content resolver.
                    // Below that, a sampled decode is used, sized to the profile image view.
                    if (SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            imageStream = Env.currentActivity.getContentResolver().openInputStream(outputUri);
                        } catch (FileNotFoundException e) {
                            // If opening fails, imageStream stays null and decodeStream returns
                            // null, so the crop step is skipped.
                            e.printStackTrace();
                        }
                        selectedBitmap = BitmapFactory.decodeStream(imageStream);
                    } else {
                        selectedBitmap = Util.decodeSampledBitmapFromUri(outputUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);
                    }
                    // The decoded bitmap only confirms the image is readable. The crop also needs
                    // a target file, and it reads from outputUri.
                    if (selectedBitmap != null) {
                        if (imageFile != null) {
                            imagePath = imageFile.getAbsolutePath();
                            cropImage(selectedBitmap);
                        }
                    }
                }
            }
        } else if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                InputStream imageStream = null;
                outputUri = data.getData();
                try {
                    // If resolving the path throws, imageFile keeps its previous value, which may
                    // be null and would then block the crop.
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, outputUri);
                    imageFile = new File(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        imageStream = Env.currentActivity.getContentResolver().openInputStream(outputUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(imageStream);
                } else {
                    selectedBitmap = Util.decodeSampledBitmapFromUri(outputUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);
                }

                if (selectedBitmap != null) {
                    if (imageFile != null) {
                        imagePath = imageFile.getAbsolutePath();
                        cropImage(selectedBitmap);
                    }
                }
            }
        }

        // This check runs separately from the branches above. It handles the uCrop result, and
        // outputUri now points at the cropped image.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP)
        {
            InputStream imageStream = null;
            outputUri = UCrop.getOutput(data);
            if (SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(outputUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                selectedBitmap = BitmapFactory.decodeStream(imageStream);
            } else
                selectedBitmap = Util.decodeSampledBitmapFromUri(outputUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);


            if (selectedBitmap != null)
            {
                // Rotation is applied only when an image file exists. It is based on the real path
                // of the cropped output.
                if (imageFile != null)
                {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, outputUri);
                    selectedBitmap = Util.rotateImageBitmap(imagePath, selectedBitmap);
                }
                if (selectedBitmap != null)
                {
                    profileImage.setImageBitmap(selectedBitmap);
                    // imageFile is replaced with the cropped file, so the upload sends the cropped
                    // version and not the original.
                    imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, outputUri));
                    // The upload starts right away after a crop, without waiting for the update
                    // button.
                    uploadProfile();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    public void onClick(View v)
    {
        final int SDK_INT = Build.VERSION.SDK_INT;
        switch (v.getId())
        {
            // Closes the preview if it is open and shows the selected bitmap without cropping.
            case R.id.btnUseOrignal:
                if (previewDialog != null && previewDialog.isShowing())
                {
                    previewDialog.cancel();
                }
                if (selectedBitmap != null)
                    profileImage.setImageBitmap(selectedBitmap);
                break;
            case R.id.cameradialogbtn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo into this file through EXTRA_OUTPUT. The file sits
                // at the root of external storage, named classhub plus the current milliseconds.
                imageFile = new File(Environment.getExternalStorageDirectory(), "classhub" + System.currentTimeMillis() + ".jpg");
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    outputUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                } else {
                    outputUri = Uri.fromFile(imageFile);
                }
                Log.d("TAG", "outputFileUri intent" + outputUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                startActivityForResult(intent, 0);
                cameraDialog.dismiss();
                break;
            case R.id.gallerydialogbtn:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 1);
                cameraDialog.dismiss();
                break;
            case R.id.canceldialogbtn:
                cameraDialog.dismiss();
                break;
            case R.id.ibUpdateProfilePicture:
                // Runtime permissions exist only from API 23, so the check and the dialog happen
                // only on those devices.
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasCameraPermissions()) {
                        showCameraDialog();
                    } else {
                        requestCameraPermissions();
                    }
                }
                break;
            case R.id.updateBtn:
                // With no internet, nothing is sent and no progress dialog appears.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    uploadProfile();
                }
                break;
        }
    }
}
