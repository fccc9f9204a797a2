/*
 * Lists the cached video materials of one chapter and lets a student open, bookmark or save
 * materials for offline use. onCreate calls initViews, which reads the "chapter" extra, keeps only
 * type-2 materials whose <videoId>.mp4 file exists in the cache directory, and passes them to
 * showMaterials. onClick handles clicks from the cards, the download button, the bookmark button
 * and the back button, and sends each material to a preview, a player or downloadMaterial
 * according to its type. Saving a video offline runs in a fixed order: a confirmation dialog, then
 * fetchStreamUrl, then ExtractStreamsTask, then startStreamDownload, and finally the
 * DownloadFile.Listener callbacks. Both fetchStreamUrl and the callbacks depend on the shared
 * fields selectedMaterial and currentVideoId.
 */
package com.lorlavio.example.student.view.activity.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.adapter.study_material.StudyMaterialCardStudentAdapter;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.Material;
import com.lorlavio.example.teacher.views.activity.batch.PlayAudioActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the progress, success and failure callbacks of the cache download through
 * DownloadFile.Listener. It is also passed as the click listener (clickListener = this), so the
 * adapter's buttons and the back button all report to onClick.
 */
public class StudyMaterialDocumentsStudentDownloadActivity extends BaseActivity implements DownloadFile.Listener {
    private AnimatedRecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private AppCompatTextView emptyView;
    /**
     * Category from the "chapter" intent extra whose materials are filtered; when it is null the
     * list is never loaded and the view keeps its layout defaults.
     */
    private Category chapter;
    /**
     * Set to true after any server response to a bookmark change, whether it succeeded or not;
     * onBackPressed reads it to decide the result code.
     */
    private boolean dataChanged = false;
    private ImageButton backButton;
    /**
     * Options for the preview image: memory and disk caching, with EXIF orientation applied.
     */
    private DisplayImageOptions displayOptions;
    private View.OnClickListener clickListener;
    /**
     * Horizontal 0–100 dialog for the offline video download. It is created in initViews, so
     * showProgress, hideProgress and onProgressUpdate depend on initViews having run.
     */
    private ProgressDialog progressDialog;
    /**
     * Id of the video being saved. It names the cache file <id>.mp4 for both the download target
     * and deleteIncompleteFile, and it is empty until fetchStreamUrl sets it.
     */
    private String currentVideoId = "";
    /**
     * Material whose stream is being extracted; fetchStreamUrl sets it and
     * ExtractStreamsTask.onPostExecute reads it.
     */
    private Material selectedMaterial = null;
    /**
     * Downloader for the current save, replaced each time downloadWithFile runs.
     */
    protected DownloadFile downloadFile;
    protected DownloadFile.Listener listener;

