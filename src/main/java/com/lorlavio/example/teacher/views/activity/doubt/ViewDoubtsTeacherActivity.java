/*
 * Shows one doubt, passed in the launching intent under "data", and lets a teacher reply to it
 * with text and images, delete it, or toggle whether it is resolved. onCreate checks runtime
 * permissions, then initViews binds the views and showDoubt fills them; every click, including
 * those from the adapters, goes to onClick. An image moves from camera or gallery through
 * onActivityResult to cropImage, returns from the crop screen to onActivityResult, and is then
 * compressed and sent by uploadImage. Upload ids and preview bitmaps build up in two parallel
 * lists, and sendReply posts those ids with the remark. The three server actions go through
 * DoubtViewModel, and each has a result handler that shows a snackbar and posts FinishWithResult.
 */
package com.lorlavio.example.teacher.views.activity.doubt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsReplyAdapter;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherAttachmentAdapter;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherImageAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.model.DoubtViewModel;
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

public class ViewDoubtsTeacherActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    private RecyclerView attachmentList, replyList, imageList;
    private TextView attachmentTitle, descriptionText, addedByText, dateText, resolvedText;

    private DoubtListData.DoubtsBean doubt;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat addReplyLayout, replyListLayout;
    private MaterialCheckBox resolvedCheckBox;
    /**
     * Set to the activity itself and handed to every adapter, so clicks inside list items arrive
     * in this class's onClick.
     */
    private View.OnClickListener clickListener;
    private Dialog imageOptionsDialog, cameraDialog;
    private ImageButton backButton;
    private EditText remarksInput;
    private MaterialButton deleteButton, resolvedButton, replyButton;
    private RelativeLayout addImageLayout;
    private DoubtsTeacherImageAdapter imageAdapter;
    private TextView cameraButton, galleryButton, cancelButton;
    private ScrollView scrollView;
    /**
     * Last decoded image. onActivityResult sets it, and uploadImage's success callback appends
     * whatever it holds when the response arrives.
     */
    private Bitmap bitmap = null;
    /**
     * imageFile, imagePath and imageUri carry the current image across the camera or gallery trip
     * and then the crop trip, because each trip ends in a separate onActivityResult call.
     */
    private File imageFile;
    private String imagePath;
    private Uri imageUri;
    private Toolbar toolbar;
    /**
     * Mirrors the resolved checkbox and is sent with the reply in sendReply.
     */
    private boolean isResolved = false;
    /**
     * bitmaps and uploadIds are parallel lists: index i of bitmaps is the preview of the upload
     * whose id is at index i of uploadIds. Both grow together in uploadImage and shrink together
     * on imvDelete.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<String> uploadIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The doubt is read before any view exists. It is null when the extra is missing;
        // showDoubt's dereferences then throw, the exception is printed, and the fields stay
        // empty.
        doubt = getIntent().hasExtra("data") ? (DoubtListData.DoubtsBean) getIntent().getSerializableExtra("data") : null;

        setContentView(R.layout.activity_view_doubts_teacher);

        // From Android M on, initViews runs here only if all three permissions are already held.
        // Otherwise it runs later, from onRequestPermissionsResult. Below M, permissions are
        // granted at install time, so the views are built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions()) {
                // onCreate already runs on the main thread, so runOnUiThread runs the Runnable at
                // once rather than queuing it.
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

    /**
     * Either outcome of the request reaches initViews, so the screen is built whether or not every
     * permission was granted. A cancelled request returns an empty array, and then nothing is
     * built.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Indices 0, 1 and 2 follow the order of the permission array in
                    // requestPermissions, so that order must not change.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && WriteStoragePermission && ReadStoragePermission) {
                        initViews();
                    } else {
                        initViews();
                    }
                }
                break;
        }
    }

    /**
     * Binds views and listeners, then calls showDoubt. Any exception is printed and swallowed, so
     * a missing view id leaves the screen only partly wired.
     */
    private void initViews() {
        try {

            clickListener = this;

            backButton = findViewById(R.id.imbBack);

            backButton.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);

            addReplyLayout = findViewById(R.id.llAddReply);

            scrollView = findViewById(R.id.scrollView);
            scrollView.setFillViewport(true);
            replyListLayout = findViewById(R.id.llReplyList);
            resolvedText = findViewById(R.id.txtResolved);
            attachmentTitle = findViewById(R.id.attachment);

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            remarksInput = findViewById(R.id.edtRemarks);
            descriptionText = findViewById(R.id.txtDescription);
            dateText = findViewById(R.id.txtDate);

            deleteButton = findViewById(R.id.mbDelete);
            replyButton = findViewById(R.id.mbReplay);

            addImageLayout = findViewById(R.id.rlAddImage);

            resolvedButton = findViewById(R.id.mbResolved);
            addedByText = findViewById(R.id.txtAddedBy);
            resolvedCheckBox = findViewById(R.id.chBoxResolved);

            attachmentList = findViewById(R.id.recycler_viewAttachment);
            // The attachment and image strips scroll horizontally. The reply list further down
            // uses the default vertical orientation.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity, RecyclerView.HORIZONTAL, false);
            attachmentList.setLayoutManager(mLayoutManager);

            replyList = findViewById(R.id.recycler_viewReply);
            LinearLayoutManager mLayoutReplyList = new LinearLayoutManager(Env.currentActivity);
            replyList.setLayoutManager(mLayoutReplyList);

            imageList = findViewById(R.id.recycler_viewImages);
            LinearLayoutManager mLayoutManagerImage = new LinearLayoutManager(Env.currentActivity, RecyclerView.HORIZONTAL, false);
            imageList.setLayoutManager(mLayoutManagerImage);

            toolbar.setTitle(ViewDoubtsTeacherActivity.this.getResources().getString(R.string.view_doubts));

            deleteButton.setOnClickListener(this::onClick);
            resolvedButton.setOnClickListener(this::onClick);
            replyButton.setOnClickListener(this::onClick);
            addImageLayout.setOnClickListener(this::onClick);

            // The checkbox only records its state here; the state matters only when sendReply
            // sends it.
            resolvedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isResolved = b;
                }
            });

            // Runs last because showDoubt writes into every view bound above.
            showDoubt(doubt);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from one doubt and switches between the closed and open layouts. The
     * timestamps arrive in an ISO-style UTC form with milliseconds and a literal 'Z'. The resolved
     * note reformats closed_at as day, month and 12-hour time with am/pm, and the date line shows
     * created_at as month, day and year.
     */
    private void showDoubt(DoubtListData.DoubtsBean doubt) {
        try {

            if (doubt.isClosed()) {
                resolvedText.setVisibility(View.VISIBLE);
                addReplyLayout.setVisibility(View.GONE);
                // A closed doubt hides the reply form and relabels the toggle button, so a closed
                // doubt can only be reopened or deleted from this screen.
                resolvedButton.setText("Mark as unsolved");
                resolvedText.setText("This question was marked as solved on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", doubt.getClosed_at()));
            } else {
                resolvedText.setVisibility(View.GONE);
                addReplyLayout.setVisibility(View.VISIBLE);
                resolvedButton.setText("Mark as Resolved");
            }

            // The first update is treated as the question itself: its attachments and remarks make
            // up the question body. An empty updates list makes get(0) throw, which the catch
            // below only logs.
            List<DoubtListData.DoubtsBean.UpdatesBean.AttachmentsBean> attachments = doubt.getUpdates().get(0).getAttachments();

            if (attachments.size() > 0) {
                attachmentList.setVisibility(View.VISIBLE);
                attachmentTitle.setVisibility(View.VISIBLE);
                DoubtsTeacherAttachmentAdapter attachmentAdapter = new DoubtsTeacherAttachmentAdapter(Env.currentActivity, clickListener, attachments);
                attachmentList.setAdapter(attachmentAdapter);
            } else {
                attachmentList.setVisibility(View.GONE);
                attachmentTitle.setVisibility(View.GONE);
            }

            descriptionText.setText(doubt.getUpdates().get(0).getRemarks());
            addedByText.setText("Asked by: " + doubt.getStudent_id().getName());
            dateText.setText("On " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd yyyy", doubt.getCreated_at()));

            // More than one update means at least one reply exists. Only then are the reply list
            // and the resolve button shown. With a single update, both stay hidden. With three,
            // the reply adapter receives the whole list, first entry included.
            if (doubt.getUpdates().size() > 1) {
                resolvedButton.setVisibility(View.VISIBLE);
                replyListLayout.setVisibility(View.VISIBLE);
                replyList.setVisibility(View.VISIBLE);
                DoubtsReplyAdapter doubtsReplyAdapter = new DoubtsReplyAdapter(Env.currentActivity, clickListener, doubt.getUpdates());
                replyList.setAdapter(doubtsReplyAdapter);
            } else {
                resolvedButton.setVisibility(View.GONE);
                replyListLayout.setVisibility(View.GONE);
                replyList.setVisibility(View.GONE);
            }

            // The adapter wraps the bitmaps list itself, so later notifyDataSetChanged calls after
            // adding to or removing from that list refresh the strip.
            imageAdapter = new DoubtsTeacherImageAdapter(Env.currentActivity, clickListener, bitmaps);
            imageList.setAdapter(imageAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dispatcher for the activity's buttons, the camera dialog's buttons and item views from
     * the adapters, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            // Deletion needs a confirm dialog; only the positive button calls deleteDoubt.
            case R.id.mbDelete:
                DialogInterface.OnClickListener dialogClickListenerDelete = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                deleteDoubt();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builderDelete = new AlertDialog.Builder(Env.currentActivity);

                builderDelete.setMessage("Are you sure you want to delete this doubt?")
                        .setPositiveButton("Delete", dialogClickListenerDelete)
                        .setNegativeButton("Cancel", dialogClickListenerDelete)
                        .show();
                break;

            // The dialog text depends on doubt.isClosed(), not on the button label. Both positive
            // buttons call closeDoubt, so reopening and closing send the same request.
            case R.id.mbResolved:

                String tag = resolvedButton.getText().toString().trim();

                String text = "";

                DialogInterface.OnClickListener dialogClickListenerOne = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                closeDoubt();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);

                if (doubt.isClosed()) {
                    text = "Are you sure you want to UnResolved this doubt?";
                    builder.setMessage(text)
                            .setPositiveButton("UnResolved", dialogClickListenerOne)
                            .setNegativeButton("Cancel", dialogClickListenerOne)
                            .show();
                } else {
                    text = "Are you sure you want to close this doubt?";
                    builder.setMessage(text)
                            .setPositiveButton("Resolved", dialogClickListenerOne)
                            .setNegativeButton("Cancel", dialogClickListenerOne)
                            .show();
                }
                break;

            // The clicked view carries its list position as an Integer tag, and the same index is
            // removed from both lists to keep them aligned. With three images and tag 1, the
            // second bitmap and second id go, and the old third pair moves to index 1.
            case R.id.imvDelete:
                int position = (int) v.getTag();
                bitmaps.remove(position);
                uploadIds.remove(position);
                imageAdapter.notifyDataSetChanged();
                break;

            // The reply is only attempted with a network connection; otherwise a toast is shown
            // and nothing is sent.
            case R.id.mbReplay:
                if (Util.hasInternet(Env.currentActivity)) {
                    sendReply();
                } else {
                    Util.showNoInternetToast();
                }
                break;

            case R.id.rlAddImage:
                showCameraDialog();
                break;

            case R.id.cameradialogbtn:

                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The capture target is a new timestamp-named file in the app's internal files
                // directory, so each capture gets its own file.
                imageFile = new File(Env.currentActivity.getFilesDir(), "funedulearn" + System.currentTimeMillis() + ".jpg");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }

                Log.d("TAG", "outputFileUri intent" + imageUri);

                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // Request code 0 marks a camera result in onActivityResult. The picker dialog
                // closes once the camera starts.
                startActivityForResult(intentCamera, 0);
                cameraDialog.dismiss();

                break;

            case R.id.gallerydialogbtn:

                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");
                // Request code 1 marks a gallery result in onActivityResult.
                startActivityForResult(intent2, 1);
                cameraDialog.dismiss();

                break;

            // Uploads the current bitmap without cropping, after closing the options dialog if it
            // is showing. Nothing happens when no bitmap has been decoded yet.
            case R.id.btnUseOrignal:
                if (imageOptionsDialog != null && imageOptionsDialog.isShowing()) {
                    imageOptionsDialog.cancel();
                }

                if (bitmap != null) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        uploadImage();
                    } else {
                        Util.showNoInternetToast();
                    }
                }
                break;

            case R.id.canceldialogbtn:
                cameraDialog.dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        //do operation according to requestcode
        super.onActivityResult(requestCode, resultCode, resultData);
        InputStream imageStream = null;

        // Codes 0 (camera) and 1 (gallery) both decode the image, which checks that it can be
        // read, and then start cropImage with imageUri as the source. The crop result comes back
        // later under UCrop.REQUEST_CROP.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                    if (imageUri != null) {
                        // From Android N on, the full image is decoded from the content resolver
                        // stream. Older versions use Util.decodeSampledBitmapFromUri with 1080 by
                        // 1080 bounds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            bitmap = BitmapFactory.decodeStream(imageStream);

                            //Getting the selected bitmap
                        } else {
                            bitmap = Util.decodeSampledBitmapFromUri(imageUri,
                                    1080, 1080, Env.currentActivity);
                        }

                        // Cropping starts only when decoding succeeded and a target file is known,
                        // and imagePath is refreshed from that file first.
                        if (bitmap != null) {
                            if (imageFile != null) {
                                imagePath = imageFile.getAbsolutePath();
                                cropImage();
                            }
                        }
                    }
                }

                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = resultData.getData();

                    // If the picked URI cannot be resolved to a file path, the exception is caught
                    // and imageFile keeps its previous value. The null check below then decides
                    // whether cropping starts.
                    try {
                        imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                        imageFile = new File(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("TAG", "datae" + imageUri);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(imageStream);

                        //Getting the selected bitmap
                    } else {
                        bitmap = Util.decodeSampledBitmapFromUri(imageUri,
                                1080, 1080, Env.currentActivity);
                    }


                    if (bitmap != null) {
                        if (imageFile != null) {
                            imagePath = imageFile.getAbsolutePath();
                            cropImage();
                        }
                    }
                }
                break;
        }

        // The crop result is checked after the switch, which handles only codes 0 and 1. Its
        // output URI replaces imageUri.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(resultData);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageStream = null;
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeStream(imageStream);
                //Getting the selected bitmap
            } else {
                bitmap = Util.decodeSampledBitmapFromUri(imageUri,
                        1080, 1080, Env.currentActivity);
            }
            if (bitmap != null) {

                // The crop output's file path is passed to Util.rotateImageBitmap together with
                // the decoded bitmap, which may return a different bitmap.
                if (imageFile != null) {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    bitmap = Util.rotateImageBitmap(imagePath, bitmap);
                }

                if (bitmap != null) {

                    String selectImage = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    selectImage = selectImage.toString();
                    File fileSource = new File(selectImage);

                    // The compressed copy goes into a local variable that shadows the field. The
                    // field is replaced only after the size check passes, so an oversized result
                    // leaves the previous imageFile in place.
                    File imageFile = Util.compressImage(Env.currentActivity, fileSource);

                    if (imageFile != null) {
                        // Bytes are divided by 1024 twice using integer division, so the size is
                        // whole MiB rounded down. A 10.9 MiB file (11,429,478 bytes) gives 10 and
                        // passes; exactly 11 MiB (11,534,336 bytes) gives 11 and is rejected with
                        // a snackbar.
                        if (((imageFile.length() / 1024) / 1024) <= 10) {

                            this.imageFile = imageFile;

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
            final Throwable cropError = UCrop.getError(resultData);
        }
    }

    /**
     * Sends imageFile as the multipart part "file", with a plain-text part and the JWT from
     * Config, and shows a progress dialog until the call ends. On HTTP 200 with a body, the
     * returned upload id and the current bitmap are appended together. Any other response only
     * closes the dialog, and a network failure also shows an error snackbar.
     */
    private void uploadImage() {
        try {
            if (imageFile == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.pick_image), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);

                RequestBody studentId = RequestBody.create(MediaType.parse("text/plain"), "1");

                MultipartBody.Part body;

                if (imageFile != null) {
                    RequestBody requestFileImage = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    body = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFileImage);
                } else {
                    body = MultipartBody.Part.createFormData("file", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
                }

                // A new service instance is created from APIClient's client on every upload.
                APIInterface uploadImage = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> fileUpload = uploadImage.uploadFileDoubts(Config.getJwtToken(), body, studentId);
                fileUpload.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData generalData = response.body();
                            if (response.code() == 200) {
                                // Id and bitmap are appended in the same step so the two lists
                                // stay index-aligned for imvDelete.
                                uploadIds.add(generalData.getUpload_id());
                                bitmaps.add(bitmap);
                                imageAdapter.notifyDataSetChanged();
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
            // Exceptions thrown while building or enqueuing the request end in an error snackbar
            // and close the progress dialog.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * The order camera, write, read fixes the grantResults indices read in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        //if camera and gallery permission is not given yet, then ask for it.
        ActivityCompat.requestPermissions(ViewDoubtsTeacherActivity.this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                RequestPermissionCode);
    }

    /**
     * Returns true only when camera, write-storage and read-storage are all granted; any one
     * missing sends onCreate to requestPermissions.
     */
    private boolean hasPermissions() {
        //check if camera and gallery permission is given or not
        int cameraResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(),
                Manifest.permission.CAMERA);
        int WriteStorageResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadStorageResult = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                WriteStorageResult == PackageManager.PERMISSION_GRANTED &&
                ReadStorageResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the crop screen with imageUri as the source and a new timestamp-named JPEG under a
     * funedulearn folder in internal storage as the destination. mkdirs does nothing when the
     * folder already exists. The result returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void cropImage() {
        try {
            Uri tempUri;
            //getting the path of data directory
            String fullPath = Env.currentActivity.getFilesDir().toString();
            File folder = new File(fullPath + "/funedulearn");
            folder.mkdirs();
            File file = new File(folder, System.currentTimeMillis() + "cropped.jpeg");
            tempUri = Uri.fromFile(file);

            UCrop.Options options = new UCrop.Options();
            //customisation done here in options

            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

            // Bottom controls, crop frame, grid and freestyle cropping are all enabled, so the
            // user can choose any aspect ratio.
            options.setHideBottomControls(false);
            //either square or dynamic according to user
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setFreeStyleCropEnabled(true);


            // passing all the values in UCrop and starting cropping activity
            UCrop.of(imageUri, tempUri)
                    .withOptions(options)
                    .start(ViewDoubtsTeacherActivity.this, UCrop.REQUEST_CROP);
            //once image is cropped an object tempUri will be get from the cropping activity

            if (imageOptionsDialog != null && imageOptionsDialog.isShowing()) {
                imageOptionsDialog.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new full-screen dialog with a transparent background on every call and stores it in
     * cameraDialog. The camera, gallery and cancel branches of onClick close it through that
     * field. Its three buttons route to onClick.
     */
    private void showCameraDialog() {
        cameraDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setContentView(R.layout.cameradialog);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        cameraButton = cameraDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = cameraDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = cameraDialog.findViewById(R.id.canceldialogbtn);

        cameraDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cameraDialog.show();
    }

    /**
     * Sends the trimmed remark together with every current upload id and the checkbox state. An
     * empty or blank remark only shows a snackbar and sends nothing.
     */
    private void sendReply() {
        try {
            String remarks = remarksInput.getText().toString().trim();

            if (TextUtils.isEmpty(remarks)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_remark), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);

                // The ViewModel is scoped to this activity, and init() runs before each request.
                // The returned LiveData is observed with this activity's lifecycle, and its value
                // goes to onReplyResult.
                DoubtViewModel doubtViewModel = ViewModelProviders.of(this).get(DoubtViewModel.class);
                doubtViewModel.init();

                doubtViewModel.doubtReply(doubt.get_id(), remarks, uploadIds, isResolved).observe(this, this::onReplyResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the connection, shows the progress dialog and observes the delete request, whose
     * result goes to onDeleteResult.
     */
    private void deleteDoubt() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);

                DoubtViewModel doubtViewModel = ViewModelProviders.of(this).get(DoubtViewModel.class);
                doubtViewModel.init();

                // doubt.get_id() identifies the doubt; if doubt is null this throws, and the catch
                // closes the dialog.
                doubtViewModel.deleteDoubt(doubt.get_id()).observe(this, this::onDeleteResult);
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as deleteDoubt, but calls closeDoubt on the ViewModel and routes the result to
     * onCloseResult. The dialog in onClick uses it both to resolve and to reopen.
     */
    private void closeDoubt() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);

                DoubtViewModel doubtViewModel = ViewModelProviders.of(this).get(DoubtViewModel.class);
                doubtViewModel.init();

                doubtViewModel.closeDoubt(doubt.get_id()).observe(this, this::onCloseResult);
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Success requires a non-null result with code 200. Then a fixed "Success" snackbar shows, and
     * FinishWithResult, built on this activity, is posted to run after 1000 ms, leaving the
     * snackbar on screen for that second. A null result or any other code shows the generic server
     * error.
     */
    private void onReplyResult(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
            new Handler().postDelayed(new FinishWithResult(this), 1000);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Same as onReplyResult, but on success the snackbar shows the status text returned by the
     * server.
     */
    private void onDeleteResult(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            new Handler().postDelayed(new FinishWithResult(this), 1000);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Same handling as onDeleteResult, applied to the resolve or reopen result.
     */
    private void onCloseResult(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            new Handler().postDelayed(new FinishWithResult(this), 1000);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }
}
