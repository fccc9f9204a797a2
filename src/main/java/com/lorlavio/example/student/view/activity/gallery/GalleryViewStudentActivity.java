/*
 * Shows a student the institute's uploaded photos and videos in a three-column grid. initViews
 * builds the views and starts loadGallery, which fetches the gallery through an activity-scoped
 * GalleryViewModel and observes it; onGalleryLoaded then shows either the grid or an empty
 * message. The grid adapter gets this activity as its click listener, so taps on items return to
 * onClick, which opens photos in a zoomable dialog and videos in WatchVideoActivity.
 */
package com.lorlavio.example.student.view.activity.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.student.model.GalleryViewModel;
import com.lorlavio.example.teacher.adapter.TeacherGalleryGridAdapter;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class GalleryViewStudentActivity extends BaseActivity {

    private CoordinatorLayout rootLayout;
    private RecyclerView gridView;
    private TextView emptyText;
    /**
     * Built once in initViews and reused by every preview, so images are cached in memory and on
     * disk and rotated from their Exif data.
     */
    private DisplayImageOptions displayOptions;

    private void initViews() {
        try {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            rootLayout = findViewById(R.id.coordinatorLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.gallery));
            ImageButton backButton = findViewById(R.id.imbBack);
            emptyText = findViewById(R.id.txtNoLiveClass);
            gridView = findViewById(R.id.recycler_viewGrid);
            backButton.setOnClickListener(this);
            // Three items per row; the adapter is attached only once data arrives.
            gridView.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));
            loadGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGallery() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // ViewModelProviders scopes the model to this activity, so a recreated activity
                // gets the same model back; init runs before getGalleryFromAPI is observed.
                GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
                galleryViewModel.init();
                // The progress dialog shown above is dismissed in onGalleryLoaded, so it closes
                // only when the LiveData emits.
                galleryViewModel.getGalleryFromAPI().observe(this, this::onGalleryLoaded);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null from the LiveData means the load failed and gives a snackbar; a non-null result with a
     * null or empty upload list shows the empty text instead of the grid.
     */
    private void onGalleryLoaded(GalleryData data) {
        Util.dismissProDialog();
        if (data == null) {
            Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            return;
        }
        List<GalleryData.UploadsBean> photos = data.getUploads();
        if (photos != null && photos.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The final true argument and this listener are passed unchanged to the shared teacher
            // grid adapter.
            gridView.setAdapter(new TeacherGalleryGridAdapter(Env.currentActivity, this, photos, true));
        } else {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a borderless dialog showing one image; the given link is a path appended to a fixed
     * media base address.
     */
    private void showPreview(String url) {
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView closeButton = dialog.findViewById(R.id.btnIvClose);
            ImageView previewImage = dialog.findViewById(R.id.iv_preview_image);
            // The touch handler makes the image pinch-to-zoomable inside the dialog.
            previewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://media.example/" + url, previewImage, displayOptions);
            closeButton.setOnClickListener(new View.OnClickListener() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvImage:
                // The cast expects each grid item's tag to be an UploadsBean; type 0 opens the
                // image preview, type 1 starts the video screen, and any other type does nothing.
                GalleryData.UploadsBean item = (GalleryData.UploadsBean) v.getTag();
                if (item.getType() == 0) {
                    showPreview(item.getLink());
                } else if (item.getType() == 1) {
                    Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                    // The link is passed as the video ID, together with the upload's own ID, for
                    // WatchVideoActivity to read.
                    intent.putExtra("videoId", item.getLink());
                    intent.putExtra("id", item.get_id());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view_student);
        initViews();
    }
}
