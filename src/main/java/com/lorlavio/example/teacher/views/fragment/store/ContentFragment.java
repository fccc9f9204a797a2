/*
 * Shows a course section's own content and its subsections' content in two RecyclerViews, with
 * five chips that narrow both lists to videos, documents, photos, tests or everything.
 * onCreateViewPost inflates the layout and runs initViews, which binds the views and fills two
 * pairs of lists: a master copy that is never filtered and a displayed copy that the adapters
 * hold. The fragment is itself the click listener for the chips and for the rows. A chip click
 * rebuilds the displayed lists from the masters and notifies the adapters. A row click reads the
 * bean from the view tag and, by material type, opens an image preview, a video screen, a PDF
 * viewer or a download.
 */
package com.lorlavio.example.teacher.views.fragment.store;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.material.chip.Chip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.ContentListTeacherAdapter;
import com.lorlavio.example.teacher.adapter.store.ContentSubListTeacherAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the content of a course section and its subsections, filterable by type.
 */

public class ContentFragment extends BaseFragment {

    /**
     * Both adapters are created only when their list has entries, so they stay null for an empty
     * section; the chip handlers reach them only behind a non-empty master-list check.
     */
    private ContentListTeacherAdapter contentAdapter;
    private ContentSubListTeacherAdapter subContentAdapter;
    /**
     * Holds this fragment, handed to both adapters so that row clicks come back to onClick with
     * ids llMain or llMainSub.
     */
    private View.OnClickListener clickListener;
    private RecyclerView contentRecycler, subContentRecycler;
    private LinearLayoutManager contentLayoutManager, subContentLayoutManager;
    /**
     * Set only by the one-argument constructor; initViews reads it directly, so it must be
     * non-null before the view is created.
     */
    private CourseContentTeacherData.CourseBean.SectionsBean section;
    private CoordinatorLayout coordinatorLayout;
    private TextView noLiveClassText;
    private Chip chipAllFilter, chipVideoFilter, chipDocumentFilter, chipPhotoFilter, chipTestFilter;
    private DisplayImageOptions imageOptions;
    /**
     * The master lists keep every entry ever loaded, and each filter reads from them, so a
     * narrowing filter never loses items for the next one.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> allContentList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> allSubContentList = new ArrayList<>();

    /**
     * These exact list instances are given to the adapters, so filters clear and refill them in
     * place and then call notifyDataSetChanged; assigning new lists here would leave the adapters
     * showing the old ones.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> subContentList = new ArrayList<>();


    /**
     * Leaves section null, so with this constructor initViews fails at populateContent, its catch
     * swallows the error and the chips receive no listeners.
     */
    public ContentFragment() {
    }

    public ContentFragment(CourseContentTeacherData.CourseBean.SectionsBean section) {
        this.section = section;
    }

