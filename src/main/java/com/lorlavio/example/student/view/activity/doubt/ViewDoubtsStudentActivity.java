/*
 * Shows one doubt passed in the launching intent and lets the student attach cropped images and
 * post a text reply. onCreate loads the doubt, then builds the screen either at once or after a
 * runtime permission prompt; initViews wires the views and hands off to bindDoubt. Adding an image
 * runs as a chain: picker dialog, then the camera or gallery result, then UCrop, then compression
 * and upload. imageUri, imageFile and selectedBitmap carry state between those steps. Each
 * successful upload appends to the parallel bitmaps and uploadIds lists, and sendReply sends those
 * ids with the reply text before the screen closes with result 105.
 */
package com.lorlavio.example.student.view.activity.doubt;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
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
import com.lorlavio.example.teacher.adapter.doubt.DoubtsReplyAdapter;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherAttachmentAdapter;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherImageAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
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

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own click listener: views, adapters and dialog buttons all route through onClick,
 * which switches on the view id.
 */
public class ViewDoubtsStudentActivity extends BaseActivity {
    private TextView addedByText;
    private TextView dateText;
    private TextView descriptionText;
    private TextView resolvedText;
    private MaterialButton replyButton;
    private EditText remarksEditText;
    private ImageButton backButton;
    private Toolbar toolbar;
    private LinearLayoutCompat addReplyLayout, replyListLayout;
    private RelativeLayout addImageLayout;
    private RecyclerView recyclerReply;
    private RecyclerView recyclerImages;
    private RecyclerView recyclerAttachment;
    private View.OnClickListener clickListener;
    /**
     * Doubt being shown; null when the intent has no "data" extra, in which case bindDoubt throws
     * inside its try and the screen stays unbound.
     */
    private DoubtListData.DoubtsBean doubt;
    private ScrollView scrollView;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only handles results
     * that carry this same value.
     */
    public static final int RequestPermissionCode = 1;
    private Dialog dialog, cameraDialog;
    private CoordinatorLayout coordinatorLayout;
    private DoubtsTeacherImageAdapter imageAdapter;
    private TextView cameraButton, galleryButton, cancelButton, attachmentLabel;
    /**
     * File that uploadImage sends: first the camera target or the gallery item's resolved path,
     * then the compressed crop output once it passes the size check.
     */
    private File imageFile;
    private String imagePath;
    /**
     * Uri of the image at each stage: the camera output target, then the picked gallery item, then
     * the UCrop output; startCrop reads it as the crop source.
     */
    private Uri imageUri;


