/*
 * Shows one gallery item taken from the launching intent's "data" extra and lets the user change
 * its title and description or delete it. onCreate reads the item, then initViews wires the views
 * and ends with bindPhoto, which fills the date, text fields and image. Edit and delete requests
 * go through GalleryViewModel. Each request is started right after Util.showProDialog, and its
 * observer, onEditResult or onDeleteResult, calls Util.dismissProDialog before judging the
 * response code. On success the screen finishes through FinishWithResult with result code 105.
 * Tapping the image opens a zoomable preview dialog.
 */
package com.lorlavio.example.teacher.views.activity.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.model.GalleryViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

public class EditPhotoActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageButton backButton, editButton, doneButton;
    private FloatingActionsMenu uploadMenu;
    private CoordinatorLayout rootLayout;
    private DisplayImageOptions displayOptions;
    private TextView dateText;
    private ImageView photoView;
    private EditText titleInput, descriptionInput;
    /**
     * Item on screen, read once in onCreate; the id, link and text used by the requests, the
     * binding and the preview all come from this object.
     */
    private GalleryData.UploadsBean photo = null;


    /**
     * Starts the delete for the current item's id when a connection is available; the reply
     * arrives later in onDeleteResult, which closes the dialog opened here. Offline, only the
     * no-internet toast appears, and an exception while starting the request dismisses the dialog
     * so it does not stay open.
     */
    private void deletePhoto() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
                galleryViewModel.init();
                // The observer is bound to this activity's lifecycle, so onDeleteResult is only
                // delivered while the activity is at least started.
                galleryViewModel.deletePhoto(photo.get_id()).observe(this, this::onDeleteResult);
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
     * Both fields are trimmed first, so input of only spaces counts as empty. The title is checked
     * before the description, so one tap shows at most one error snackbar, and no request is sent
     * until both are non-empty.
     */
    private void submitEdit() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                String title = titleInput.getText().toString().trim();
                String desc = descriptionInput.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    // Puts the cursor at the start of the empty field.
                    titleInput.setSelection(0);
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.please_enter_title), Env.currentActivity);
                } else if (TextUtils.isEmpty(desc)) {
                    descriptionInput.setSelection(0);
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.please_enter_desc), Env.currentActivity);
                } else {
                    Util.showProDialog(Env.currentActivity);
                    GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
                    galleryViewModel.init();
                    // Sends the id with the trimmed texts; onEditResult handles the reply.
                    galleryViewModel.editPhoto(photo.get_id(), title, desc).observe(this, this::onEditResult);
                }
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
     * Runs after setContentView in onCreate because findViewById needs the inflated layout. An
     * exception stops the rest of the setup and is only printed.
     */
    private void initViews() {
        try {
            // Shared by bindPhoto and showPreview, so both images are cached in memory and on disk
            // and follow their EXIF orientation.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            rootLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            uploadMenu = findViewById(R.id.fabUpload);
            dateText = findViewById(R.id.txtDate);
            photoView = findViewById(R.id.imvImage);
            editButton = findViewById(R.id.imbEdit);
            titleInput = findViewById(R.id.edtTitle);
            descriptionInput = findViewById(R.id.edtDescription);

            toolbar.setTitle(getResources().getString(R.string.gallery));

            backButton = findViewById(R.id.imbBack);
            doneButton = findViewById(R.id.imbDone);
            ImageButton editFab = (FloatingActionButton) findViewById(R.id.fabEdit);
            ImageButton deleteFab = (FloatingActionButton) findViewById(R.id.fabDelete);

            // The toolbar edit button stays hidden because saving goes through the edit floating
            // button, and the date is display-only.
            editButton.setVisibility(View.GONE);
            dateText.setEnabled(false);

            // Every clickable view routes to onClick, which tells them apart by view id.
            backButton.setOnClickListener(this::onClick);
            doneButton.setOnClickListener(this::onClick);
            editFab.setOnClickListener(this::onClick);
            deleteFab.setOnClickListener(this::onClick);
            photoView.setOnClickListener(this::onClick);

            bindPhoto(photo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a non-null reply with code 200 counts as success. It shows the server's status text and
     * finishes the screen 1000 ms later. A null reply or any other code, such as 500, shows the
     * generic server error and keeps the screen open for another try.
     */
    private void onDeleteResult(GenericData wrapper) {
        Util.dismissProDialog();
        if (wrapper != null && wrapper.getCode() == 200) {
            Util.showSuccessSnackBar(rootLayout, wrapper.getStatus(), Env.currentActivity);
            new Handler().postDelayed(new FinishWithResult(this), 1000);
        } else {
            Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Uses the same success rule and delayed finish as onDeleteResult, applied to the edit reply.
     */
    private void onEditResult(GenericData wrapper) {
        Util.dismissProDialog();
        if (wrapper != null && wrapper.getCode() == 200) {
            Util.showSuccessSnackBar(rootLayout, wrapper.getStatus(), Env.currentActivity);
            // LiveData delivers this callback on the main thread, so the new Handler uses the main
            // looper. The one-second delay leaves the success snackbar visible before the finish.
            new Handler().postDelayed(new FinishWithResult(this), 1000);
        } else {
            Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Converts the creation timestamp from the pattern with milliseconds and a literal Z to day,
     * short month name and year. The image is loaded from a fixed base address joined with the
     * item's link. An exception at any step leaves the later fields unset and is only printed.
     */
    private void bindPhoto(GalleryData.UploadsBean photo) {
        try {
            String modifiedDate = Util.changeDateFormatLocal(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy",
                    photo.getCreated_at());
            dateText.setText(modifiedDate);
            titleInput.setText(photo.getName());
            descriptionInput.setText(photo.getDescription());

            ImageLoader
                    .getInstance()
                    .displayImage("https://media.example/" + photo.getLink(), photoView, displayOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCancelable(false) means Back and outside taps do not close this dialog, so the close
     * button is the only way out. The touch handler lets the user pinch-zoom the image.
     */
    private void showPreview(String url) {
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This comes after requestWindowFeature because window features must be requested
            // before content is set.
            dialog.setContentView(R.layout.preview_image);

            ImageView previewCloseButton = dialog.findViewById(R.id.btnIvClose);
            ImageView previewImagePhoto = dialog.findViewById(R.id.iv_preview_image);
            previewImagePhoto.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));

            ImageLoader
                    .getInstance()
                    .displayImage("https://media.example/" + url, previewImagePhoto, displayOptions);

            previewCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "data" extra leaves photo null. It is read before initViews because initViews
        // ends by binding it.
        photo = getIntent().hasExtra("data") ? (GalleryData.UploadsBean) getIntent().getSerializableExtra("data") : null;

        setContentView(R.layout.activity_edit_photo);

        // onCreate already runs on the main thread, so runOnUiThread executes initViews at once
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fabDelete: {
                // Collapses the floating menu before the dialog or request so it does not stay
                // expanded.
                uploadMenu.collapse();
                // One listener serves both dialog buttons and tells them apart by which; only the
                // positive button starts the delete.
                DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                deletePhoto();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete this photo?")
                        .setPositiveButton("Delete", deleteClickListener)
                        .setNegativeButton("Cancel", deleteClickListener).show();
                break;
            }
            case R.id.fabEdit:
                uploadMenu.collapse();
                // submitEdit checks the connection again. Here the offline case shows a plain
                // toast with the no_internet string.
                if (Util.hasInternet(Env.currentActivity)) {
                    submitEdit();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.imvImage:
                // Opens the preview for the bound item's link.
                showPreview(photo.getLink());
                break;
        }
    }
}