    /**
     * Paints the first chip in the primary colour with white text and the other four white with
     * grey800 text. Every caller passes all five chips exactly once, with the chosen one first, so
     * exactly one chip looks selected afterwards.
     */
    private void highlightChip(Chip selectedChip, Chip unSelectedChip1
            , Chip unSelectedChip2, Chip unSelectedChip3, Chip unSelectedChip4) {
        try {
            selectedChip.setChipBackgroundColor(
                    ColorStateList.valueOf(
                            getResources().getColor(R.color.colorPrimary)));

            selectedChip.setTextColor(
                    getResources().getColor(R.color.white));

            unSelectedChip1.setChipBackgroundColor(
                    ColorStateList.valueOf(
                            getResources().getColor(R.color.white)));

            unSelectedChip1.setTextColor(
                    getResources().getColor(R.color.material_grey800));

            unSelectedChip2.setChipBackgroundColor(
                    ColorStateList.valueOf(
                            getResources().getColor(R.color.white)));

            unSelectedChip2.setTextColor(
                    getResources().getColor(R.color.material_grey800));


            unSelectedChip3.setChipBackgroundColor(
                    ColorStateList.valueOf(
                            getResources().getColor(R.color.white)));

            unSelectedChip3.setTextColor(
                    getResources().getColor(R.color.material_grey800));

            unSelectedChip4.setChipBackgroundColor(
                    ColorStateList.valueOf(
                            getResources().getColor(R.color.white)));

            unSelectedChip4.setTextColor(
                    getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: the listener field and layout managers must be set before the populate
     * calls, because the adapters are built with clickListener and attached to recyclers that
     * already have managers.
     */
    private void initViews(View mView) {
        try {
            // clickListener is assigned before populateContent so the adapters receive the
            // fragment rather than null.
            ContentFragment contentFragment = ContentFragment.this;
            clickListener = contentFragment;

            // Used only by showImagePreview: images are cached in memory and on disk, and EXIF
            // orientation is honoured when decoding.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            chipAllFilter = mView.findViewById(R.id.chipAll);
            chipVideoFilter = mView.findViewById(R.id.chipVideo);
            chipDocumentFilter = mView.findViewById(R.id.chipDocument);
            chipPhotoFilter = mView.findViewById(R.id.chipPhoto);
            chipTestFilter = mView.findViewById(R.id.chipTest);

            contentRecycler = mView.findViewById(R.id.recycler_view);
            subContentRecycler = mView.findViewById(R.id.recycler_view_sub);
            coordinatorLayout = mView.findViewById(R.id.coordinatorLayout);
            noLiveClassText = mView.findViewById(R.id.txtNoLiveClass);

            // Both lists are sized by their content and take no part in nested scrolling, leaving
            // scrolling to their parent; the ViewCompat calls apply the same setting through the
            // compat helper.
            contentRecycler.setHasFixedSize(false);
            subContentRecycler.setHasFixedSize(false);
            contentRecycler.setNestedScrollingEnabled(false);
            subContentRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(contentRecycler, false);
            ViewCompat.setNestedScrollingEnabled(subContentRecycler, false);

            contentLayoutManager = new LinearLayoutManager(getContext());
            subContentLayoutManager = new LinearLayoutManager(getContext());

            contentRecycler.setLayoutManager(contentLayoutManager);
            subContentRecycler.setLayoutManager(subContentLayoutManager);

            // section.getContent() and getSubsections() must be non-null lists, otherwise size()
            // throws and the catch skips the rest of setup, including the chip listeners.
            populateContent(section.getContent());
            populateSubContent(section.getSubsections());

            // Listeners are attached last, so a chip can only fire once both master lists are
            // filled.
            chipAllFilter.setOnClickListener(contentFragment);
            chipVideoFilter.setOnClickListener(contentFragment);
            chipDocumentFilter.setOnClickListener(contentFragment);
            chipPhotoFilter.setOnClickListener(contentFragment);
            chipTestFilter.setOnClickListener(contentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field, hence this.contentList for the displayed list. With
     * entries, both lists are replaced by the new content and a fresh adapter is attached. With an
     * empty list, the "no content" text is shown, the recycler is hidden and no adapter exists.
     */
    private void populateContent(List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentList) {
        try {
            if (contentList.size() > 0) {
                allContentList.clear();
                this.contentList.clear();
                // Master and displayed lists start with the same beans, so the "All" view equals
                // the initial view.
                allContentList.addAll(contentList);
                this.contentList.addAll(contentList);

                noLiveClassText.setVisibility(View.GONE);
                contentRecycler.setVisibility(View.VISIBLE);
                contentAdapter = new ContentListTeacherAdapter(Env.currentActivity, clickListener, this.contentList);
                contentRecycler.setAdapter(contentAdapter);
            } else {
                noLiveClassText.setVisibility(View.VISIBLE);
                contentRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens every subsection's content into one list. Each item is stamped with its
     * subsection's name, and only the first item of each subsection gets first=true. Example:
     * subsection A with items a1 and a2 and subsection B with item b1 become [a1(first, A), a2(A),
     * b1(first, B)].
     */
    private void populateSubContent(List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> subContentList) {
        try {
            // Only the subsection count is checked, so subsections that are all empty still show
            // an empty visible recycler with an adapter.
            if (subContentList.size() > 0) {
                allSubContentList.clear();
                this.subContentList.clear();
                for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean subsectionsBean : subContentList) {
                    // The counter restarts for every subsection, which is what marks the first
                    // item of each group.
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subsectionsBean.getContent()) {
                        if (i == 0) {
                            // The beans are changed in place, so the flags and names stay on the
                            // objects returned by section.
                            contentBeanX.setFirst(true);
                            contentBeanX.setName(subsectionsBean.getName());
                        } else {
                            contentBeanX.setFirst(false);
                            contentBeanX.setName(subsectionsBean.getName());
                        }
                        allSubContentList.add(contentBeanX);
                        i++;
                    }
                }

                // The displayed list starts as a copy of the flattened master, in subsection
                // order.
                this.subContentList.addAll(allSubContentList);
                subContentRecycler.setVisibility(View.VISIBLE);
                subContentAdapter = new ContentSubListTeacherAdapter(Env.currentActivity, clickListener, this.subContentList);
                subContentRecycler.setAdapter(subContentAdapter);
            } else {
                // The empty text is left to populateContent; only the sub list is hidden here.
                subContentRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen zoomable dialog for the image and, on close, reports how long it stayed
     * open against contentId.
     */
    private void showImagePreview(String imageUrl, String contentId) {
        try {
            // Captured before the dialog is built, so the reported time includes loading the
            // image.
            final long openedAt = System.currentTimeMillis();

            final Dialog galleryDialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            galleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside touch cannot close it; only the close button
            // does, and that is the path that sends the time report.
            galleryDialog.setCancelable(false);
            galleryDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            galleryDialog.setContentView(R.layout.preview_image);

            ImageView btnIvClose = galleryDialog.findViewById(R.id.btnIvClose);
            ImageView previewImage = galleryDialog.findViewById(R.id.iv_preview_image);
            // ImageMatrixTouchHandler gives the preview pinch-zoom and pan.
            previewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));

            // imageUrl is a relative link appended to the fixed API base, the same base used by
            // openMaterial and openSubMaterial.
            ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + imageUrl, previewImage, imageOptions);

            btnIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryDialog.dismiss();

                    // The report is sent only when a connection is available; otherwise the
                    // viewing time is dropped.
                    if (Util.hasInternet(getContext())) {
                        // seconds the preview was open
                        long timeSpent = (System.currentTimeMillis() - openedAt)
                                / 1000L;

                        // Passes the user type, the fixed code 2, the whole seconds and the
                        // material id to Util.updateReport.
                        Util.updateReport(Config.getUserType(), 2, timeSpent, contentId);
                    }
                }
            });

            galleryDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A link ending in ".pdf" in any case, on API 21 or later, opens in ViewPdfTeacherActivity;
     * anything else is downloaded. Example: "notes/a.PDF" goes to the viewer, and "notes/a.docx"
     * is downloaded as "a.docx", the last path segment of the URL.
     */
    private void openMaterial(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean materialIdBean) {
        String url = "https://api2.coursehub.example/" + materialIdBean.getLink();
        int sdkVersion = Build.VERSION.SDK_INT;
        // toLowerCase makes the extension check case-insensitive.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP &&
                url.toLowerCase().endsWith(".pdf")) {
            Intent viewPdfActivity = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            viewPdfActivity.putExtra("url", url);
            // The material id travels with the URL so the viewer can tie the view to this item.
            viewPdfActivity.putExtra("id", materialIdBean.get_id());
            startActivity(viewPdfActivity);

            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(materialIdBean.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            // The system notification stays visible during the download and after it completes,
            // while the file is kept out of the Downloads app list.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above API 25 the file goes to this app's external Documents folder; on API 25 and
            // below it goes to the public Downloads folder.
            if (sdkVersion > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity,
                        Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
            }
            manager.enqueue(request);

            // The receiver must unregister from the same context that registered it, so that
            // activity is captured here rather than read again inside onReceive.
            final Context receiverContext = getActivity();
            // Fires on the first ACTION_DOWNLOAD_COMPLETE broadcast it receives, removes itself so
            // it runs once, and closes the progress dialog shown below. The download id from
            // enqueue is not compared.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    receiverContext.unregisterReceiver(this);
                    Util.dismissProDialog();
                }
            };

            getActivity().registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // The dialog stays up until the completion broadcast arrives.
            Util.showProMessageDialog(Env.currentActivity,
                    getResources().getString(R.string.downloading));
        }
    }

    /**
     * Same flow as openMaterial, for the subsection bean type; a change to one of the two normally
     * needs the same change in the other.
     */
    private void openSubMaterial(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX materialIdBeanX) {
        String url = "https://api2.coursehub.example/" + materialIdBeanX.getLink();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP &&
                url.toLowerCase().endsWith(".pdf")) {
            Intent viewPdfActivity = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            viewPdfActivity.putExtra("url", url);
            viewPdfActivity.putExtra("id", materialIdBeanX.get_id());
            startActivity(viewPdfActivity);

            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(materialIdBeanX.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            if (sdkVersion > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity,
                        Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
            }
            manager.enqueue(request);

            final Context receiverContext = getActivity();
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    receiverContext.unregisterReceiver(this);
                    Util.dismissProDialog();
                }
            };

            getActivity().registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            Util.showProMessageDialog(Env.currentActivity,
                    getResources().getString(R.string.downloading));
        }
    }

    /**
     * Dispatches both chip clicks and row clicks by view id. In every case, material type 2 is
     * video, 1 is photo and 0 is document, and tests are recognised by the string type "test" in
     * any case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chipAll:
                highlightChip(chipAllFilter, chipPhotoFilter, chipDocumentFilter
                        , chipVideoFilter, chipTestFilter);

                // The guard keeps the null adapter of an empty section from being touched; "All"
                // restores the displayed lists from the masters unchanged.
                if (allContentList.size() > 0) {
                    contentList.clear();
                    contentList.addAll(allContentList);

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContentList.size() > 0) {
                    subContentList.clear();
                    subContentList.addAll(allSubContentList);

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.chipVideo:
                highlightChip(chipVideoFilter, chipPhotoFilter, chipDocumentFilter
                        , chipAllFilter, chipTestFilter);

                // Keeps non-test items whose material type is 2. Non-test items must carry a
                // material, since getMaterial_id() is dereferenced without a null check.
                if (allContentList.size() > 0) {
                    contentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean: allContentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test"))
                            if (contentBean.getMaterial_id().getType() == 2)
                                contentList.add(contentBean);
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContentList.size() > 0) {
                    // Counts the kept items so that the first kept item is marked first. Example:
                    // [a1 video, a2 document, b1 video] becomes [a1, b1], with a1 set first.
                    int i = 0;
                    subContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX: allSubContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test")) {
                            if (contentBeanX.getMaterial_id().getType() == 2) {
                                if (i == 0)
                                    contentBeanX.setFirst(true);
                                subContentList.add(contentBeanX);
                                i++;
                            }
                        }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.chipDocument:
                highlightChip(chipDocumentFilter, chipPhotoFilter, chipVideoFilter
                        , chipAllFilter, chipTestFilter);

                // Same filter as the video chip, keeping material type 0.
                if (allContentList.size() > 0) {
                    contentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean: allContentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test"))
                            if (contentBean.getMaterial_id().getType() == 0)
                                contentList.add(contentBean);
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContentList.size() > 0) {
                    // Marks the first kept document as first, as in the video case.
                    int i = 0;
                    subContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX: allSubContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test")) {
                            if (contentBeanX.getMaterial_id().getType() == 0) {
                                if (i == 0)
                                    contentBeanX.setFirst(true);
                                subContentList.add(contentBeanX);
                                i++;
                            }
                        }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.chipPhoto:
                highlightChip(chipPhotoFilter, chipDocumentFilter, chipVideoFilter
                        , chipAllFilter, chipTestFilter);

                // Same filter, keeping material type 1.
                if (allContentList.size() > 0) {
                    contentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean: allContentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test"))
                            if (contentBean.getMaterial_id().getType() == 1)
                                contentList.add(contentBean);
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContentList.size() > 0) {
                    // Marks the first kept photo as first.
                    int i = 0;
                    subContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX: allSubContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test")) {
                            if (contentBeanX.getMaterial_id().getType() == 1) {
                                if (i == 0)
                                    contentBeanX.setFirst(true);

                                subContentList.add(contentBeanX);
                                i++;
                            }
                        }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.chipTest:
                highlightChip(chipTestFilter, chipPhotoFilter, chipDocumentFilter
                        , chipVideoFilter, chipAllFilter);

                // Test entries are matched on their string type alone; their material is never
                // read.
                if (allContentList.size() > 0) {
                    contentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean: allContentList) {
                        if (contentBean.getType().equalsIgnoreCase("test"))
                            contentList.add(contentBean);
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContentList.size() > 0) {
                    // Marks the first kept test as first; every other item keeps whatever flag it
                    // already had.
                    int i = 0;
                    subContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX: allSubContentList) {
                        if (contentBeanX.getType().equalsIgnoreCase("test")) {
                            if (i == 0)
                                contentBeanX.setFirst(true);

                            subContentList.add(contentBeanX);
                            i++;
                        }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            // The row's tag is cast to ContentBean, so the top-level adapter must tag its llMain
            // rows with that bean.
            case R.id.llMain:
                /**
                 * video, photo and document content only
                 */
                CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) v.getTag();

                if (contentBean.getType().equalsIgnoreCase("test")) {
                    // test entries are not opened here
                } else {
                    // Each type needs a non-empty link, or an error snackbar is shown; a material
                    // type other than 0, 1 or 2 does nothing.
                    if (contentBean.getMaterial_id().getType() == 1) {
                        if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink())) {
                            showImagePreview(contentBean.getMaterial_id().getLink(), contentBean.getMaterial_id().get_id());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    } else if (contentBean.getMaterial_id().getType() == 2) {
                        if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink())) {
                            // The link itself is sent as the "videoId" extra, with the material id
                            // as "id".
                            Intent watchVideoActivity = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            watchVideoActivity.putExtra("videoId", contentBean.getMaterial_id().getLink());
                            watchVideoActivity.putExtra("id", contentBean.getMaterial_id().get_id());
                            startActivity(watchVideoActivity);

                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    } else if (contentBean.getMaterial_id().getType() == 0) {
                        if (!TextUtils.isEmpty(contentBean.getMaterial_id().getLink())) {
                            openMaterial(contentBean.getMaterial_id());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    }
                }
                break;

