/*
 * Lets a teacher edit an existing streamed live class passed in through the launching intent: its
 * name, show-later flag, batch and thumbnail, or delete it. On start the activity binds its views,
 * checks camera and storage permissions, and then fetches the batch list. Only once that list
 * arrives is the spinner built and the form filled from the passed class, because selecting the
 * class's batch needs the batch ids. A thumbnail change runs from the picker dialog to a camera or
 * gallery activity, then through onActivityResult into a crop screen whose output becomes
 * imageFile. Saving posts a multipart edit, and both save and delete finish with result code 106
 * two seconds after a success snackbar.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.Manifest;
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AllBatchesData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StreamedEditLiveClassActivity extends BaseActivity {

    /**
     * Full-screen dialog offering camera, gallery or cancel; it is created anew each time the add
     * button is pressed and cancelled once a choice is made.
     */
    private Dialog pickerDialog;
    private TextView cameraButton, galleryButton, cancelButton;
    private TextView urlText, titleText;
    private EditText nameEditText;
    private ImageView thumbNailView;
    private ImageButton addButton,deleteButton;
    private SwitchMaterial saveSwitch;
    private ImageView closeButton, doneButton, copyButton;
    private AppCompatSpinner batchSpinner;
    private DisplayImageOptions displayOptions;
    /**
     * File to upload as the new thumbnail; null means no new image, which makes submitEdit call
     * the edit endpoint that carries no file part.
     */
    private File imageFile;
    /**
     * Source of the image being processed: first the camera output URI or the gallery pick, and
     * finally the crop output. The crop screen always reads from this field.
     */
    private Uri imageUri;
    private String imagePath;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Last decoded bitmap; it is shown in the thumbnail view after cropping, or directly when the
     * original is chosen.
     */
    private Bitmap originalBitmap = null;
    private Dialog cropDialog;
    /**
     * Read from Config when the views are bound, and sent with the edit request.
     */
    private String jwtToken = "";
    /**
     * Request code for the three-permission request, matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Id of the batch chosen in the spinner; it stays empty until a selection event fires.
     */
    private String batchId = "";
    /**
     * Class being edited, taken from the "streamedBean" intent extra; save, delete and copy all
     * read its fields.
     */
    private LiveClassData.streamedBean liveClass = null;
    /**
     * Parallel to batchIds: the name at position i belongs to the id at position i, so a spinner
     * position maps straight to an id. Both lists are appended to on each successful batch load.
     */
    private ArrayList<String> batchNames = new ArrayList<>();
    private ArrayList<String> batchIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streamed_edit_live_class);

        // The extra is a serialized object; when it is absent, liveClass stays null.
        if (getIntent().hasExtra("streamedBean"))
            liveClass = (LiveClassData.streamedBean) getIntent().getSerializableExtra("streamedBean");
        else
            liveClass = null;
        // onCreate already runs on the main thread, where runOnUiThread executes the runnable at
        // once, so the views exist before bindClickListeners uses them below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
        bindClickListeners();

        // From Android 6.0 permissions are granted at run time, so the batch load waits on the
        // permission check or request. On older versions they are granted at install, and the add
        // button is enabled straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions()) {
                addButton.setEnabled(true);
                addButton.setClickable(true);
                // The progress dialog is shown only when online, since the callbacks of
                // loadBatches are what dismiss it.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    loadBatches();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
            } else {
                // The batch load then happens in onRequestPermissionsResult, whatever the user
                // answers.
                requestCameraPermissions();
            }

        } else {
            addButton.setEnabled(true);
            addButton.setClickable(true);
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadBatches();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The activity itself is the click listener, so every click, including those from the picker
     * dialog and the delete button, lands in onClick and is routed by view id. initViews must have
     * run first, or these views are still null.
     */
    private void bindClickListeners() {
        try {
            closeButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the dialog's three buttons to this activity's onClick, where camera and gallery launch
     * a picker with request codes 0 and 1.
     */
    private void showImagePickerDialog() {
        pickerDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.cameradialog);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraButton = pickerDialog.findViewById(R.id.cameradialogbtn);
        galleryButton = pickerDialog.findViewById(R.id.gallerydialogbtn);
        cancelButton = pickerDialog.findViewById(R.id.canceldialogbtn);
        // Stretches the transparent window to fill the screen.
        pickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pickerDialog.show();
    }

    /**
     * Fetches all batches for the logged-in user and fills the parallel name and id lists. The
     * form is populated only after a non-empty list arrives, so the spinner can be set to the
     * class's batch. An empty or missing list leaves the form blank and shows a hint to add a
     * batch first.
     */
    private void loadBatches() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<AllBatchesData> call =
                apiInterface.allBatchesList(Config.getJwtToken());
        call.enqueue(new Callback<AllBatchesData>() {
            @Override
            public void onFailure(Call<AllBatchesData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<AllBatchesData> call, Response<AllBatchesData> response) {
                // Dismissed on any response, successful or not, to close the dialog that was shown
                // before the call.
                Util.dismissProDialog();
                AllBatchesData allBatchesData = response.body();
                if (allBatchesData != null && allBatchesData.getBatches() != null && allBatchesData.getBatches().size() > 0) {
                    // For example, batches A (id a1) and B (id b2) give batchNames [A, B] and
                    // batchIds [a1, b2].
                    for (AllBatchesData.Batches batches : allBatchesData.getBatches()) {
                        batchNames.add(batches.getName());
                        batchIds.add(batches.getId());
                    }
                    if (batchNames.size() > 0) {
                        setupBatchSpinner(batchNames);
                    }
                    populateForm(liveClass);
                } else
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
            }

        });
    }

    /**
     * True only when camera, write-storage and read-storage access are all granted; if any one is
     * missing, onCreate sends the permission request.
     */
    private boolean hasPermissions() {

        int cameraPermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.CAMERA);
        int writePermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return cameraPermissionResult == PackageManager.PERMISSION_GRANTED && writePermissionResult == PackageManager.PERMISSION_GRANTED && readPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the crop screen on the image at imageUri, not on the bitmap argument, so imageUri must
     * point at the chosen image before this is called. The result comes back to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    private void startCrop(Bitmap originalBitmap) {
        try {
            String folder = Environment.getExternalStorageDirectory().toString();
            // mkdirs returns false without error if the folder already exists, so repeated crops
            // reuse it.
            File myDir = new File(folder + "/classhub");
            myDir.mkdirs();

            // A timestamp prefix keeps each crop in its own file; for example, 12345 gives
            // 12345cropped.jpeg.
            Uri croppedImageUri = Uri.fromFile(new File(myDir, System.currentTimeMillis() + "cropped.jpeg"));

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            // Lets the user drag any rectangle; the bottom aspect and rotate controls are hidden.
            options.setFreeStyleCropEnabled(true);
            options.setShowCropFrame(true);
            options.setHideBottomControls(true);
            // The saved crop is capped at 1080 pixels on each side.
            UCrop.of(imageUri, croppedImageUri)
                    .withOptions(options)
                    .withMaxResultSize(1080, 1080) // x, y
                    .start(StreamedEditLiveClassActivity.this, UCrop.REQUEST_CROP);

            if (cropDialog != null && cropDialog.isShowing())
                cropDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the class by id after the user confirms. Success is judged by the code field inside
     * the body, not by the HTTP status. On code 200 a snackbar shows the server's status text, and
     * the activity closes after two seconds with result 106. Non-2xx responses show a retry error
     * instead.
     */
    private void deleteLiveClass(String id) {

        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiInterface.deleteLiveClass(Config.getJwtToken(), id);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // A network failure only logs and closes the progress dialog.
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    if (response.isSuccessful()) {
                        GenericData genericData = response.body();
                        if (genericData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
                            // The delay gives the snackbar time to be seen before the activity
                            // finishes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(106);
                                    finish();
                                    Util.endAct(Env.currentActivity);
                                }
                            }, 2000);
                        }
                    Util.dismissProDialog();
                    } else {
                    Util.dismissProDialog();
                       Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    /**
     * Validates the name, then sends the name, show-later flag, class id and batch id as
     * plain-text parts, plus the image when one was picked. Success here means HTTP status 200
     * with a non-null body. The activity then closes after two seconds with result 106, so the
     * caller can refresh.
     */
    private void submitEdit() {
        try {
            String name = nameEditText.getText().toString().trim();
            // The name is trimmed, so a name of only spaces counts as empty and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                nameEditText.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout,
                        getString(R.string.please_enter_class_name), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                RequestBody requestedName = RequestBody.create(MediaType.parse("text/plain"), name);
                RequestBody requestedSchedule;
                // The switch state travels as the text "true" or "false".
                if(saveSwitch.isChecked())
                 requestedSchedule = RequestBody.create(MediaType.parse("text/plain"), "true");
                else
                    requestedSchedule = RequestBody.create(MediaType.parse("text/plain"), "false");
                RequestBody requestedLivecls = RequestBody.create(MediaType.parse("text/plain"), liveClass.get_id());
                // batchId is whatever the spinner last reported: set when populateForm selects the
                // class's batch, or when the user picks another.
                RequestBody requestedBatchId = RequestBody.create(MediaType.parse("text/plain"), batchId);
                RequestBody requestFile;
                MultipartBody.Part requestedImage;
                // With no new image, the part has an empty file name and body.
                if (imageFile == null) {
                    requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                    requestedImage = MultipartBody.Part.createFormData("file", "", requestFile);
                } else {
                    requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    requestedImage = MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);
                }

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> call;

                // Two endpoints are used: the file-less one when the thumbnail is unchanged, and
                // the one with the file part otherwise.
                if (imageFile == null) {
                    call = apiInterface.streamedEditLiveClass(jwtToken,requestedName, requestedSchedule, requestedLivecls,requestedBatchId);
                } else {
                    call = apiInterface.streamedEditLiveClassWithFile(jwtToken,requestedName, requestedSchedule, requestedLivecls,requestedBatchId, requestedImage);
                }
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        // A failure only logs; the user sees the progress dialog close.
                        Log.e("fail",t.toString());
                        Util.dismissProDialog();
                    }

                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.body() != null) {
                            GenericData editeDate = response.body();
                            if (response.code() == 200) {
                                Util.showSuccessSnackBar(coordinatorLayout,
                                        getResources().getString(R.string.Edit_Successfully), Env.currentActivity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(106);
                                        finish();
                                        Util.endAct(Env.currentActivity);
                                    }
                                }, 2000);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while building the request still closes the progress dialog.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and sets image display options that cache thumbnails in memory and on disk
     * and honour EXIF orientation. It also sets the edit title and shows the delete button. An
     * exception is logged and leaves the remaining views unbound.
     */
    private void initViews() {
        try {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            batchSpinner = findViewById(R.id.spnBatchName);
            closeButton = findViewById(R.id.ic_cross);
            doneButton = findViewById(R.id.ic_done);
            urlText = findViewById(R.id.txtUrl);
            titleText = findViewById(R.id.txtTitle);
            nameEditText = findViewById(R.id.txtName);
            thumbNailView = findViewById(R.id.imvThumbNail);
            addButton = findViewById(R.id.imbAdd);
            saveSwitch = findViewById(R.id.swtSave);
            copyButton = findViewById(R.id.imvCopy);
            deleteButton = findViewById(R.id.mbDelete);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            titleText.setText(getResources().getString(R.string.Edit_live_class));
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            // The token is read once here; submitEdit sends this copy, while loadBatches and
            // deleteLiveClass read Config again.
            jwtToken = Config.getJwtToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the names in the spinner and keeps batchId in step with the selection through the
     * parallel id list.
     */
    private void setupBatchSpinner(ArrayList<String> batches) {
        try {
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Env.currentActivity, batches);
            batchSpinner.setAdapter(customSpinnerAdapter);
            batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The first child is the selected item's view, and its text is forced to
                    // black.
                    TextView txt = (TextView) adapterView.getChildAt(0);
                    if (txt != null) {
                        txt.setTextColor(Color.BLACK);
                    }
                    // For example, picking position 1 of [A, B] sets batchId to b2. A spinner also
                    // reports its initial selection after the adapter is set, which fills batchId
                    // without a user touch.
                    batchId = batchIds.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the three permissions in the order camera, write, read; onRequestPermissionsResult
     * reads the results in that same index order.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(StreamedEditLiveClassActivity.this, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, RequestPermissionCode);
    }

    /**
     * The batch list is loaded whether or not access is given, since the form needs it either way;
     * only a full grant also enables the add button. An empty result array, as when the request is
     * interrupted, loads nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Index 0 is camera, 1 is write and 2 is read, matching
                    // requestCameraPermissions.
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (CameraPermission && WriteStoragePermission && ReadStoragePermission) {
                        addButton.setEnabled(true);
                        addButton.setClickable(true);
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            loadBatches();
                        } else {
                            Util.showToast(getResources().getString(R.string.no_internet));
                        }
                    } else if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        loadBatches();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
                break;
        }
    }

    /**
     * Fills the form from the class: name, thumbnail loaded from the server's base address plus
     * the stored path, show-later switch, batch and video id. It must run after the spinner has
     * its adapter, so that the batch selection applies.
     */
    private void populateForm(LiveClassData.streamedBean liveClass) {
        try {
            nameEditText.setText(liveClass.getName());
            String imageUri = "https://api2.classhub.example/" + liveClass.getThumbnail();
            ImageLoader.getInstance().displayImage(imageUri, thumbNailView, displayOptions);
            saveSwitch.setChecked(liveClass.isShow_later());
            if(!TextUtils.isEmpty(liveClass.getBatch_id()))
            batchSpinner.setSelection(batchIds.indexOf(liveClass.getBatch_id()),true);
            // The URL field shows the stored video id, the same value the copy button puts on the
            // clipboard.
            urlText.setText(liveClass.getYt_videoid());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three results: request 0 from the camera, request 1 from the gallery, and the crop
     * screen, checked after the switch. The camera and gallery branches decode the picked image
     * and, if it and imageFile are available, start the crop. The crop result then replaces
     * imageUri, the thumbnail and imageFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        InputStream imageStream = null;
        switch (requestCode) {
            case 0:
                // A cancelled or failed capture clears the file set before launch, so submitEdit
                // sends no image.
                if (resultCode != RESULT_OK)
                    imageFile = null;
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                    if (imageUri != null) {
                        // From Android 7.0 the camera URI is a FileProvider content URI, so it is
                        // read through the content resolver. Earlier versions pass the thumbnail
                        // view's size to Util.decodeSampledBitmapFromUri.
                        if (currentApiVersion >= Build.VERSION_CODES.N) {
                            try {
                                imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            originalBitmap = BitmapFactory.decodeStream(imageStream);
                        } else {
                            originalBitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbNailView.getWidth(),
                                    thumbNailView.getHeight(), Env.currentActivity);
                        }
                        // The crop starts only when the photo decoded and a target file exists.
                        if (originalBitmap != null && imageFile != null) {
                            imagePath = imageFile.getAbsolutePath();
                            startCrop(originalBitmap);
                        }

                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // Gallery results carry the picked content URI in the intent data.
                    imageUri = data.getData();
                    try {
                        // The content URI is resolved to a file path, so a File can be kept for
                        // upload.
                        imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                        imageFile = new File(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("TAG", "datae" + imageUri);
                    if (currentApiVersion >= Build.VERSION_CODES.N) {
                        InputStream image_stream = null;
                        try {
                            image_stream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        originalBitmap = BitmapFactory.decodeStream(image_stream);

                    } else {
                        originalBitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbNailView.getWidth(),
                                thumbNailView.getHeight(), Env.currentActivity);
                    }
                    if (originalBitmap != null && imageFile != null) {
                        imagePath = imageFile.getAbsolutePath();
                        startCrop(originalBitmap);
                    }

                }
                break;
        }
        // The crop screen's result arrives here, outside the switch.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);
            if (currentApiVersion >= Build.VERSION_CODES.N) {
                try {
                    imageStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                originalBitmap = BitmapFactory.decodeStream(imageStream);
            } else {

                originalBitmap = Util.decodeSampledBitmapFromUri(imageUri, thumbNailView.getWidth(), thumbNailView.getHeight(), Env.currentActivity);
            }
            if (originalBitmap != null) {
                // Rotation applies only when a file backs the image, and it uses the path resolved
                // from the crop output.
                if (imageFile != null) {
                    imagePath = Util.getRealPathFromURI(Env.currentActivity, imageUri);
                    originalBitmap = Util.rotateImageBitmap(imagePath, originalBitmap);
                }
                if (originalBitmap != null) {
                    thumbNailView.setImageBitmap(originalBitmap);
                    // imageFile now points at the cropped copy, so the upload sends the cropped
                    // image.
                    imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, imageUri));
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // When the crop screen reports failure, the crop error is read from the intent.
            final Throwable cropError = UCrop.getError(data);
        }
    }

    /**
     * Single click router for the activity's views and the picker dialog's buttons, dispatched by
     * view id.
     */
    @Override
    public void onClick(View view) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        switch (view.getId()) {
            // Delete asks for confirmation first; only Yes calls deleteLiveClass with the class
            // id.
            case R.id.mbDelete:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                deleteLiveClass(liveClass.get_id());
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setTitle(getResources().getString(R.string.Delete_Live_Class));
                builder.setMessage(getResources().getString(R.string.Are_you_sure))
                        .setPositiveButton(getResources().getString(R.string.Yes), dialogClickListener)
                        .setNegativeButton(getResources().getString(R.string.No), dialogClickListener)
                        .show();
                break;
            // Same crop launch as startCrop, reading from imageUri, but the bottom controls stay
            // visible.
            case R.id.btnCrop:
                String folder = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(folder + "/classhub");
                myDir.mkdirs();
                Uri croppedImageUri = Uri.fromFile(new File(myDir, System.currentTimeMillis() + "cropped.jpeg"));

                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                options.setFreeStyleCropEnabled(true);
                options.setShowCropFrame(true);
                UCrop.of(imageUri, croppedImageUri)
                        .withOptions(options)
                        .withMaxResultSize(1080, 1080) // x, y
                        .start(StreamedEditLiveClassActivity.this, UCrop.REQUEST_CROP);

                if (cropDialog != null && cropDialog.isShowing()) {
                    cropDialog.cancel();
                }
                break;
            // Skips cropping and shows the decoded original as the thumbnail; imageFile is left
            // unchanged.
            case R.id.btnUseOrignal:
                if (cropDialog != null && cropDialog.isShowing())
                    cropDialog.cancel();
                if (originalBitmap != null)
                    thumbNailView.setImageBitmap(originalBitmap);
                break;
            // Closes without saving and without setting a result.
            case R.id.ic_cross:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            // Saving needs a connection; offline, only a toast is shown.
            case R.id.ic_done:
                if (Util.hasInternet(Env.currentActivity))
                    submitEdit();
                else
                    Util.showToast(getResources().getString(R.string.no_internet));
                break;
            case R.id.imbAdd:
                showImagePickerDialog();
                break;
            case R.id.imvCopy:
                // Below Android 3.0 only the older text clipboard exists; newer versions store a
                // plain-text ClipData.
                if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(liveClass.getYt_videoid());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label", liveClass.getYt_videoid());
                    clipboard.setPrimaryClip(clip);
                }
                Util.showToast(getResources().getString(R.string.url_copy));
                break;
            case R.id.cameradialogbtn:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to a timestamped file at the storage root, which imageFile
                // keeps for the crop and the upload.
                imageFile = new File(Environment.getExternalStorageDirectory(), "classhub" + System.currentTimeMillis() + ".jpg");
                if (currentApiVersion >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared for the app; it is built
                    // here from the package name plus a fixed suffix.
                    imageUri = FileProvider.getUriForFile(Env.currentActivity,
                            Env.currentActivity.getApplicationContext().getPackageName() + ".example.provider", imageFile);
                } else
                    imageUri = Uri.fromFile(imageFile);

                Log.d("TAG", "outputFileUri intent" + imageUri);
                // With EXTRA_OUTPUT the camera saves the full-size photo into imageFile instead of
                // returning a thumbnail.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 0);
                pickerDialog.cancel();
                break;
            case R.id.gallerydialogbtn:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                // Request code 1 routes the pick to the gallery branch of onActivityResult.
                startActivityForResult(galleryIntent, 1);
                pickerDialog.cancel();
                break;
            case R.id.canceldialogbtn:
                pickerDialog.cancel();
                break;
        }
    }
}
