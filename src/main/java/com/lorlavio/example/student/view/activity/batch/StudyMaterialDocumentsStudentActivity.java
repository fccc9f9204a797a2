/*
 * Shows the materials of one chapter, taken as a serialized Category from the launching intent, in
 * a two-column card grid. Chips narrow that grid by material type, by bookmark state, or to videos
 * whose downloaded file exists. The activity itself is the click listener handed to the card
 * adapter, so chip taps, card taps, bookmark toggles and download buttons all meet in onClick,
 * which opens an image preview, a video, audio or PDF screen, or a system download. Saving a video
 * offline looks up a stream address on an AsyncTask, switches to a second extractor on error, and
 * writes the file into the cache directory as the video id plus .mp4. The offline filter and
 * offline playback look for that same path, and the download reports back through the
 * DownloadFile.Listener methods at the end of the class.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
import com.google.android.material.chip.Chip;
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
import com.lorlavio.example.ytextractor.ExtractorException;
import com.lorlavio.example.ytextractor.YoutubeStreamExtractor;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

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
 * Besides handling view clicks, it receives progress, success and failure callbacks from the file
 * downloader created in startVideoDownload, because it is passed to that downloader as its
 * listener.
 */
public class StudyMaterialDocumentsStudentActivity extends BaseActivity implements DownloadFile.Listener {

    private View.OnClickListener clickListener;
    private SwipeRefreshLayout swipeRefresh;
    private AnimatedRecyclerView recyclerView;
    private DisplayImageOptions imageOptions;
    private CoordinatorLayout coordinatorLayout;
    private AppCompatTextView noDataText;
    /**
     * Chapter read from the "chapter" intent extra. Every filter builds its list from
     * category.getMaterials(), so all filtered lists share the same Material objects and a
     * bookmark change shows in each of them.
     */
    private Category category;
    /**
     * Set on the first server response to a bookmark change, whether it succeeded or not. Once
     * set, onBackPressed returns RESULT_OK instead of the default back behaviour.
     */
    private boolean bookmarkUpdated = false;
    private ImageButton backButton;

    /**
     * All six filter chips; highlightChipTab colours exactly one of them as selected.
     */
    private Chip chipAll, chipVideo, chipDocument, chipPhoto, chipBookMark, chipOffline;

    /**
     * Horizontal 0–100 dialog driven by onProgressUpdate during an offline video download. It is
     * separate from the spinner shown through Util.showProDialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Downloader of the offline save in progress, stored by startDownloadWithFile.
     */
    protected DownloadFile downloadFile;

    protected DownloadFile.Listener listener;

    /**
     * Id of the video being saved offline. saveVideoOffline sets it and startDownloadWithFile
     * reads it to name the target file, so it has to be set before any download starts.
     */
    private String videoId = "";
    /**
     * Material chosen for offline saving; both extractor paths pass it on to startVideoDownload.
     */
    private Material selectedMaterial = null;
    /**
     * True only while the offline chip is selected. A video card tap then plays the cached file
     * instead of streaming, and tapping any other chip or a bookmark button clears it.
     */
    private boolean offlineMode = false;

    /**
     * Non-cancelable alert shown when a download fails with an Error. Its OK button closes the
     * dialog and opens the system storage management screen through ACTION_MANAGE_STORAGE.
     */
    private void showOutOfMemoryDialog() {
        // The intent is built before the dialog so the button's anonymous listener can capture it.
        Intent intent = new Intent();
        intent.setAction(android.os.storage.StorageManager.ACTION_MANAGE_STORAGE);
        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Env.currentActivity);