    /**
     * Shows the grid when the list has items and the empty view otherwise. A null list, an empty
     * list and any exception thrown while binding all end in the empty view.
     */
    private void showMaterials(List<Material> materialList) {
        try {
            if (materialList != null && materialList.size() > 0) {
                for (Material material : materialList) {
                    // Turns the server timestamp into a month label, e.g.
                    // "2021-03-05T10:00:00.000Z" becomes "March 2021" under an English locale, and
                    // stores it on the material for the card to display.
                    material.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM yyyy", material.getCreatedAt()));
                }
                // A new adapter is built on each call instead of updating the old one, and it gets
                // this activity as the click target for its cards and buttons.
                StudyMaterialCardStudentAdapter materialsAdapter = new StudyMaterialCardStudentAdapter(StudyMaterialDocumentsStudentDownloadActivity.this, materialList, clickListener);
                recyclerView.setAdapter(materialsAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Replays the list's entry animation for the adapter that was just set.
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Shows the image in a zoomable, full-window dialog and reports how long it was open. The
     * dialog cannot be cancelled, so the close button is the only way out, and that makes the
     * close handler the single place where viewing time is measured.
     */
    private void showPreviewDialog(String link, final String id) {
        try {
            // Captured before the dialog is built, so the reported time also includes the time
            // spent loading the image.
            final long start = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // When screenshot mode is on, FLAG_SECURE keeps this dialog's content out of
            // screenshots and out of non-secure displays.
            if (Config.getScreenShotMode())
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            dialog.setContentView(R.layout.preview_image);
            ImageView cancelLearn = (ImageView) dialog.findViewById(R.id.btnIvClose);
            final ImageView imagePreview = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            // Handles pinch-to-zoom and panning by changing the ImageView's matrix.
            ImageMatrixTouchHandler matrixTouchHandler = new ImageMatrixTouchHandler(Env.currentActivity);
            imagePreview.setOnTouchListener(matrixTouchHandler);
            // The material link is relative, so it is appended to a fixed base address before
            // loading.
            ImageLoader.getInstance().displayImage("https://lms-api.example/" + link, imagePreview, displayOptions);
            cancelLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Util.hasInternet(getApplicationContext())) {
                        long end = System.currentTimeMillis();
                        // Integer division gives whole seconds, e.g. 12,900 ms becomes 12. The
                        // report is skipped with no retry when the device is offline.
                        long timeSpent = (end - start) / 1000;
                        Util.updateReport(Config.getUserType(), 2, timeSpent, id);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the saved flag and sets the matching icon. It is called once as an optimistic update
     * and once more to undo it, so two calls bring back the starting state. If v is not an
     * AppCompatImageButton, the cast throws after the flag has already flipped, and the exception
     * is only printed.
     */
    private void toggleBookmarkIcon(Material material, View v) {
        try {
            material.setSaved(!material.getSaved());
            if (material.getSaved())
                ((AppCompatImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_bookmark));
            else
                ((AppCompatImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_unbookmark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PDFs in the in-app viewer and hands every other file to the system DownloadManager.
     * The base address comes from the "files.base.url" system property, with a fixed default used
     * when the property is not set.
     */
    private void downloadMaterial(Material material) {
        String url = System.getProperty("files.base.url", "https://lms-api.example/") + material.getLink();
        // Create request for android download manager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            pdfIntent.putExtra("url", url);
            pdfIntent.putExtra("id", material.getId());
            startActivity(pdfIntent);
            Util.startAct(Env.currentActivity);
        } else {
            // From API 26 the file goes to this app's external Documents directory, which needs no
            // storage permission. Older versions write to the public Downloads directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(material.getName()); // Title for notification
                request.setDescription(getResources().getString(R.string.downloading));// Description for notification
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);
                // The file name is the last path segment of the URL, e.g. ".../files/notes.docx"
                // is saved as "notes.docx".
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
                ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            } else {
                DownloadManager mgr;
                mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(material.getName()); // Title for notification
                request.setDescription(getResources().getString(R.string.downloading));// Description for notification
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());
                mgr.enqueue(request);
            }
            // Dismisses the progress dialog on the first download-complete broadcast and then
            // unregisters itself, so each receiver handles only one event.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    Util.dismissProDialog();
                    ctxt.unregisterReceiver(this);
                }
            };
            // Register broadcast receiver for detect Downloading status i-e: Complete or not
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Shown after the request is queued and the receiver registered; only the receiver's
            // onReceive closes it.
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Sends the bookmark state to the server. The icon and flag were already toggled by onClick,
     * so material.getSaved() here is the new, wanted state. A network failure, a non-200 code, a
     * null body or an exception each toggle the flag back. Only responses that actually arrive set
     * dataChanged.
     */
    private void updateBookmarkOnServer(final Material material, final View v) {
        APIInterface service = APIClient.getClient().create(APIInterface.class);
        service.UpdateBookmarkStudent(Config.getJwtToken(), material.getId(), material.getSaved()).enqueue(new Callback<ResponceClass>() {
            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                t.printStackTrace();
                toggleBookmarkIcon(material, v);
            }

            @Override
            public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                Util.dismissProDialog();
                if (!dataChanged)
                    dataChanged = true;
                try {
                    if (response.body() != null && response.body().getCode() == 200) {
                        if (material.getSaved())
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_saved), Env.currentActivity);
                        else
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_unsaved), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        toggleBookmarkIcon(material, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    toggleBookmarkIcon(material, v);
                }
            }
        });
    }

    /**
     * Tells the user the download failed for lack of storage. The dialog cannot be cancelled, and
     * its OK button opens the system screen for the "android.os.storage.action.MANAGE_STORAGE"
     * action so space can be freed.
     */
    private void showStorageDialog() {
        Intent intentMSM = new Intent();
        intentMSM.setAction("android.os.storage.action.MANAGE_STORAGE");
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Env.currentActivity);
            alertDialogBuilder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed) + "!");
            alertDialogBuilder.setMessage(Env.currentActivity.getResources().getString(R.string.out_of_memory)).
                    setCancelable(false).setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            startActivity(intentMSM);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the partial cache/<currentVideoId>.mp4 after a failed download, so a half-written
     * file is not later treated as a cached video. This depends on currentVideoId still holding
     * the failed download's id. The logged status is false if the file was missing or could not be
     * deleted.
     */
    private void deleteIncompleteFile() {
        try {
            boolean test = false;
            File exportDir = new File(Env.currentActivity.getCacheDir(), "/" + currentVideoId + ".mp4");
            if (exportDir.exists())
                test = exportDir.delete();
            Log.e("Error", "Error While downloading data, delete downloading file status: " + test);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass "/" + id + ".mp4"; File(parent, child) resolves that name inside the cache
     * directory. Any exception is reported as not cached.
     */
    private boolean isVideoCached(String videoId) {
        try {
            File file;
            file = new File(Env.currentActivity.getCacheDir(), videoId);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the progress dialog before the download starts, so early progress callbacks have a
     * dialog to update. The Handler is bound to the calling thread's looper, which is the main
     * thread when this is called from onPostExecute.
     */
    private void startStreamDownload(Material material, String link) {
        try {
            showProgress(getResources().getString(R.string.save_video));
            downloadWithFile(new DownloadFileUrlConnectionImpl(Env.currentActivity, new Handler(), this), link);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchStreamUrl(Material material, String videoId) {
        try {
            selectedMaterial = material;
            currentVideoId = videoId;
            new StudyMaterialDocumentsStudentDownloadActivity.ExtractStreamsTask().execute(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the list of type-2 materials whose video file is in the cache. An 11-character link
     * is used directly as the video id; any other link goes through Util.getYouTubeId.
     */
    private void loadDownloadedMaterials() {
        try {
            List<Material> materialList = new ArrayList<>();
            // The inner catch keeps whatever was collected before a failing item, e.g. one with a
            // null link, and still shows that partial list. A null material list ends up as an
            // empty view.
            try {
                String url;
                for (Material material : chapter.getMaterials()) {
                    if (material.getLink().length() == 11)
                        url = material.getLink();
                    else
                        url = Util.getYouTubeId(material.getLink());
                    if (material.getType() == 2 && isVideoCached("/" + url + ".mp4"))
                        materialList.add(material);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(materialList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up views and fields, then loads the list. Because this also creates progressDialog and
     * sets clickListener, it must finish before any click or download callback arrives.
     */
    private void initViews() {
        try {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            displayOptions = builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            clickListener = this;
            progressDialog = new ProgressDialog(Env.currentActivity);
            recyclerView = (AnimatedRecyclerView) findViewById(R.id.download_data_recycler_view);
            backButton = (ImageButton) findViewById(R.id.imbBack);
            // A two-column grid layout with spacing decoration.
            GridLayoutManager layoutManager = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView toolbarTitle = (TextView) findViewById(R.id.titleText);
            // Selecting the title lets a marquee-ellipsized TextView scroll its text.
            toolbarTitle.setSelected(true);
            AppCompatImageButton chapterMenuBar = (AppCompatImageButton) findViewById(R.id.ibChapterMenuBar);
            chapterMenuBar.setVisibility(View.GONE);
            emptyView = (AppCompatTextView) findViewById(R.id.txtNoData);
            backButton.setOnClickListener(this);
            toolbar.setTitle(getIntent().getStringExtra("batch_name"));
            // The chapter is passed as a Serializable extra. When it is missing, the list, the
            // empty view and the title stay as the layout defines them.
            chapter = (Category) getIntent().getSerializableExtra("chapter");
            if (chapter != null) {
                toolbarTitle.setText(chapter.getName());
                loadDownloadedMaterials();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the download to cache/<currentVideoId>.mp4, the same path that isVideoCached checks
     * and deleteIncompleteFile removes.
     */
    private void downloadWithFile(DownloadFile downloadFile, String url) {
        this.downloadFile = downloadFile;
        this.downloadFile.download(url, new File(Env.currentActivity.getCacheDir(), "/" + currentVideoId + ".mp4").getAbsolutePath());
    }

    public void hideProgress() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any bookmark was changed, returns RESULT_OK so the calling screen can refresh; otherwise
     * it takes the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (dataChanged) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else
            super.onBackPressed();
    }

    /**
     * A single handler for every clickable view, chosen by view id. Card and bookmark views store
     * their Material under a keyed tag, while the download button uses the plain tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                try {
                    final Material material = (Material) v.getTag(R.id.root);
                    if (material != null && !TextUtils.isEmpty(material.getLink())) {
                        // Material types: 1 opens the image preview, 2 plays a video, 4 plays
                        // audio, and every other type goes to downloadMaterial.
                        if (material.getType() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPreviewDialog(material.getLink(), material.getId());
                                }
                            });
                        } else if (material.getType() == 2) {
                            String videoId;
                            if (material.getLink().length() == 11)
                                videoId = material.getLink();
                            else
                                videoId = Util.getYouTubeId(material.getLink());
                            // A video already in the cache plays from the local file; otherwise
                            // the online player gets the raw link.
                            if (isVideoCached("/" + videoId + ".mp4")) {
                                Intent i = new Intent(Env.currentActivity, WatchOfflineVideoActivity.class);
                                // The absolute path is built by hand from the package name and has
                                // the same <videoId>.mp4 name that downloadWithFile writes into
                                // the cache directory.
                                i.putExtra("videoId", "/data/user/0/" + getPackageName() + "/cache/" + videoId + ".mp4");
                                i.putExtra("id", material.getId());
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Intent i = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                i.putExtra("videoId", material.getLink());
                                i.putExtra("id", material.getId());
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            }
                        } else if (material.getType() == 4) {
                            Intent i = new Intent(Env.currentActivity, PlayAudioActivity.class);
                            i.putExtra("audioId", material.getLink());
                            i.putExtra("id", material.getId());
                            i.putExtra("name", material.getName());
                            startActivity(i);
                            Util.startAct(Env.currentActivity);
                        } else
                            downloadMaterial(material);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, "Material link not found", Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unlike the other cases, this one has no try block, so an exception here, such as a
            // null link, is not caught in this method.
            case R.id.ibdownload:
                final Material material = (Material) v.getTag();
                String videoId;
                if (material.getLink().length() == 11)
                    videoId = material.getLink();
                else
                    videoId = Util.getYouTubeId(material.getLink());
                // A video that is already saved only gets a message; nothing is downloaded again.
                if (isVideoCached("/" + videoId + ".mp4"))
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.save_in_offline), Env.currentActivity);
                else {
                    final String finalVideoId = videoId;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // A progress dialog covers stream extraction; the task's
                                    // callbacks and onPostExecute dismiss it.
                                    Util.showProDialog(Env.currentActivity);
                                    fetchStreamUrl(material, finalVideoId);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                    builder.setMessage("Do you want to save this video offline?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
                break;
            // The icon is toggled before the request as an optimistic update, and
            // updateBookmarkOnServer undoes it if the request fails. With no internet, nothing
            // changes and only a toast is shown.
            case R.id.ibBookMark:
                try {
                    final Material bookmarkMaterial = (Material) v.getTag(R.id.ibBookMark);
                    if (Util.hasInternet(Env.currentActivity)) {
                        toggleBookmarkIcon(bookmarkMaterial, v);
                        Util.showProDialog(Env.currentActivity);
                        updateBookmarkOnServer(bookmarkMaterial, v);
                    } else
                        Util.showNoInternetToast();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imbBack:
                // Util.endAct runs after finish() to play the closing transition.
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    /**
     * FLAG_SECURE is set before the content view. Since onCreate already runs on the main thread,
     * runOnUiThread runs initViews right away, not later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_study_material_detail_student_downoad);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * A download exception hides the progress bar, deletes the partial file and shows the
     * exception message.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("Offline Video", String.valueOf(e.getMessage()));
        hideProgress();
        deleteIncompleteFile();
        Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
    }

    /**
     * Converts bytes to a whole percentage, e.g. 3,000,000 of 12,000,000 gives 25.0, so the bar
     * shows 25. If total is 0, the double division gives NaN or Infinity before the int cast.
     */
    @Override
    public void onProgressUpdate(long progress, long total) {
        double percentage = calculatePercentage(progress, total);
        progressDialog.setProgress((int) percentage);
    }

    /**
     * Checked on every resume: developer options, a set of installed apps reported by
     * Util.appInstalledOrNot, and an emulator. Each finding shows a dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String apps = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(apps)) {
            Util.showOKSettingIntentDialog(apps);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }

    /**
     * The file is already at destinationPath, so later calls to isVideoCached find it. The visible
     * list is not reloaded here.
     */
    @Override
    public void onSuccess(String url, String destinationPath) {
        hideProgress();
        Util.showToast("Your video is saved offline Successfully");
        Log.e("Offline Video", url);
        Log.e("Offline Path", destinationPath);
    }

    /**
     * Extracts the available streams for a video id off the main thread; onPostExecute then picks
     * one URL and starts the download.
     */
    private class ExtractStreamsTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... uriForExtraction) {
            YoutubeJExtractor youtubeJExtractor = new YoutubeJExtractor();
            // The extractor's callbacks fill this list and it is returned after extract() returns,
            // so onPostExecute sees only what the callbacks added by then.
            List<AdaptiveVideoStream> allStreamsList = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(uriForExtraction[0]))
                    youtubeJExtractor.extract(uriForExtraction[0], new JExtractorCallback() {

                        List<AdaptiveVideoStream> adaptiveVideoStreamList = null;
                        List<MuxedStream> muxedStreams = null;

                        @Override
                        public void onSuccess(final YoutubeVideoData result) {
                            // When the video has muxed streams, they replace the adaptive list.
                            // Each one is copied into an AdaptiveVideoStream with empty strings
                            // and zeros for the fields a muxed stream lacks, so onPostExecute can
                            // read every stream through getQualityLabel and getUrl.
                            Util.dismissProDialog();
                            if (result != null) {
                                adaptiveVideoStreamList = result.getStreamingData().getAdaptiveVideoStreams();
                                if (adaptiveVideoStreamList == null) {
                                    adaptiveVideoStreamList = new ArrayList<>();
                                }
                                muxedStreams = result.getStreamingData().getMuxedStreams();
                                // Prefer muxed streams (audio + video) when there are any
                                if (muxedStreams != null && muxedStreams.size() > 0) {
                                    adaptiveVideoStreamList.clear();
                                    for (MuxedStream muxedStream : muxedStreams) {
                                        AdaptiveVideoStream adaptiveVideoStream = new AdaptiveVideoStream(muxedStream.getMimeType(), "", muxedStream.getBitrate(),
                                                muxedStream.getItag(), muxedStream.getUrl(), muxedStream.getAverageBitrate(), 0, 0, "", muxedStream.getQualityLabel(), muxedStream.getProjectionType());
                                        adaptiveVideoStreamList.add(adaptiveVideoStream);
                                    }
                                }
                            }
                            allStreamsList.clear();
                            allStreamsList.addAll(adaptiveVideoStreamList);
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException e) {
                            e.printStackTrace();
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                        }

                        @Override
                        public void onError(Exception exception) {
                            exception.printStackTrace();
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
            }
            return allStreamsList;
        }


        /**
         * Downloads the first stream labelled "360p", ignoring case; e.g. labels "720p", "360p",
         * "144p" select the second. If no stream has that label, nothing is downloaded and no
         * message is shown.
         */
        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> youtubeStreamsList) {
            Util.dismissProDialog();
            super.onPostExecute(youtubeStreamsList);
            if (youtubeStreamsList.size() > 0) {
                String videoUrl = "";
                for (AdaptiveVideoStream videoStream : youtubeStreamsList) {
                    if (!TextUtils.isEmpty(videoStream.getQualityLabel()) && videoStream.getQualityLabel().equalsIgnoreCase("360P")) {
                        videoUrl = videoStream.getUrl();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    startStreamDownload(selectedMaterial, videoUrl);
                }
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Works in doubles, so small values are not cut off by integer division; e.g. 1 of 3 gives
     * 33.33.
     */
    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    /**
     * Sets up a 0–100 horizontal dialog. Dismissing and then showing again resets a dialog that is
     * already open. It can be cancelled, but no cancel listener is set here, so cancelling only
     * closes the dialog.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(true);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A download Error, unlike an exception, is treated as lack of storage: the partial file is
     * deleted, and both the storage dialog and the error message are shown.
     */
    @Override
    public void onFailure(Error error) {
        Log.e("Offline Video", String.valueOf(error.getMessage()));
        hideProgress();
        deleteIncompleteFile();
        showStorageDialog();
        Util.showErrorSnackBar(coordinatorLayout, error.getMessage(), Env.currentActivity);
    }
}
