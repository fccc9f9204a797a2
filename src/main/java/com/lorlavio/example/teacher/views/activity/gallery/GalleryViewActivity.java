/*
 * Lists the uploaded gallery items in a three-column grid. The user can delete an item, preview an
 * image, open a video, or start NewPhotoActivity. initViews sets up the views, shows a skeleton
 * placeholder over the grid and calls loadGallery. GalleryViewModel's reply reaches
 * onGalleryLoaded, which hides the skeleton and passes the list to showPhotos. A confirmed delete
 * goes through deletePhoto and onDeleteResult, which shows the skeleton again and reloads. Any
 * activity returning result code 105 also triggers a reload. The activity is the click listener
 * both for its buttons and, through clickListener, for each adapter.
 */
package com.lorlavio.example.teacher.views.activity.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.TeacherGalleryGridAdapter;
import com.lorlavio.example.teacher.model.GalleryViewModel;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class GalleryViewActivity extends BaseActivity {

    private Toolbar toolbar;
    /**
     * Replaced by each Skeleton.bind call and hidden in onGalleryLoaded.
     */
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout rootLayout;
    private DisplayImageOptions displayOptions;
    private ImageButton backButton;
    private FloatingActionButton createButton;
    private RecyclerView gridView;
    private TextView emptyText;
    /**
     * Stays null until the first non-empty load; showPhotos builds a new one on each load that has
     * items.
     */
    private TeacherGalleryGridAdapter adapter = null;
    /**
     * Set to this activity in initViews and handed to each adapter. onClick handles the imvDelete
     * and imvImage views and reads the item from the view's tag.
     */
    private View.OnClickListener clickListener;

    /**
     * Starts a delete for the given id when online, after the progress dialog that onDeleteResult
     * dismisses. Offline, only a toast appears, and an exception dismisses the dialog.
     */
    private void deletePhoto(String imageId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
                galleryViewModel.init();
                galleryViewModel.deletePhoto(imageId).observe(this, this::onDeleteResult);
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            clickListener = this;
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            rootLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);

            toolbar.setTitle(getResources().getString(R.string.gallery));
            backButton = findViewById(R.id.imbBack);
            emptyText = findViewById(R.id.txtNoLiveClass);
            createButton = findViewById(R.id.fbCreateNew);
            gridView = findViewById(R.id.recycler_viewGrid);


            backButton.setOnClickListener(this::onClick);
            createButton.setOnClickListener(this);

            gridView.setHasFixedSize(false);
            // Three columns: for example, seven items lay out as rows of 3, 3 and 1.
            gridView.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));

            // Draws placeholder rows from item_skeleton_grid over the grid until onGalleryLoaded
            // hides them.
            skeletonScreen = Skeleton.bind(gridView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton_grid)
                    .show();

            loadGallery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 it shows the status text, puts the skeleton back and reloads the whole list
     * instead of removing the item locally. Any other outcome shows the server error and leaves
     * the grid as it is.
     */
    private void onDeleteResult(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(rootLayout, data.getStatus(), Env.currentActivity);
            skeletonScreen = Skeleton.bind(gridView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton_grid)
                    .show();
            loadGallery();
        } else {
            Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Hides the skeleton before checking the reply, so the placeholder also goes away on failure.
     * A null reply shows the server error and leaves the current grid unchanged.
     */
    private void onGalleryLoaded(GalleryData wrapper) {
        skeletonScreen.hide();
        if (wrapper != null) {
            showPhotos(wrapper.getUploads());
        } else {
            Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * A null or empty list hides the grid and shows the empty-state text. Otherwise the grid is
     * shown and a fresh adapter is built over the list with this activity as its click listener.
     */
    private void showPhotos(List<GalleryData.UploadsBean> photos) {
        try {
            if (photos != null && photos.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                adapter = new TeacherGalleryGridAdapter(Env.currentActivity, clickListener, photos, false);
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog that cannot be cancelled and shows the image with pinch-zoom; only its close
     * button dismisses it. The content is set after the title feature is requested.
     */
    private void showPreview(String url) {
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

    /**
     * Requests the full list when online. Offline it only shows a toast, and because
     * onGalleryLoaded never runs, any skeleton shown by the caller stays visible.
     */
    private void loadGallery() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
                galleryViewModel.init();
                galleryViewModel.getGalleryFromAPI().observe(this, this::onGalleryLoaded);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        // onCreate is already on the main thread, so initViews runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Checks only the result code, not the request code. Any activity started for a result that
     * returns 105 triggers a reload, and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 105) {
            loadGallery();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fbCreateNew:
                // Request code 111 is never checked when the result comes back.
                startActivityForResult(new Intent(Env.currentActivity, NewPhotoActivity.class), 111);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imvDelete:
                // The item comes from the tapped view's tag and is captured as final, so the
                // dialog listener can still read its id after onClick returns.
                final GalleryData.UploadsBean photo = (GalleryData.UploadsBean) v.getTag();
                DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                deletePhoto(photo.get_id());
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
            case R.id.imvImage:
                GalleryData.UploadsBean item = (GalleryData.UploadsBean) v.getTag();
                // Type 0 opens the image preview, and type 1 opens WatchVideoActivity with the
                // link as "videoId" and the item id as "id". Any other type does nothing.
                if (item.getType() == 0) {
                    showPreview(item.getLink());
                } else if (item.getType() == 1) {
                    Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                    intent.putExtra("videoId", item.getLink());
                    intent.putExtra("id", item.get_id());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
                break;
            default:
                break;
        }
    }
}