            alertDialogBuilder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed) + "!");

            alertDialogBuilder.setMessage(Env.currentActivity.getResources().getString(R.string.out_of_memory));

            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    startActivity(intent);
                }
            });


            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the first chip the primary background with white text and resets the other five to
     * white with grey text. Callers pass the tapped chip first and the rest in any order. The
     * colour changes are posted through runOnUiThread.
     */
    private void highlightChipTab(Chip title, Chip chip2, Chip chip3, Chip chip4, Chip chip5, Chip chip6) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    title.setTextColor(getResources().getColor(R.color.white));
                    chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip2.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip3.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip4.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip5.setTextColor(getResources().getColor(R.color.material_grey800));
                    chip6.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip6.setTextColor(getResources().getColor(R.color.material_grey800));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for a file under the app cache directory. Callers pass "/" + id + ".mp4", the same
     * relative path startDownloadWithFile writes, so a finished download makes this true. Any
     * exception counts as not cached.
     */
    private boolean isVideoCached(String internalPath) {
        try {
            File cachedFile = new File(Env.currentActivity.getCacheDir(), internalPath);
            return cachedFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the horizontal progress dialog and starts a URL-connection download with this activity
     * as its listener; the Handler is created on the calling thread. The target file name comes
     * from the videoId field.
     */
    private void startVideoDownload(Material material, final String videoUrl) {
        try {
            showProgress(getResources().getString(R.string.save_video));

            startDownloadWithFile(new DownloadFileUrlConnectionImpl(Env.currentActivity, new Handler(), StudyMaterialDocumentsStudentActivity.this), videoUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second extraction attempt, used when the primary extractor in YoutubeStreamLoadTask reports
     * an error or a network exception, or throws. It takes the first muxed stream with itag 18
     * whose mime type, URL and quality label are all non-empty, and downloads that URL for
     * selectedMaterial. No muxed streams, no matching stream, or an extraction error all end in
     * the same "not available" snackbar.
     */
    private void fallbackToYoutubeExtractor(String s) {
        try {
            new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> muxedStream, List<YTSubtitles> subtitles, YoutubeMeta ytmeta) {
                    Util.dismissProDialog();
                    if (muxedStream != null && muxedStream.size() > 0) {

                        String videoUrl = "";
                        for (YTMedia stream : muxedStream) {
                            if (stream != null && !TextUtils.isEmpty(stream.getMimeType()) && !TextUtils.isEmpty(stream.getUrl()) && !TextUtils.isEmpty(stream.getQualityLabel()) && stream.getItag() == 18) {
                                videoUrl = stream.getUrl();
                                break;
                            }
                        }
                        // Empty here means no stream met all four conditions in the loop above.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            startVideoDownload(selectedMaterial, videoUrl);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);

                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                    e.printStackTrace();
                }
            }).useDefaultLogin().Extract(s);

        } catch (Exception e) {
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
            e.printStackTrace();
        }

    }

    /**
     * Records the material and id that the download step reads later, then starts the primary
     * stream lookup on a background AsyncTask. The caller opens the spinner first; if starting the
     * task throws, the spinner is dismissed here.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveVideoOffline(Material material, String videoId) {

        try {

            selectedMaterial = material;
            this.videoId = videoId;
            new YoutubeStreamLoadTask().execute(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Primary stream lookup. doInBackground gathers streams from YoutubeJExtractor, replacing them
     * with muxed streams converted to AdaptiveVideoStream when there are any. onPostExecute picks
     * the first stream whose quality label equals 360P, ignoring case. If no stream matches,
     * nothing more happens; extraction errors instead hand over to fallbackToYoutubeExtractor.
     */
    private class YoutubeStreamLoadTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... urls) {
            YoutubeJExtractor youtubeJExtractor = new YoutubeJExtractor();
            // The task returns this list. Only onSuccess fills it, so it stays empty when
            // extraction fails or the id is empty.
            List<AdaptiveVideoStream> mediaData = new ArrayList<>();
            try {
                // An empty id skips extraction and returns the empty list, so onPostExecute only
                // closes the spinner.
                if (!TextUtils.isEmpty(urls[0])) {
                    youtubeJExtractor.extract(urls[0], new JExtractorCallback() {
                        List<AdaptiveVideoStream> adaptiveStream = null;
                        List<MuxedStream> muxedStream = null;

                        @Override
                        public void onSuccess(YoutubeVideoData extractionResult) {
                            Util.dismissProDialog();

                            if (extractionResult != null) {
                                // A null adaptive list becomes an empty one, so the muxed
                                // conversion and the addAll below always have a list to work on.
                                adaptiveStream = extractionResult.getStreamingData().getAdaptiveVideoStreams();
                                if (adaptiveStream == null) {
                                    adaptiveStream = new ArrayList<>();
                                }
                                muxedStream = extractionResult.getStreamingData().getMuxedStreams();
                                // Replace the adaptive streams with the muxed ones when available
                                if (muxedStream != null && muxedStream.size() > 0) {
                                    adaptiveStream.clear();
                                    for (MuxedStream stream : muxedStream) {
                                        // Values a muxed stream doesn't supply here are passed as
                                        // empty strings or zeros. Mime type, bitrates, itag, URL,
                                        // quality label and projection type carry over.
                                        AdaptiveVideoStream videoStream = new AdaptiveVideoStream(stream.getMimeType(),
                                                "", stream.getBitrate(), stream.getItag(), stream.getUrl(), stream.getAverageBitrate(),
                                                0, 0, "", stream.getQualityLabel(), stream.getProjectionType());
                                        adaptiveStream.add(videoStream);
                                    }
                                }

                            }
                            // Clearing before adding leaves the returned list holding only this
                            // result.
                            mediaData.clear();
                            mediaData.addAll(adaptiveStream);
                        }

                        @Override
                        public void onError(Exception exception) {
                            exception.printStackTrace();
                            // Replaces the current spinner with a fresh one and retries the same
                            // id with the second extractor.
                            Util.dismissProDialog();
                            Util.showProDialog(Env.currentActivity);
                            fallbackToYoutubeExtractor(urls[0]);
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException networkException) {
                            networkException.printStackTrace();
                            // Same hand-over as onError, for network failures.
                            Util.dismissProDialog();
                            Util.showProDialog(Env.currentActivity);
                            fallbackToYoutubeExtractor(urls[0]);
                        }

                    });
                }

            } catch (Exception e) {
                // An exception thrown by extract itself also switches to the fallback extractor.
                e.printStackTrace();
                Util.showProDialog(Env.currentActivity);
                fallbackToYoutubeExtractor(urls[0]);
            }
            return mediaData;
        }

        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> adaptiveVideoStreams) {
            // The spinner closes first, leaving the download progress dialog opened by
            // startVideoDownload as the only one shown.
            Util.dismissProDialog();
            super.onPostExecute(adaptiveVideoStreams);
            if (adaptiveVideoStreams.size() > 0) {
                String videoUrl = "";
                for (AdaptiveVideoStream stream : adaptiveVideoStreams) {
                    // With labels 720p, 360p and 144p the loop stops at 360p. A list with no 360p
                    // label leaves videoUrl empty, and no download starts.
                    if (!TextUtils.isEmpty(stream.getQualityLabel()) && stream.getQualityLabel().equalsIgnoreCase("360P")) {
                        videoUrl = stream.getUrl();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    startVideoDownload(selectedMaterial, videoUrl);
                }
            }
        }
    }

    /**
     * Bookmark filter: keeps materials whose saved flag is set. It is also re-run after a
     * successful bookmark change while this chip is checked, so an unsaved item drops out at once.
     */
    private void showBookmarkedMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : category.getMaterials()) {
                if (material.getSaved()) {
                    materials.add(material);
                }
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Document filter: keeps materials of type 0. Any exception is only logged, and the grid keeps
     * what it showed before.
     */
    private void showDocumentMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : category.getMaterials()) {
                if (material.getType() == 0) {
                    materials.add(material);
                }
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline filter: keeps type 2 materials whose cached file exists. A link exactly 11
     * characters long is used as the id unchanged; any other link goes through Util.getYouTubeId.
     * onClick uses the same rule for downloading and playback, so the file paths match. An
     * exception in the loop stops the scan but still shows the items found so far.
     */
    private void showOfflineMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            try {
                for (Material material : category.getMaterials()) {
                    String videoId = "";
                    if (material.getLink().length() == 11)
                        videoId = material.getLink();
                    else
                        videoId = Util.getYouTubeId(material.getLink());
                    if (material.getType() == 2 && isVideoCached("/" + videoId + ".mp4")) {
                        materials.add(material);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo filter: keeps type 1 materials, the type a card tap opens in the image preview.
     */
    private void showPhotoMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : category.getMaterials()) {
                if (material.getType() == 1) {
                    materials.add(material);
                }
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video filter: keeps type 2 materials. As in the offline filter, a failure inside the loop
     * still shows whatever was collected.
     */
    private void showVideoMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            try {
                for (Material material : category.getMaterials()) {
                    if (material.getType() == 2) {
                        materials.add(material);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and sets up a two-column grid with a spacing decoration of 20. It registers
     * this activity for the back button and all six chips, and shows every material of the chapter
     * from the intent. When the "chapter" extra is missing nothing is shown, and the views keep
     * their layout defaults.
     */
    private void initViews() {
        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // The activity is the listener given to each card adapter in showMaterials, which is
            // how card buttons reach onClick.
            clickListener = this;
            progressDialog = new ProgressDialog(Env.currentActivity);
            chipAll = (Chip) findViewById(R.id.chipAll);
            chipVideo = (Chip) findViewById(R.id.chipVideo);
            chipDocument = (Chip) findViewById(R.id.chipDocument);
            chipPhoto = (Chip) findViewById(R.id.chipPhoto);
            chipBookMark = (Chip) findViewById(R.id.chipBookMark);
            chipOffline = (Chip) findViewById(R.id.chipOffline);
            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            recyclerView = (AnimatedRecyclerView) findViewById(R.id.download_data_recycler_view);

            backButton = findViewById(R.id.imbBack);

            GridLayoutManager manager = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            TextView customUserTitle = (TextView) findViewById(R.id.titleText);
            customUserTitle.setSelected(true);
            AppCompatImageButton menuBarButton = (AppCompatImageButton) findViewById(R.id.ibChapterMenuBar);
            menuBarButton.setVisibility(View.GONE);
            noDataText = findViewById(R.id.txtNoData);

            // The back button and all six chips share onClick; their ids pick the case there.
            backButton.setOnClickListener(this);
            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipBookMark.setOnClickListener(this);
            chipOffline.setOnClickListener(this);
            String batchName = getIntent().getStringExtra("batch_name");
            toolbar.setTitle(batchName);

            // The chips assume this is non-null; only the initial display checks it.
            category = (Category) getIntent().getSerializableExtra("chapter");
            if (category != null) {
                customUserTitle.setText(category.getName());
                showMaterials(category.getMaterials());
            }

            // Pull-to-refresh doesn't reload data. It stops the indicator, returns RESULT_OK,
            // closes the screen and then calls Util.endAct.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.setRefreshing(false);
                    setResult(RESULT_OK);
                    finish();
                    Util.endAct(Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the downloader and starts it writing to cacheDir + "/" + videoId + ".mp4". For an id
     * of abc the target is <cache>/abc.mp4, the name isVideoCached and the offline player look
     * for.
     */
    private void startDownloadWithFile(DownloadFile file, String fileUrl) {
        downloadFile = file;
        File targetFile = new File(Env.currentActivity.getCacheDir(), "/" + videoId + ".mp4");
        file.download(fileUrl, targetFile.getAbsolutePath());

    }

    /**
     * Rewrites each material's display date from createdAt, parsed with the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z', to month name and year, then builds a new adapter for the
     * list. The date is always recomputed from createdAt, so showing the same shared objects again
     * gives the same result. A null list, an empty list or an exception shows the no-data text
     * instead of the grid.
     */
    private void showMaterials(List<Material> materials) {
        try {
            if (materials != null && materials.size() > 0) {
                for (Material material : materials) {
                    material.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM yyyy", material.getCreatedAt()));
                }
                StudyMaterialCardStudentAdapter adapter = new StudyMaterialCardStudentAdapter(StudyMaterialDocumentsStudentActivity.this, materials, clickListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Full-screen, non-cancelable image dialog with pinch zoom; the path is appended to the fixed
     * server base address. On close, when online, it reports the viewing time in whole seconds
     * with the user type and code 2. For example, 95,400 ms divided by 1000 in long arithmetic
     * gives 95, dropping the remainder.
     */
    private void showImagePreview(String path, final String materialId) {
        try {
            final long startTime = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog has its own window, so when screenshot mode is on it gets FLAG_SECURE
            // separately from the activity.
            if (Config.getScreenShotMode())
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            dialog.setContentView(R.layout.preview_image);

            ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnIvClose);
            final ImageView ivPreview = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            ivPreview.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            final String modifiedPath = "https://api2.coursehub.example/" + path;
            ImageLoader.getInstance().displayImage(modifiedPath, ivPreview, imageOptions);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Util.hasInternet(getApplicationContext())) {
                        long endTime = System.currentTimeMillis();
                        long duration = (endTime - startTime) / 1000;
                        Util.updateReport(Config.getUserType(), 2, duration, materialId);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the saved flag and swaps the icon to match. It is called once before the server
     * request and again to undo the change when the request fails, so the flag and icon end where
     * they started. The view passed in must be an AppCompatImageButton.
     */
    private void toggleBookmarkIcon(Material material, View view) {
        try {
            material.setSaved(!material.getSaved());

            if (material.getSaved())
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_bookmark));
            else
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_unbookmark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles materials of types other than 1, 2 and 4. On API 21 and above, a URL ending in .pdf
     * in any case opens the in-app PDF viewer with the URL and id. Other files go to
     * DownloadManager with a visible notification, hidden from the downloads UI, and named after
     * the URL's last path segment. Above API 25 they go into the app's own external Documents
     * folder, otherwise into the public Downloads folder.
     */
    private void openMaterialExternally(Material material) {
        // The base address comes from the files.base.url system property when it is set, else from
        // the built-in server address.
        String url = System.getProperty("files.base.url", "https://api2.coursehub.example/") + material.getLink();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {

            Intent i = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            i.putExtra("url", url);
            i.putExtra("id", material.getId());
            startActivity(i);

            Util.startAct(Env.currentActivity);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } else {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

                downloadManager.enqueue(request);
            }

            // Closes the downloading message on the first download-complete broadcast and then
            // unregisters itself. The filter carries no download id, so completion of any download
            // ends the wait.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    Util.dismissProDialog();
                    ctxt.unregisterReceiver(this);
                }
            };

            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The message dialog opens after the enqueue; the receiver above is what closes it.
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Sends the already-toggled saved flag to the server with the JWT. A body with code 200
     * confirms with a snackbar and refreshes the bookmark filter if that chip is checked. Any
     * other code, a missing body, an exception or a network failure shows a server error and
     * toggles the icon and flag back.
     */
    private void updateBookmarkOnServer(Material material, View view) {
        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);

        Call<ResponceClass> call = apiService.UpdateBookmarkStudent(Config.getJwtToken(),
                material.getId(), material.getSaved());
        call.enqueue(new Callback<ResponceClass>() {
            @Override
            public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {

                Util.dismissProDialog();

                // Any response, even one with an error code, counts as a possible change for
                // onBackPressed.
                if (!bookmarkUpdated)
                    bookmarkUpdated = true;
                try {
                    if (response.body() != null && response.body().getCode() == 200) {
                        if (material.getSaved())
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_saved), Env.currentActivity);
                        else
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_unsaved), Env.currentActivity);

                        if (chipBookMark.isChecked())
                            showBookmarkedMaterials();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        toggleBookmarkIcon(material, view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    toggleBookmarkIcon(material, view);
                }

            }

            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                t.printStackTrace();
                toggleBookmarkIcon(material, view);
            }
        });
    }

    /**
     * Closes the download progress dialog if it is showing; every download outcome calls it.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once a bookmark request has been answered, it returns RESULT_OK and finishes with the
     * transition-aware finish instead of the plain back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (bookmarkUpdated) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else
            super.onBackPressed();
    }

    /**
     * Central click router for the chips, the card buttons and the back button. Chip cases set
     * offlineMode, highlight the chip and refresh the grid. Card cases read the Material from the
     * view tag: under the key R.id.ibBookMark for the bookmark button, from the plain tag for the
     * download button, and under the key R.id.root for the card itself.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chipAll:
                offlineMode = false;
                showMaterials(category.getMaterials());
                highlightChipTab(chipAll, chipVideo, chipDocument, chipPhoto, chipBookMark, chipOffline);
                break;
            case R.id.chipVideo:
                offlineMode = false;
                highlightChipTab(chipVideo, chipAll, chipDocument, chipPhoto, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideoMaterials();
                    }
                });

                break;
            case R.id.chipPhoto:
                offlineMode = false;
                highlightChipTab(chipPhoto, chipAll, chipVideo, chipDocument, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhotoMaterials();
                    }
                });

                break;
            case R.id.chipDocument:
                offlineMode = false;
                highlightChipTab(chipDocument, chipAll, chipVideo, chipPhoto, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDocumentMaterials();
                    }
                });

                break;
            case R.id.chipBookMark:

                offlineMode = false;
                highlightChipTab(chipBookMark, chipAll, chipVideo, chipDocument, chipPhoto, chipOffline);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBookmarkedMaterials();
                    }
                });

                break;

            case R.id.chipOffline:

                offlineMode = true;
                highlightChipTab(chipOffline, chipBookMark, chipAll, chipVideo, chipDocument, chipPhoto);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineMaterials();
                    }
                });

                break;

            // A bookmark changes only with a connection: the icon flips at once, the spinner
            // opens, and updateBookmarkOnServer either confirms or reverses the change.
            case R.id.ibBookMark:
                try {
                    offlineMode = false;
                    Material material = (Material) view.getTag(R.id.ibBookMark);
                    if (Util.hasInternet(Env.currentActivity)) {
                        toggleBookmarkIcon(material, view);

                        Util.showProDialog(Env.currentActivity);
                        updateBookmarkOnServer(material, view);
                    } else
                        Util.showNoInternetToast();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Save offline: the id follows the same 11-character rule as elsewhere. If the cached
            // file already exists, the already-saved message shows; otherwise a yes/no dialog
            // starts the extractor chain.
            case R.id.ibdownload: {
                Material material = (Material) view.getTag();
                String videoId = "";
                if (material.getLink().length() == 11)
                    videoId = material.getLink();
                else
                    videoId = Util.getYouTubeId(material.getLink());

                if (isVideoCached("/" + videoId + ".mp4")) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.save_in_offline), Env.currentActivity);

                } else {
                    // Copied into a final local so the dialog listener can capture it.
                    String finalVideoId = videoId;
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    dialog.dismiss();
                                    Util.showProDialog(Env.currentActivity);
                                    saveVideoOffline(material, finalVideoId);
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
            }

            // Card tap, dispatched by type. Type 1 opens the image preview, type 2 plays a video,
            // type 4 opens the audio player with the link, id and name, and any other type goes to
            // openMaterialExternally. A null material or an empty link shows a snackbar.
            case R.id.root:
                try {
                    final Material m = (Material) view.getTag(R.id.root);
                    if (m != null && !TextUtils.isEmpty(m.getLink())) {
                        if (m.getType() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showImagePreview(m.getLink(), m.getId());
                                }
                            });
                        } else if (m.getType() == 2) {


                            String videoId = "";
                            if (m.getLink().length() == 11)
                                videoId = m.getLink();
                            else
                                videoId = Util.getYouTubeId(m.getLink());

                            // The cached copy plays only in offline mode. From any other chip the
                            // video streams by its link, even if a file exists.
                            if (offlineMode && isVideoCached("/" + videoId + ".mp4")) {

                                Intent intent = new Intent(Env.currentActivity, WatchOfflineVideoActivity.class);
                                // The path is built from /data/user/0/, the package name and
                                // /cache/ plus the id, matching the file name
                                // startDownloadWithFile writes.
                                intent.putExtra("videoId", "/data/user/0/" + getPackageName() + "/cache/" + videoId + ".mp4");
                                intent.putExtra("id", m.getId());
                                startActivity(intent);

                                Util.startAct(Env.currentActivity);

                            } else {

                                Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                intent.putExtra("videoId", m.getLink());
                                intent.putExtra("id", m.getId());
                                startActivity(intent);

                                Util.startAct(Env.currentActivity);
                            }
                        } else if (m.getType() == 4) {


                            Intent i = new Intent(Env.currentActivity, PlayAudioActivity.class);
                            i.putExtra("audioId", m.getLink());
                            i.putExtra("id", m.getId());
                            i.putExtra("name", m.getName());
                            startActivity(i);

                            Util.startAct(Env.currentActivity);
                        } else {
                            openMaterialExternally(m);
                        }
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, "Material link not found", Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Finishes without setting RESULT_OK, unlike onBackPressed after a bookmark change.
            case R.id.imbBack:

                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }


    /**
     * When screenshot mode is on, FLAG_SECURE is set on the window before the layout is inflated.
     * initViews is run through runOnUiThread, which on the main thread executes at once, so the
     * views are bound by the time onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_study_material_detail_student2);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Download finished: closes the progress dialog and confirms with a toast. The file now sits
     * at the cache path, so the offline filter lists it.
     */
    @Override
    public void onSuccess(String url, String filePath) {
        hideProgress();
        Util.showToast("Your video is saved offline Successfully");
        Log.e("Offline Video", url);
        Log.e("Offline Path", filePath);
    }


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
     * Exception from the downloader: closes the progress dialog and shows the exception message in
     * a snackbar.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("Offline Video", String.valueOf(e.getMessage()));
        hideProgress();
        Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
    }

    /**
     * An Error from the downloader is treated as lack of storage. After closing the progress
     * dialog it opens the storage dialog and also shows the error message.
     */
    @Override
    public void onFailure(Error e) {
        Log.e("Offline Video", String.valueOf(e.getMessage()));
        hideProgress();
        showOutOfMemoryDialog();
        Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
    }

    /**
     * Turns download progress into a whole percent for the 0–100 dialog. For current 512 of total
     * 2048, the percentage is 25.0, which becomes 25.
     */
    @Override
    public void onProgressUpdate(long current, long total) {
        double pr = calculatePercentage(current, total);
        progressDialog.setProgress((int) pr);
    }

    /**
     * This is double division, so a total of 0 gives NaN when obtained is also 0 and Infinity
     * otherwise. The int cast in onProgressUpdate turns those into 0 or Integer.MAX_VALUE.
     */
    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    /**
     * Each time the screen comes to the front it runs three Util checks: developer options, a
     * package name returned by Util.appInstalledOrNot, and emulator detection. The first and last
     * show the permission-denied message; a non-empty package name is shown in a settings dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String packageName = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(packageName)) {
            Util.showOKSettingIntentDialog(packageName);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }


}
