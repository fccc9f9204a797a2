/*
 * Shows a teacher's profile header (photo, name, institute, phone) above four tabbed pages, and
 * lets the teacher replace the profile photo. A click on the edit button checks camera and storage
 * permissions, then opens a camera/gallery/cancel dialog. The chosen source returns through
 * onActivityResult, where the image is decoded and sent to UCrop for a square crop. The crop
 * result is then decoded again, rotated, shown and uploaded as multipart form data. The fields
 * photoUri, photoFile, imagePath and selectedBitmap carry the image between these callbacks, so
 * each step depends on the one before having set them. Other request codes returned by child
 * screens refresh the header text or tell the pager adapter to reload its profile or institute
 * page.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.PagerTeacherProfileAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.ImageUploadResponse;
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

/**
 * The fragment is the click listener for the edit button and all three dialog buttons, and onClick
 * tells them apart by view id.
 */
public class TeacherProfileFragment extends BaseFragment {
    private TabLayout tabLayout;
    private APIInterface apiInterface;
    private PagerTeacherProfileAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView nameText,phoneText,instituteText;
    private ImageButton editImageButton;
    private Dialog progressDialog;
    /**
     * URI of the image being processed: first the camera output target or the gallery pick, then
     * the cropped result, each stage overwriting the last.
     */
    private Uri photoUri;
    private String imagePath;
    private CircleImageView profileImage;
    /**
     * File behind the current image; the camera and crop steps need it non-null before going on,
     * and uploadProfilePhoto sends it.
     */
    private File photoFile;
    private CoordinatorLayout coordinatorLayout;
    private Dialog cameraDialog;
    private TextView cameraButton,galleryButton,cancelButton;
    private DisplayImageOptions imageOptions;

    /**
     * Last decoded image, kept so the use-original button can show it without cropping.
     */
    private Bitmap selectedBitmap = null;

    /** Checks the camera and storage permissions*/
    private boolean hasCameraAndStoragePermissions() {
        // The result is true only when all three permissions are granted; a single denial sends
        // the caller to requestCameraPermissions.
        int permissionCamera = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCamera == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_teacher_profile, container, false);
        // runOnUiThread runs the runnable at once when called on the main thread, so on the normal
        // path the views are bound before the inflated view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }

