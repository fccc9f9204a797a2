/*
 * Lets a student change their profile photo and shows their profile details above six tabbed
 * pages. The edit button checks camera and storage permissions and then offers a camera or gallery
 * source; onActivityResult decodes the picked image, sends it to UCrop for a square crop, and on
 * the crop result shows it and uploads it through Retrofit. The fields imageUri, photoFile and
 * selectedBitmap carry the image between these steps, so their values depend on which step ran
 * last. onCreateViewPost must bind the views before setAdapter and setDataOnUI use them.
 */
package com.lorlavio.example.student.view.fragment.profile;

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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.lorlavio.example.adapters.PagerStudentProfileAdapter;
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

public class StudentProfileFragment extends BaseFragment implements View.OnClickListener {
    private PagerStudentProfileAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageButton editImageButton;
    private Dialog imageSourceDialog;
    private DisplayImageOptions displayOptions;
    private TextView galleryButton;
    private TextView cameraButton;
    private TextView cancelButton;
    /**
     * Holds the camera output target, then the gallery pick, then the crop output, so each step
     * reads what the previous one wrote.
     */
    private Uri imageUri;
    /**
     * The camera output file, the picked gallery file or the cropped file; uploadImage sends
     * whichever was set last.
     */
    private File photoFile;
    private Dialog previewDialog;
    private TextView nameText;
    private TextView phoneText;
    private TextView instituteText;
    /**
     * Most recently decoded image; stays null until a decode succeeds, and the crop and preview
     * paths check it before use.
     */
    private Bitmap selectedBitmap = null;
    private String imagePath;
    private CircleImageView profileImageView;
    private APIInterface apiInterface;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Returns true only if all three of CAMERA, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE
     * are granted; one missing permission sends onClick to requestPermissions instead of the
     * dialog.
     */
    private boolean hasCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Crops from imageUri, not from the bitmap argument, and writes the result as a timestamped
     * JPEG under a subfolder of the app files directory.
     */
    private void cropImage(Bitmap bitmap) {
        try {
            String strMyImagePath = Env.currentActivity.getFilesDir().toString();
            String filename = System.currentTimeMillis() + "cropped.jpeg";
            File dest = new File(strMyImagePath + "/studyspace");
            // The subfolder must exist before UCrop writes into it; mkdirs does nothing if it
            // already exists.
            dest.mkdirs();
            File sourceFile = new File(dest, filename);
            Uri destinationUri = Uri.fromFile(sourceFile);
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(true);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            //Specify maximum width and height offset
            UCrop.of(imageUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(2, 2)
                    .withMaxResultSize(480, 480)
                    .start(getActivity(), UCrop.REQUEST_CROP);
            // Any open preview dialog is cancelled once the crop screen has been launched.
            if (previewDialog != null && previewDialog.isShowing()) {
                previewDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {
            // Builds the Retrofit service that uploadImage uses; if anything in this block throws,
            // later calls find null fields.
            apiInterface = APIClient.getClient().create(APIInterface.class);

            // Images are cached in memory and on disk, and EXIF data is honoured so photos keep
            // their orientation.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            phoneText = (TextView) view.findViewById(R.id.tvUserPhoneNumber);
            nameText = (TextView) view.findViewById(R.id.tvUserName);
            instituteText = (TextView) view.findViewById(R.id.tvUserInstituteName);
            editImageButton = (ImageButton) view.findViewById(R.id.editProfileImage);
            profileImageView = (CircleImageView) view.findViewById(R.id.profileImage);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

            // setAdapter sizes the pager from tabLayout.getTabCount(), so adding or removing a tab
            // here also changes the page count.
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Profile)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Attendance)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Test_Results)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Purchases)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Payments)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Setting)));

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            editImageButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 must match the check in onRequestPermissionsResult, and the array order fixes
     * the grantResults indices read there.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Sends photoFile as a multipart part named "file" with a text part "photo", authorised by the
     * stored JWT token; the progress dialog shown first is dismissed on every outcome.
     */
    private void uploadImage() {
        try {
            Util.showProDialog(Env.currentActivity);
            RequestBody requestBody;
            MultipartBody.Part multipartBody;
            RequestBody folderName = RequestBody.create(MediaType.parse("text/plain"), "photo");
            if (photoFile != null) {
                requestBody = RequestBody.create(MediaType.parse("image/*"), photoFile);
                multipartBody = MultipartBody.Part.createFormData("file", photoFile.getName(), requestBody);
            } else {
                // no image selected: send an empty file part
                RequestBody dummy = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                multipartBody = MultipartBody.Part.createFormData("file", "", dummy);
            }

            Call<ImageUploadResponse> call = apiInterface.studentDocumentUpdateResponse(Config.getJwtToken(), multipartBody, folderName);
            call.enqueue(new Callback<ImageUploadResponse>() {
                @Override
                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                    Util.dismissProDialog();
                    // A null body or any code other than 200 counts as a failure and shows the
                    // server error snackbar.
                    ImageUploadResponse object = response.body();

                    if (object != null && object.getCode() == 200) {
                        // The stored user image is replaced only when the server returns a URL,
                        // but success is reported either way.
                        if (object.getUrl() != null) {
                            Config.setUserImage(object.getUrl());
                        }
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    Util.dismissProDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Dismissing here keeps the progress dialog from staying open when building or
            // enqueuing the call throws.
            Util.dismissProDialog();
        }
    }

    /**
     * Builds a new full-screen, title-less dialog on each call and routes its three buttons to
     * onClick, which dismisses it after starting the chosen source.
     */
    private void showImageSourceDialog() {
        imageSourceDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        imageSourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageSourceDialog.setContentView(R.layout.cameradialog);
        imageSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraButton = imageSourceDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = imageSourceDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = imageSourceDialog.findViewById(R.id.canceldialogbtn);
        imageSourceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        imageSourceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // API N and later read the image through the content resolver, since the camera URI is a
        // FileProvider content URI there; older versions decode a bitmap sampled down to the
        // profile view's size.
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the camera launch from onClick; the camera has already written to photoFile,
        // so the crop only needs a successful decode.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageUri != null) {
                    if (currentapiVersion >= Build.VERSION_CODES.N) {
                        InputStream inputStream = null;
                        try {
                            inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        selectedBitmap = BitmapFactory.decodeStream(inputStream);
                    } else {
                        selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, profileImageView.getWidth(), profileImageView.getHeight(), Env.currentActivity);
                    }

                    if (selectedBitmap != null) {
                        if (photoFile != null) {
                            imagePath = photoFile.getAbsolutePath();
                            cropImage(selectedBitmap);
                        }
                    }
                }
            }
        }
        // Code 1 is the gallery pick; the real path is resolved into photoFile, and if that throws
        // photoFile keeps its old value, so cropping is skipped when it is still null.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read only when the result is RESULT_OK.
                imageUri = data.getData();
                try {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    photoFile = new File(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    InputStream inputStream = null;
                    try {
                        inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(inputStream);
                } else {
                    selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, profileImageView.getWidth(), profileImageView.getHeight(), Env.currentActivity);
                }
                if (selectedBitmap != null) {
                    if (photoFile != null) {
                        imagePath = photoFile.getAbsolutePath();
                        cropImage(selectedBitmap);
                    }
                }
            }
        }

        // Crop result: decodes the cropped file, rotates it using the file at its real path, shows
        // it, points photoFile at the cropped file and uploads it.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);
            InputStream inputStream = null;
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                try {
                    inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                selectedBitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, profileImageView.getWidth(), profileImageView.getHeight(), Env.currentActivity);
            }
            if (selectedBitmap != null) {
                if (photoFile != null) {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    // Rotation is applied only when photoFile is set, which is the case on both
                    // the camera and gallery paths that reach cropImage.
                    selectedBitmap = Util.rotateImageBitmap(imagePath, selectedBitmap);
                }
                if (selectedBitmap != null) {
                    profileImageView.setImageBitmap(selectedBitmap);
                    // photoFile is replaced with the cropped file so uploadImage sends the crop,
                    // not the original picture.
                    photoFile = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                    uploadImage();
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The crop error is fetched but not shown or logged, so a failed crop leaves the old
            // profile image unchanged.
            UCrop.getError(data);
        }

        // A RESULT_OK with code 1001, 1002 or 1003 refreshes the profile page; only 1001 also
        // reloads the displayed name from Config.
        if ((requestCode == 1001 ||
                requestCode == 1002 ||
                requestCode == 1003) && resultCode == Activity.RESULT_OK) {
            if (pagerAdapter != null) {
                if (requestCode == 1001) {
                    nameText.setText(Config.getUserName());
                }
                pagerAdapter.updateProfileFragment();
            }

        }
    }

    @Override
    public void onClick(View v) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        switch (v.getId()) {
            // Below API M nothing happens, because only the M-and-later branch checks permissions
            // and opens the dialog.
            case R.id.editProfileImage:
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    if (hasCameraPermissions()) {
                        showImageSourceDialog();
                    } else {
                        requestPermissions();
                    }
                }

                break;

            case R.id.cameradialogbtn:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A timestamped name in the app files directory keeps each capture separate; the
                // same file is later decoded and cropped under request code 0.
                photoFile = new File(Env.currentActivity.getFilesDir(), "studyspace" + System.currentTimeMillis() + ".jpg");
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    // From API N a file URI cannot be passed to another app, so a FileProvider URI
                    // under the package name plus ".provider" is used; older versions pass the
                    // file URI directly.
                    imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    imageUri = Uri.fromFile(photoFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 0);
                imageSourceDialog.dismiss();

                break;

            case R.id.gallerydialogbtn:
                Intent chooseIntent = new Intent(Intent.ACTION_PICK);
                chooseIntent.setType("image/*");
                startActivityForResult(chooseIntent, 1);
                imageSourceDialog.dismiss();
                break;

            case R.id.canceldialogbtn:
                imageSourceDialog.dismiss();
                break;

            // Closes any open preview and shows the current bitmap as it is, without cropping or
            // uploading.
            case R.id.btnUseOrignal:
                if (previewDialog != null && previewDialog.isShowing()) {
                    previewDialog.cancel();
                }

                if (selectedBitmap != null)
                    profileImageView.setImageBitmap(selectedBitmap);
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_fragment, container, false);
        //initialise the views
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        setAdapter();
        setDataOnUI();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from requestPermissions is handled; an empty grantResults array, as
        // on a cancelled request, does nothing.
        if (requestCode == 1) {
            // if any of the three permissions is not granted, ask again
            if (grantResults.length > 0) {
                // Indices 0, 1 and 2 follow the permission order given in requestPermissions.
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (cameraPermission && writeExternalStorage && readExternalStorage) {
                    showImageSourceDialog();
                } else {
                    // Any denial asks for all three permissions again rather than opening the
                    // dialog.
                    requestPermissions();
                }
            }
        }
    }

    /**
     * The pager and tabs get one listener each way, so a swipe selects the matching tab and a tab
     * tap moves the pager; the first page is selected initially.
     */
    public void setAdapter() {
        try {
            pagerAdapter = new PagerStudentProfileAdapter(getChildFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tabBarTextColor), getResources().getColor(R.color.colorPrimary));
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from values stored in Config; the photo loads only when a stored image path
     * exists, joined onto the fixed server base address.
     */
    public void setDataOnUI() {
        try {
            if (Config.getUserImage() != null) {
                ImageLoader.getInstance().displayImage("https://api2.studyspace.example/" + Config.getUserImage(), profileImageView, displayOptions);
            }
            nameText.setText(Config.getUserName());
            instituteText.setText(Config.getInstituteName());
            // The stored number is shown after a fixed "+91-" prefix, so the stored value is
            // expected without it.
            phoneText.setText("+91-" + Config.getUserNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