            // Mirrors the llMain case for subsection rows, whose tags must hold ContentBeanX.
            case R.id.llMainSub:
                /**
                 * video, photo and document content only
                 */
                CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) v.getTag();

                if (contentBeanX.getType().equalsIgnoreCase("test")) {
                    // test entries are not opened here
                } else {
                    if (contentBeanX.getMaterial_id().getType() == 1) {
                        if (!TextUtils.isEmpty(contentBeanX.getMaterial_id().getLink())) {
                            showImagePreview(contentBeanX.getMaterial_id().getLink(), contentBeanX.getMaterial_id().get_id());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    } else if (contentBeanX.getMaterial_id().getType() == 2) {
                        if (!TextUtils.isEmpty(contentBeanX.getMaterial_id().getLink())) {
                            Intent watchVideoActivity = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            watchVideoActivity.putExtra("videoId", contentBeanX.getMaterial_id().getLink());
                            watchVideoActivity.putExtra("id", contentBeanX.getMaterial_id().get_id());
                            startActivity(watchVideoActivity);

                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    } else if (contentBeanX.getMaterial_id().getType() == 0) {
                        if (!TextUtils.isEmpty(contentBeanX.getMaterial_id().getLink())) {
                            // Documents from subsections go through openSubMaterial, because their
                            // material bean is a different type.
                            openSubMaterial(contentBeanX.getMaterial_id());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Inflated with attachToRoot false, since the fragment framework attaches the returned view
     * itself.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_content, container, false);

        // onCreateViewPost runs on the UI thread, so runOnUiThread executes initViews immediately
        // and the view is fully set up before it is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(mView);
            }
        });

        return mView;
    }
}
