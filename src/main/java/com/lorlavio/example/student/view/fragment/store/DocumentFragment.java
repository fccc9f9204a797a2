/*
 * Lists a lesson's document links and lets the student download or open each one. A caller
 * supplies the links through setDataOnUi, which builds a DocumentAdapter that routes row clicks
 * back to onClick here. onClick reads the link and its row holder from view tags and picks an
 * action from the button's current text. Download hands the file to the system DownloadManager and
 * shows a progress dialog until a completion broadcast arrives. View opens PDFs in
 * ViewPdfStudentActivity and anything else in a zoomable image dialog.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.DocumentAdapter;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.view.activity.ViewPdfStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class DocumentFragment extends BaseFragment {

    private TextView noDataText;
    private RecyclerView recyclerView;
    private DocumentAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Caches images in memory and on disk and applies EXIF orientation, so reopening the same
     * preview reuses the loaded image.
     */
    private DisplayImageOptions imageOptions;
    private FirebaseAnalytics analytics;

    private void initViews(View v) {
        try {
            // Views and options are set up in one try block, so a failure part-way leaves later
            // fields null and is only printed.
            analytics = FirebaseAnalytics.getInstance(Env.currentActivity);
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            clickListener = this;
            recyclerView = v.findViewById(R.id.recycler_view);
            noDataText = v.findViewById(R.id.txtNoData);
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches, so its close button is the only
     * way to dismiss it. The progress dialog opened when loading starts is dismissed on failure,
     * completion and cancel alike, so every load outcome closes it.
     */
    private void showImagePreview(String imagelink) {
        try {
            final Dialog preview_image = new Dialog(Env.currentActivity, R.style.dialogTheme);
            preview_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
            preview_image.setCancelable(false);
            preview_image.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            preview_image.setContentView(R.layout.preview_image);
            ImageView imgClose = preview_image.findViewById(R.id.btnIvClose);
            ImageView iv_imagebig = preview_image.findViewById(R.id.iv_preview_image);
            // Pinch and drag gestures on the large image are handled by ImageMatrixTouchHandler.
            iv_imagebig.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage(imagelink, iv_imagebig, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.Opening_image));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Util.dismissProDialog();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Util.dismissProDialog();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    Util.dismissProDialog();
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview_image.dismiss();
                }
            });
            preview_image.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_the_file) {
            // The adapter stores two objects on the button, using the ids R.id.txtAmount and
            // R.id.txtDate only as tag keys: the link bean and the row's view holder.
            StoreDetailData.CourseBean.LessonsBean.MaterialBean.LinksBean material = (StoreDetailData.CourseBean.LessonsBean.MaterialBean.LinksBean) v.getTag(R.id.txtAmount);
            DocumentAdapter.DocumentAdapterViewHolders materialRow = (DocumentAdapter.DocumentAdapterViewHolders) v.getTag(R.id.txtDate);
            // The stored link is relative and is appended to a fixed base URL; a link
            // files/notes.pdf gives a URL whose last path segment, notes.pdf, becomes the saved
            // file name below.
            String downloadLink = "https://api2.learning-host.example/" + material.getLink();

            // The branch depends on the exact visible button text, so changing or translating the
            // labels set in the adapter changes which action runs.
            if (materialRow.download_the_file.getText().toString().trim().equals("Download")) {
                analytics.setCurrentScreen(getActivity(), "Student Course Document Download",null);
                // Above API 25 the file goes to this app's external Documents directory; older
                // versions write to the public Downloads directory.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    materialRow.download_the_file.setClickable(false);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadLink));
                    // The notification title is the raw relative link, not just the file name.
                    request.setTitle(material.getLink());
                    request.setDescription(getResources().getString(R.string.downloading));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(downloadLink).getLastPathSegment());
                    DownloadManager mgr = (DownloadManager) Env.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    mgr.enqueue(request);
                    materialRow.download_the_file.setClickable(true);
                } else {
                    DownloadManager mgr = (DownloadManager) Env.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri Download_Uri = Uri.parse(downloadLink);
                    materialRow.download_the_file.setClickable(false);
                    DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                    request.setTitle(material.getLink());
                    request.setDescription(getResources().getString(R.string.downloading));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(false);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Download_Uri.getLastPathSegment());
                    mgr.enqueue(request);
                    materialRow.download_the_file.setClickable(true);
                }

                // Registered on the current activity after the request is queued, the receiver
                // unregisters itself on the first ACTION_DOWNLOAD_COMPLETE broadcast it gets and
                // dismisses the progress dialog shown just after registration.
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        context.unregisterReceiver(this);
                        Util.dismissProDialog();
                    }
                };

                Env.currentActivity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
            } else if (materialRow.download_the_file.getText().toString().trim().equals("View")) {
                // The PDF check lowercases the full URL, so a .PDF ending also qualifies; the
                // material id travels with the URL to the viewer.
                if (downloadLink.toLowerCase().endsWith(".pdf")) {
                    Intent intent = new Intent(Env.currentActivity, ViewPdfStudentActivity.class);
                    intent.putExtra("url", downloadLink);
                    intent.putExtra("id", material.get_id());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                } else {
                    if (!TextUtils.isEmpty(downloadLink)) {
                        showImagePreview(downloadLink);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        // Run directly when already on the UI thread, so the views exist once the view is
        // returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    /**
     * Works only after initViews has found the views; if recyclerView is still null, the exception
     * is caught and printed and nothing is shown. A null material or an empty link list shows the
     * no-data text instead. Each call builds a new adapter.
     */
    public void setDataOnUi(StoreDetailData.CourseBean.LessonsBean.MaterialBean material) {
        try {
            if (material != null && material.getLinks().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                adapter = new DocumentAdapter(Env.currentActivity, clickListener, material.getLinks());
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