    private void initViews(View view) {

        try {

            // Built before anything else because uploadProfilePhoto calls through apiInterface.
            apiInterface = APIClient.getClient().create(APIInterface.class);

            /** Here is UNIVERSAL IMAGE LOADER  SETUP **/
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
            tabLayout = view.findViewById(R.id.tab_layout);
            viewPager = view.findViewById(R.id.pager);
            // Set our Views Id
            phoneText = view.findViewById(R.id.tvUserPhoneNumber);
            nameText = view.findViewById(R.id.tvUserName);
            instituteText = view.findViewById(R.id.tvUserInstituteName);
            editImageButton = view.findViewById(R.id.editProfileImage);
            profileImage = view.findViewById(R.id.profileImage);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            // Tab layout add text
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Profile)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Institute)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Security)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Setting)));
            // The four tabs must exist before setupViewPager runs, since it takes the adapter's
            // page count from the tab count.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            editImageButton.setOnClickListener(this);
            // set default  page is Teacher Profile
            setupViewPager();

            setDataOnUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to request the permission to use Camera
    private void requestCameraPermissions() {
        // Request code 1 is the one onRequestPermissionsResult matches, and the results come back
        // in this same order: camera, write, read.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
    }
    //method to crop the profile image
    private void startCrop(Bitmap bitmap1Rotated) {


        try {

            //Directory in the app's files folder that receives the cropped image
            File storageDir = new File(Env.currentActivity.getFilesDir().toString() + "/eduapp");
            // mkdirs returns false when the folder already exists, and that result is ignored; the
            // timestamp in the name gives each crop its own file.
            storageDir.mkdirs();
            File image = new File(storageDir, System.currentTimeMillis() + "cropped" + ".jpeg");
            Uri destinationUri = Uri.fromFile(image);
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(this.getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            // Crops the image at photoUri, not the bitmap passed in. A 2:2 ratio gives a square
            // frame, and the output is scaled to at most 480 by 480 pixels. The crop screen is
            // started from the host activity with UCrop.REQUEST_CROP, the code onActivityResult
            // checks for.
            UCrop.of(photoUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(2, 2)
                    .withMaxResultSize(480, 480)
                    .start(getActivity(), UCrop.REQUEST_CROP);

            // Closes any progress dialog still open before the crop screen takes over.
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.cancel();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Here is this Method used for to set up the view pager Adapter for Page Count and ViewPager on Tap layout
     */
    private void setupViewPager() {

        try {
            // One page per tab, so the four tabs added in initViews give four pages.
            pagerAdapter = new PagerTeacherProfileAdapter(getChildFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(4);
            // The two listeners keep tab and page selection in step in both directions.
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            tabLayout.setTabTextColors(this.getResources().getColor(R.color.tabBarTextColor), this.getResources().getColor(R.color.colorPrimary));
            viewPager.setCurrentItem(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadProfilePhoto() {

        try {


            // show progress dialog
            Util.showProDialog(Env.currentActivity);

            // A plain-text part holding the word photo goes with every request, beside the file
            // part.
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("text/plain"), "photo");
            MultipartBody.Part fileToUpload;
            RequestBody filename;
            // With a file, the part named file carries its bytes and name. Without one, an empty
            // part with an empty file name is sent under the same name, so the request always has
            // the same parts.
            if (photoFile != null) {

                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), photoFile);
                fileToUpload = MultipartBody.Part.createFormData("file", photoFile.getName(), requestFile);
            } else {

                filename = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                fileToUpload = MultipartBody.Part.createFormData("file", "", filename);
            }

            // The stored JWT is passed as the first argument on each upload call.
            Call<ImageUploadResponse> response = apiInterface.teacherDocumentUpdateResponse(Config.getJwtToken(), fileToUpload, photoRequestBody);

            response.enqueue(new Callback<ImageUploadResponse>() {

                @Override
                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                    // The progress dialog is dismissed first, whatever the outcome.
                    Util.dismissProDialog();

                    ImageUploadResponse uploadResponse = response.body();

                    // Success needs both a parsed body and a code of 200 inside it. A null body or
                    // any other code shows the server error message.
                    if (uploadResponse != null && uploadResponse.getCode() == 200) {

                        // The returned URL is stored only when present, so setDataOnUI shows the
                        // new image on a later load; otherwise the old stored image path stays.
                        if (uploadResponse.getUrl() != null) {
                            Config.setUserImage(uploadResponse.getUrl());
                        }
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {

                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {

                    // Network errors show the same server error message as a rejected upload.
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    Util.dismissProDialog();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Dismissed here too because the dialog was shown before the step that threw.
            Util.dismissProDialog();
        }

    }

    /**
     * Here is this method used for to open the camera dialog and on 3 option
     */
    private void showCameraDialog() {

        // A new dialog is built on every call and the button fields are rebound to it, so onClick
        // dismisses the latest one.
        cameraDialog = new Dialog(Env.currentActivity,R.style.AppTheme);

        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setContentView(R.layout.cameradialog);

        // to make the background transparent
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The three buttons share onClick, which tells them apart by id.
        cameraButton = cameraDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = cameraDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = cameraDialog.findViewById(R.id.canceldialogbtn);

        // set the width and height of dialog as match_parent
        cameraDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // On OnClick Listener
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Dialog Show
        cameraDialog.show();

    }


    /**
     * Here Set Data on UI
     */
    private void setDataOnUI() {

        try {

            // set profile image
            if(!TextUtils.isEmpty(Config.getUserImage())){
                // The stored image value is appended to a fixed base address. Nothing is loaded
                // when the value is null or empty, since TextUtils.isEmpty covers both, and the
                // view keeps its layout image.
                ImageLoader.getInstance().displayImage(
                        "https://api.eduapp.example/" + Config.getUserImage(),
                        profileImage,
                        imageOptions);
            }

            // for set userName
            nameText.setText(Config.getUserName());

            // for set InstituteName
            instituteText.setText(Config.getInstituteName());

            // For Set Phone no
            phoneText.setText("+91-"+ Config.getUserNo());

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Handles the result of the camera and storage permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 1 matches requestCameraPermissions, and the three indexes follow the order of that
        // request. Any refusal asks again; the dialog opens only when all three are granted.
        if (requestCode == 1 && grantResults.length > 0) {

            boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (!cameraGranted || !writeGranted || !readGranted) {
                requestCameraPermissions();
            } else {
                showCameraDialog();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The version is read once and decides how each result is decoded. From API 24 the URI is
        // read through the content resolver; below that, a helper decodes a bitmap sampled to the
        // profile view's size.
        int version = Build.VERSION.SDK_INT;
        InputStream imageStream = null;
        // Code 0 is the camera capture and 1 the gallery pick, as started in onClick; the crop
        // result and child-screen codes are checked after the switch.
        switch (requestCode) {
            // Request for camera
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The image is read from photoUri, the capture target set in onClick, not from
                    // the result intent.
                    if (photoUri != null) {

                        if (version >= 24) {
                            try {
                                imageStream = Env.currentActivity.getContentResolver().openInputStream(photoUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // If opening fails, the stream stays null and decodeStream returns
                            // null, which skips the crop below.
                            selectedBitmap = BitmapFactory.decodeStream(imageStream);
                        } else {
                            selectedBitmap = Util.decodeSampledBitmapFromUri(photoUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);
                        }

                        // Both a decoded image and photoFile are needed before cropping; imagePath
                        // is set to the file the camera wrote.
                        if (selectedBitmap != null && photoFile != null) {
                            imagePath = photoFile.getAbsolutePath();

                            startCrop(selectedBitmap);
                        }


                    }
                }
                break;

            // Request for gallery
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked URI replaces photoUri so that startCrop crops this image.
                    photoUri = data.getData();

                    try {
                        // Resolves the picked URI to a file path. If this throws, photoFile keeps
                        // its earlier value, and a null photoFile stops the crop below.
                        imagePath = Util.getRealPathFromURI(Env.currentActivity, photoUri);
                        photoFile = new File(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG", "datae" + photoUri);

                    if (version >= 24) {

                        try {
                            imageStream = Env.currentActivity.getContentResolver().openInputStream(photoUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        selectedBitmap = BitmapFactory.decodeStream(imageStream);
                    } else {

                        selectedBitmap = Util.decodeSampledBitmapFromUri(photoUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);
                    }

                    if (selectedBitmap != null && photoFile != null) {

                        imagePath = photoFile.getAbsolutePath();

                        startCrop(selectedBitmap);
                    }

                }
                break;
        }

        // Handled after the switch, this sees the crop that startCrop started; photoUri now points
        // at the cropped file in the app's folder.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            photoUri = UCrop.getOutput(data);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(photoUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                selectedBitmap = BitmapFactory.decodeStream(imageStream);
            } else {
                selectedBitmap = Util.decodeSampledBitmapFromUri(photoUri, profileImage.getWidth(), profileImage.getHeight(), Env.currentActivity);

            }

            if (selectedBitmap != null) {

                // Rotate the bitmap according to the orientation of the image file
                if (photoFile != null) {
                    // The path comes from the cropped URI, so the rotation reads the cropped
                    // file's orientation. The rotation is skipped when photoFile is null.
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, photoUri);
                    selectedBitmap = Util.rotateImageBitmap(imagePath, selectedBitmap);
                }



                if (selectedBitmap != null) {
                    profileImage.setImageBitmap(selectedBitmap);
                    Log.i("hbhvdjhbdsbvjh", "j dk vkjd : " + selectedBitmap);
                    // photoFile is switched to the cropped file, so uploadProfilePhoto sends the
                    // cropped image rather than the source picture.
                    photoFile = new File(Util.getRealPathFromURI(Env.currentActivity, photoUri));

                    Log.i("hbhvdjhbdsbvjh", "j dk vkjd : " + photoFile.getAbsolutePath());
                    uploadProfilePhoto();
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
        // Codes 1001 to 1003 come from child screens that edit profile data. 1001 refreshes the
        // name, 1002 the institute name, and all three reload the profile page. Nothing happens if
        // the adapter was never built.
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                if (pagerAdapter != null) {

                    if (requestCode == 1001) {

                        nameText.setText(Config.getUserName());
                    } else if (requestCode == 1002) {
                        instituteText.setText(Config.getInstituteName());
                    }

                    pagerAdapter.updateProfileFragment();
                }

            }
        }

        // institute screens returned successfully
        else if (requestCode == 1011 || requestCode == 1012) {
            // Codes 1011 and 1012 reload only the institute page, again only once the adapter
            // exists.
            if (resultCode == Activity.RESULT_OK) {

                if (pagerAdapter != null) {
                    pagerAdapter.updateInstituteFragment();
                }
            }
        }

        // for update Institute
        else if(resultCode==1011){
            // Reached when the result code itself is 1011 and the request code matched none of the
            // cases above.
            pagerAdapter.updateInstituteFragment();
        }


    }

    @Override
    public void onClick(View button) {

        int version = Build.VERSION.SDK_INT;
        switch (button.getId()) {
            case R.id.editProfileImage:
                // The permission check and the dialog both sit inside this branch for API 23 and
                // up, where runtime permissions apply.
                if (version >= Build.VERSION_CODES.M) {
                    if (!hasCameraAndStoragePermissions()) {
                        requestCameraPermissions();
                    } else {
                        showCameraDialog();
                    }
                }
                break;
            case R.id.cameradialogbtn:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // A timestamped file in the app's private files folder receives the camera output.
                // It is set before capture because the result step checks photoFile.
                photoFile = new File(Env.currentActivity.getFilesDir(), ("eduapp" + System.currentTimeMillis() + ".jpg"));

                // From API 24, a file URI handed to another app throws, so a FileProvider content
                // URI is used. Its authority is the package name plus .provider, and the provider
                // must be declared with that authority.
                if (version >= 24) {

                    photoUri = FileProvider.getUriForFile(Env.currentActivity,
                            Env.currentActivity.getApplicationContext().getPackageName() + ".provider",
                            photoFile);

                } else {
                    photoUri = Uri.fromFile(photoFile);
                }

                Log.d("TAG", "outputFileUri intent" + photoUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 0 leads to the camera case of onActivityResult.
                startActivityForResult(takePictureIntent, 0);
                cameraDialog.dismiss();
                break;

            case R.id.gallerydialogbtn:

                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                // Request code 1 leads to the gallery case, where the result's data URI is read.
                startActivityForResult(pickPhoto, 1);
                cameraDialog.dismiss();
                break;

            case R.id.canceldialogbtn:

                cameraDialog.dismiss();
                break;

            // Use the original image
            case R.id.btnUseOrignal:

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.cancel();
                }

                // Shows the last decoded image without cropping or uploading it.
                if (selectedBitmap != null) {

                    profileImage.setImageBitmap(selectedBitmap);
                }

                break;

        }

    }

}