    /**
     * Last decoded image; uploadImage adds it to bitmaps when the upload succeeds, so it must hold
     * the cropped image by then.
     */
    private Bitmap selectedBitmap = null;
    /**
     * Parallel lists: index i of bitmaps is the preview for upload id i in uploadIds, so every add
     * and remove must touch both lists at the same index.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<String> uploadIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout so that bindDoubt has it whenever initViews runs, whether now or
        // after the permission reply.
        doubt = getIntent().hasExtra("data") ? (DoubtListData.DoubtsBean)
                getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_view_doubts_student);
        // Runtime permissions exist from API 23; below that the views are built straight away. If
        // any of the three permissions is missing, initViews waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            } else {
                requestPermissions();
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

    private void initViews() {
        try {
            // Stored so the adapters created in bindDoubt can send their item clicks back into
            // onClick.
            clickListener = this;
            backButton = (ImageButton) findViewById(R.id.imbBack);
            backButton.setOnClickListener(this::onClick);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            attachmentLabel = (TextView) findViewById(R.id.attachment);
            addReplyLayout = findViewById(R.id.llAddReply);
            scrollView = (ScrollView) findViewById(R.id.scrollView);
            scrollView.setFillViewport(true);
            replyListLayout = findViewById(R.id.llReplyList);
            resolvedText = findViewById(R.id.txtResolved);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            remarksEditText = findViewById(R.id.edtRemarks);
            descriptionText = findViewById(R.id.txtDescription);
            dateText = findViewById(R.id.txtDate);
            replyButton = findViewById(R.id.mbReplay);
            addImageLayout = findViewById(R.id.rlAddImage);
            addedByText = findViewById(R.id.txtAddedBy);
            recyclerAttachment = findViewById(R.id.recycler_viewAttachment);
            // Attachments and picked images scroll horizontally; replies use a vertical list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity, LinearLayoutManager.HORIZONTAL, false);
            recyclerAttachment.setLayoutManager(layoutManager);
            recyclerReply = findViewById(R.id.recycler_viewReply);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerReply.setLayoutManager(linearLayoutManager);
            recyclerImages = findViewById(R.id.recycler_viewImages);
            LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(Env.currentActivity, LinearLayoutManager.HORIZONTAL, false);
            recyclerImages.setLayoutManager(imagesLayoutManager);
            toolbar.setTitle(getResources().getString(R.string.view_doubts));
            replyButton.setOnClickListener(this::onClick);
            addImageLayout.setOnClickListener(this::onClick);
            // Called last because bindDoubt writes into every view looked up above; the catch only
            // logs, so a failure leaves the screen partly wired.
            bindDoubt(doubt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // Closes the dialog, then uploads imageFile, but only when a bitmap has been decoded
            // and the connectivity check passes.
            case R.id.btnUseOrignal:
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (selectedBitmap != null) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        uploadImage();
                    } else {
                        Util.showNoInternetToast();
                    }
                }
                break;
            case R.id.imvDelete:
                // The tag holds the list position, and the same index is removed from both lists
                // to keep previews aligned with upload ids. Example: with three images, deleting
                // tag 1 keeps entries 0 and 2, which move to positions 0 and 1.
                int position = (int) v.getTag();
                bitmaps.remove(position);
                uploadIds.remove(position);
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.mbReplay:
                if (Util.hasInternet(Env.currentActivity)) {
                    sendReply();
                } else {
                    Util.showNoInternetToast();
                }
                break;
            case R.id.rlAddImage:
                showImageDialog();
                break;
            case R.id.gallerydialogbtn:
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                // Request code 1 marks a gallery pick in onActivityResult.
                startActivityForResult(pickPhoto, 1);//one can be replaced with any action code
                cameraDialog.dismiss();
                break;
            case R.id.cameradialogbtn:
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new timestamped file in app-internal storage becomes the camera's output
                // target; imageFile keeps it so the later crop step can see that a source exists.
                imageFile = new File(Env.currentActivity.getFilesDir(), "funedulearn" + System.currentTimeMillis() + ".jpg");
                // From API 24 a file Uri cannot be handed to another app, so a FileProvider
                // content Uri is used instead, with the authority set to the package name plus
                // ".provider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                } else imageUri = Uri.fromFile(imageFile);
                Log.d("TAG", "outputFileUri intent" + imageUri);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 0 marks a camera capture; the camera writes to imageUri instead of
                // returning the image in the result intent.
                startActivityForResult(takePicture, 0);//zero can be replaced with any action code
                cameraDialog.dismiss();
                break;
            case R.id.canceldialogbtn:
                cameraDialog.dismiss();
                break;
        }
    }

    /**
     * Checks the trimmed remark, then posts it through DoubtViewModel with the doubt id and every
     * current upload id; the observer closes the progress dialog on every reply.
     */
    private void sendReply() {
        try {
            String reply = remarksEditText.getText().toString().trim();
            // An empty or whitespace-only remark only shows a snackbar, so attachments cannot be
            // sent without text.
            if (TextUtils.isEmpty(reply)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_remark), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                // ViewModelProviders.of(this) returns the same DoubtViewModel for this activity on
                // every call, and init runs before each request.
                DoubtViewModel viewModel = ViewModelProviders.of(this).get(DoubtViewModel.class);
                viewModel.init();
                viewModel.doubtReply(doubt.get_id(), reply, uploadIds).observe(this, data -> {
                    Util.dismissProDialog();
                    // Success needs a non-null response with code 200; anything else, including
                    // null, shows the generic server error.
                    if (data != null && data.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                        // The 1000 ms delay keeps the success snackbar on screen before
                        // ResultFinisher sets result 105 and closes the screen.
                        new Handler().postDelayed(new ResultFinisher(this), 1000);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens UCrop on imageUri with free-style cropping and writes the result to a timestamped JPEG
     * under filesDir/funedulearn; the output arrives in onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop() {
        try {
            File cacheDir = new File(Env.currentActivity.getFilesDir().toString() + "/funedulearn");
            // When the folder already exists, mkdirs does nothing, so repeated crops reuse it.
            cacheDir.mkdirs();
            Uri destinationUri = Uri.fromFile(new File(cacheDir, System.currentTimeMillis() + "cropped.jpeg"));
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setHideBottomControls(false);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setFreeStyleCropEnabled(true);
            UCrop.of(imageUri, destinationUri).withOptions(options).start(ViewDoubtsStudentActivity.this, UCrop.REQUEST_CROP);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                CAMERA,
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Both outcomes call initViews, so the screen is built even when a permission is
                // denied; an empty result array, as when the prompt is interrupted, leaves the
                // screen unbuilt.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadExternalStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (CameraPermission && WriteExternalStoragePermission && ReadExternalStoragePermission) {
                        initViews();
                    } else {
                        initViews();
                    }
                }
                break;
        }
    }

    /**
     * True only when camera, write storage and read storage are all granted; a single missing
     * permission triggers the prompt for all three.
     */
    private boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(),
                CAMERA);

        int result2 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(),
                READ_EXTERNAL_STORAGE);


        return result == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Treats update 0 as the question itself: its remarks become the description and its
     * attachments fill the attachment row. Replies show only when more than one update exists.
     */
    private void bindDoubt(DoubtListData.DoubtsBean doubtsBean) {
        try {
            // A closed doubt hides the reply form and shows the close time, parsed with a pattern
            // that has milliseconds and a literal Z and reformatted to day, month and 12-hour
            // time.
            if (doubtsBean.isClosed()) {
                resolvedText.setVisibility(View.VISIBLE);
                addReplyLayout.setVisibility(View.GONE);
                resolvedText.setText("This question was marked as solved on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", doubtsBean.getClosed_at()));
            } else {
                resolvedText.setVisibility(View.GONE);
                addReplyLayout.setVisibility(View.VISIBLE);
            }
            // Requires at least one update; with none, get(0) throws, the catch logs it, and every
            // field set after this point stays empty.
            if (doubtsBean.getUpdates().get(0).getAttachments().size() > 0) {
                recyclerAttachment.setVisibility(View.VISIBLE);
                attachmentLabel.setVisibility(View.VISIBLE);
                DoubtsTeacherAttachmentAdapter attachmentAdapter = new DoubtsTeacherAttachmentAdapter(Env.currentActivity, clickListener, doubtsBean.getUpdates().get(0).getAttachments());
                recyclerAttachment.setAdapter(attachmentAdapter);
            } else {
                recyclerAttachment.setVisibility(View.GONE);
                attachmentLabel.setVisibility(View.GONE);
            }
            descriptionText.setText(doubtsBean.getUpdates().get(0).getRemarks());
            addedByText.setText("Asked by: " + doubtsBean.getStudent_id().getName());
            dateText.setText("On " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd yyyy", doubtsBean.getCreated_at()));
            if (doubtsBean.getUpdates().size() > 1) {
                replyListLayout.setVisibility(View.VISIBLE);
                recyclerReply.setVisibility(View.VISIBLE);
                // The reply adapter gets the whole updates list, including the question at index
                // 0.
                DoubtsReplyAdapter replyAdapter = new DoubtsReplyAdapter(Env.currentActivity, clickListener, doubtsBean.getUpdates());
                recyclerReply.setAdapter(replyAdapter);
            } else {
                replyListLayout.setVisibility(View.GONE);
                recyclerReply.setVisibility(View.GONE);
            }
            // The adapter holds the bitmaps list itself, so later adds and removes show up after
            // notifyDataSetChanged.
            imageAdapter = new DoubtsTeacherImageAdapter(Env.currentActivity, clickListener, bitmaps);
            recyclerImages.setAdapter(imageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new full-screen, untitled dialog on each call and stores it in cameraDialog so that
     * the picker branches in onClick can dismiss it.
     */
    private void showImageDialog() {
        cameraDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setContentView(R.layout.cameradialog);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        cameraButton = (TextView) cameraDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = (TextView) cameraDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = (TextView) cameraDialog.findViewById(R.id.canceldialogbtn);
        cameraDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cameraDialog.show();
    }

    /**
     * Sends imageFile as the multipart part "file" together with a plain-text part holding "1",
     * authorised by the stored JWT; on success it appends to the parallel lists.
     */
    private void uploadImage() {
        try {
            // A null imageFile means no image has been picked yet, so only a prompt is shown.
            if (imageFile == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.pick_image), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                RequestBody requestFileName = RequestBody.create(MediaType.parse("text/plain"), "1");
                MultipartBody.Part body = null;
                if (imageFile != null) {
                    RequestBody requestFile;
                    requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
                } else {
                    RequestBody attachmentEmpty = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                    body = MultipartBody.Part.createFormData("file", "", attachmentEmpty);
                }
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> listCall = apiInterface.uploadFileDoubtsStudent(Config.getJwtToken(), body, requestFileName);
                // enqueue runs the request in the background and Retrofit delivers the callbacks
                // on the main thread, so the lists and the adapter can be changed directly.
                listCall.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }

                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData uploadDocumentResponse = response.body();
                            // Only a 200 response with a body records the image; any other
                            // response just closes the progress dialog without a message.
                            if (response.code() == 200) {
                                uploadIds.add(uploadDocumentResponse.getUpload_id());
                                // selectedBitmap is read when the response arrives, not when the
                                // upload began, so it must not change while the request is
                                // pending.
                                bitmaps.add(selectedBitmap);
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request codes 0 (camera) and 1 (gallery), which both decode a bitmap and start
        // the crop, then UCrop.REQUEST_CROP, which decodes, rotates, compresses and uploads.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                if (imageUri != null) {
                    // From API 24 the content Uri is opened through the ContentResolver and
                    // decoded at full size; older versions decode a sampled bitmap with 1080 by
                    // 1080 requested.
                    if (currentApiVersion >= Build.VERSION_CODES.N) {
                        InputStream image_stream = null;
                        try {
                            image_stream = Env.currentActivity.getContentResolver().
                                    openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        selectedBitmap = BitmapFactory.decodeStream(image_stream);
                    } else {
                        selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, 1080, 1080, Env.currentActivity);
                    }
                    // The decoded bitmap only shows that the capture is readable; the crop itself
                    // starts from imageUri, not from this bitmap.
                    if (selectedBitmap != null) {
                        // user selecting image from camera
                        if (imageFile != null) {
                            imagePath = imageFile.getAbsolutePath();
                            startCrop();
                        }
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picked Uri replaces imageUri so that startCrop crops the gallery image; its
                // resolved path becomes imageFile, and if resolving throws, imageFile keeps its
                // previous value.
                Uri selectedImage = data.getData();
                imageUri = selectedImage;
                try {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, selectedImage);
                    imageFile = new File(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TAG", "datae" + imageUri);
                if (currentApiVersion >= Build.VERSION_CODES.N) {
                    InputStream image_stream = null;
                    try {
                        image_stream = Env.currentActivity.getContentResolver().
                                openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    selectedBitmap = BitmapFactory.decodeStream(image_stream);
                } else {
                    selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, 1080, 1080, Env.currentActivity);
                }
                if (selectedBitmap != null) {
                    // user selecting image from gallery
                    if (imageFile != null) {
                        imagePath = imageFile.getAbsolutePath();
                        startCrop();
                    }
                }
            }
        }
        // Checked on its own after the camera and gallery branches; the crop output Uri replaces
        // imageUri for the decode, rotate and compress steps.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);
            if (currentApiVersion >= Build.VERSION_CODES.N) {
                InputStream image_stream = null;
                try {
                    image_stream = Env.currentActivity.getContentResolver().
                            openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                selectedBitmap = BitmapFactory.decodeStream(image_stream);
            } else {
                selectedBitmap = Util.decodeSampledBitmapFromUri(imageUri, 1080, 1080, Env.currentActivity);
            }
            if (selectedBitmap != null) {
                // Rotation runs only when imageFile is set, and it uses the cropped file's
                // resolved path to read orientation.
                if (imageFile != null) {
                    // correct the orientation using the cropped file's path
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    selectedBitmap = Util.rotateImageBitmap(imagePath, selectedBitmap);
                }
                if (selectedBitmap != null) {
                    File file = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                    File compressedImageFile = Util.compressImage(Env.currentActivity, file);
                    // A null compression result ends the chain with no message.
                    if (compressedImageFile != null) {
                        long lengthInBytes = compressedImageFile.length();
                        long kb = lengthInBytes / 1024;
                        // Integer division rounds each step down: 11,429,478 bytes gives 11161 KB
                        // and then 10 MB, so the file passes; rejection starts at 11 MB, which is
                        // 11,534,336 bytes.
                        long mb = kb / 1024;// upload only files up to 10 MB
                        if (mb <= 10) {
                            // The compressed file replaces imageFile, so uploadImage sends it
                            // instead of the camera, gallery or crop file.
                            imageFile = compressedImageFile;
                            if (Util.hasInternet(Env.currentActivity)) {
                                uploadImage();
                            } else {
                                Util.showNoInternetToast();
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Image_size_not_grater_10MB), Env.currentActivity);
                        }
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }
}
