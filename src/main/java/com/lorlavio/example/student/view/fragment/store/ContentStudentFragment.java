/*
 * Shows one course section's content to a student as two lists, the section's own items and the
 * items of its subsections, and lets the student narrow both lists by type with a row of chips.
 * The section passed in is copied into master lists in allContents and allSubContents. Each chip
 * refills the shownContents and shownSubContents lists from them, and the adapters hold and redraw
 * those lists. The same onClick handles chip taps and row taps. A row tap starts a test screen, an
 * image preview dialog, a video screen, or a PDF viewer or file download, depending on the item.
 * All view setup happens in initViews, which runs once the layout is inflated.
 */
package com.lorlavio.example.student.view.fragment.store;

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
import com.lorlavio.example.student.adapter.store.ContentListStudentAdapter;
import com.lorlavio.example.student.adapter.store.ContentSubListStudentAdapter;
import com.lorlavio.example.student.view.activity.test.TestInstructionsActivity;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for its own chips and for the rows its adapters bind, so every tap
 * in this screen ends up in onClick below.
 */
public class ContentStudentFragment extends BaseFragment {
    private RecyclerView recyclerView, subRecyclerView;
    private ContentListStudentAdapter contentAdapter;
    private ContentSubListStudentAdapter subContentAdapter;
    private LinearLayoutManager layoutManager, subLayoutManager;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;

    /**
     * When true, row taps are ignored in onClick, but chip filtering still works.
     */
    private boolean clicksDisabled = false;
    /**
     * The section whose content and subsections fill both lists; only the second constructor sets
     * it.
     */
    private CourseContentTeacherData.CourseBean.SectionsBean sectionBean;

    /**
     * Master copies that filtering reads from; they change only when showContents or
     * showSubContents reload them.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> allContents = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> allSubContents = new ArrayList<>();

    /**
     * The lists the adapters are built on. Filtering clears and refills them in place, then
     * notifies the adapter. Assigning a new list instead would leave the adapter drawing the old
     * one.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> shownContents = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> shownSubContents = new ArrayList<>();
    private Chip chipAll, chipDocument, chipPhoto, chipVideo, chipTest;

    /**
     * Empty-state message, shown only when the section has neither direct content nor subsections.
     */
    private TextView noLiveClassText;


    /**
     * Leaves sectionBean null and clicksDisabled false.
     */
    public ContentStudentFragment() {
    }

    /**
     * Stores the section and the click flag; nothing is drawn until onCreateViewPost inflates the
     * layout and initViews runs.
     */
    public ContentStudentFragment(CourseContentTeacherData.CourseBean.SectionsBean data, boolean clicksDisabled) {
        sectionBean = data;
        this.clicksDisabled = clicksDisabled;
    }

    /**
     * Highlights chip1 with the primary colour and white text, and resets the other four to white
     * with grey text, so the order of chip2 to chip5 does not matter. Any failure, such as
     * resources being unavailable, is printed and the chips keep their old colours.
     */
    private void selectChip(Chip chip1, Chip chip2, Chip chip3, Chip chip4, Chip chip5) {
        try {
            chip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            chip1.setTextColor(getResources().getColor(R.color.white));

            chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip2.setTextColor(getResources().getColor(R.color.material_grey800));

            chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip3.setTextColor(getResources().getColor(R.color.material_grey800));

            chip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip4.setTextColor(getResources().getColor(R.color.material_grey800));

            chip5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip5.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, sets up both lists and fills them from sectionBean, then wires the chips.
     * Everything sits in one try block, so an exception at any step skips the steps after it.
     */
    private void initViews(View view) {
        try {

            // Both adapters receive this listener, which routes their row taps to this fragment's
            // onClick.
            clickListener = this;

            // Loaded preview images are cached in memory and on disk, and EXIF orientation is
            // taken into account.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();

            chipAll = view.findViewById(R.id.chipAll);
            chipVideo = view.findViewById(R.id.chipVideo);
            chipDocument = view.findViewById(R.id.chipDocument);
            chipPhoto = view.findViewById(R.id.chipPhoto);
            chipTest = view.findViewById(R.id.chipTest);


            recyclerView = view.findViewById(R.id.recycler_view);
            subRecyclerView = view.findViewById(R.id.recycler_view_sub);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noLiveClassText = view.findViewById(R.id.txtNoLiveClass);

            recyclerView.setHasFixedSize(false);

            subRecyclerView.setHasFixedSize(false);

            // Nested scrolling is turned off on both lists, through the view and again through
            // ViewCompat.
            recyclerView.setNestedScrollingEnabled(false);
            subRecyclerView.setNestedScrollingEnabled(false);

            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            ViewCompat.setNestedScrollingEnabled(subRecyclerView, false);

            layoutManager = new LinearLayoutManager(getContext());
            subLayoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(layoutManager);
            subRecyclerView.setLayoutManager(subLayoutManager);

            // Direct content must be shown first. showContents decides the empty-state message by
            // also looking at the subsections, and showSubContents then only toggles its own list.
            showContents(sectionBean.getContent());
            showSubContents(sectionBean.getSubsections());

            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipTest.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a non-empty list into both the master and the shown list and attaches a new adapter.
     * With an empty list no adapter is created, and contentAdapter stays null. That is why onClick
     * only touches contentAdapter when allContents is non-empty.
     */
    private void showContents(List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> list) {
        try {
            if (list.size() > 0) {
                allContents.clear();
                shownContents.clear();
                allContents.addAll(list);
                shownContents.addAll(list);

                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                contentAdapter = new ContentListStudentAdapter(Env.currentActivity, clickListener, shownContents);
                recyclerView.setAdapter(contentAdapter);

            } else {
                // Example: no direct items but two subsections hides both the message and this
                // list, leaving the subsection list to fill the screen. No direct items and no
                // subsections shows the message.
                if (sectionBean.getSubsections().size() > 0)
                    noLiveClassText.setVisibility(View.GONE);
                else
                    noLiveClassText.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens every subsection's content into one list for a single RecyclerView. Each item is
     * tagged with its subsection's name, and the first item of each subsection is marked as first.
     */
    private void showSubContents(List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> list) {

        try {
            if (list.size() > 0) {
                allSubContents.clear();
                shownSubContents.clear();
                // Example: subsections A with items x and y, and B with item z, give x (first, A),
                // y (A), z (first, B). A subsection with no items adds nothing. If every
                // subsection is empty, the list is still shown, with an empty adapter.
                for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean subList : list) {
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : subList.getContent()) {
                        // The counter i restarts for each subsection, so exactly one item per
                        // non-empty subsection gets first set to true. Both branches set the name.
                        if (i == 0) {
                            content.setFirst(true);
                            content.setName(subList.getName());
                            allSubContents.add(content);
                        } else {
                            content.setFirst(false);
                            content.setName(subList.getName());
                            allSubContents.add(content);
                        }
                        i++;
                    }
                }

                // The shown list starts as the full flattened list, the same state the All chip
                // restores.
                shownSubContents.addAll(allSubContents);

                subRecyclerView.setVisibility(View.VISIBLE);
                // Created only in this branch. A non-empty allSubContents therefore means
                // subContentAdapter exists when onClick notifies it.
                subContentAdapter = new ContentSubListStudentAdapter(Env.currentActivity, clickListener, shownSubContents);
                subRecyclerView.setAdapter(subContentAdapter);

            } else {
                // No subsections: the list is hidden and subContentAdapter is not created.
                subRecyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, pinch-zoomable preview of an image stored on the content server. When
     * the student closes it, the viewing time in seconds is reported with the material id.
     */
    private void showImagePreview(String fileUrl, String id) {
        try {
            // Taken when the dialog is built, so the reported time spans from opening to tapping
            // close.
            final long startTime = System.currentTimeMillis();
            Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps do not close the dialog; only the close button does, and that
            // is where the report is sent.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.preview_image);

            ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnIvClose);
            ImageView iv_preview = (ImageView) dialog.findViewById(R.id.iv_preview_image);

            // ImageMatrixTouchHandler gives the preview its pinch-to-zoom and pan gestures.
            iv_preview.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));

            // fileUrl is a path relative to the content server; the same base URL is used by both
            // material openers.
            ImageLoader.getInstance()
                    .displayImage("https://api.content-server.example/" + fileUrl, iv_preview, imageOptions);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The report is sent only when there is a connection. Otherwise the dialog
                    // still closes and the time is dropped.
                    if (Util.hasInternet(getContext())) {
                        // Integer division truncates: 2500 ms open becomes 2 seconds, and anything
                        // under 1000 ms becomes 0.
                        long timeInMilli = System.currentTimeMillis() - startTime;
                        long timeInSec = timeInMilli / 1000;

                        Util.updateReport(Config.getUserType(), 2, timeInSec, id);
                    }

                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a direct content item's document. PDFs open in the in-app viewer; anything else is
     * downloaded with the system DownloadManager while a progress dialog is shown.
     */
    private void openMaterial(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean data) {
        String url = "https://api.content-server.example/" + data.getLink();

        // The extension check is case-insensitive, so "notes.PDF" also opens in the viewer. On
        // versions before API 21, PDFs are downloaded too.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf"))) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", data.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);

        } else {

            // The downloaded file is named after the last segment of the URL path.
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setTitle(data.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setVisibleInDownloadsUi(false);
            // Above API 25 the file goes to the app's own external Documents folder. On API 25 and
            // below it goes to the public Downloads folder.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            downloadManager.enqueue(request);

            // Closes the progress dialog on the first download-complete broadcast and unregisters
            // itself. It does not compare download ids, so a completion from any download triggers
            // it.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctx, Intent intent) {
                    ctx.unregisterReceiver(this);
                    Util.dismissProDialog();
                }
            };
            // Registered on the activity right after enqueueing, and the progress dialog is shown
            // last. The dialog stays up until that broadcast arrives.
            getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Does the same as openMaterial for a subsection item, whose material type differs but exposes
     * the same link, id and name.
     */
    private void openSubMaterial(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX data) {
        String url = "https://api.content-server.example/" + data.getLink();

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf"))) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", data.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);

        } else {

            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setTitle(data.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setVisibleInDownloadsUi(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            downloadManager.enqueue(request);

            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctx, Intent intent) {
                    ctx.unregisterReceiver(this);
                    Util.dismissProDialog();
                }
            };
            getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Handles both chip taps, which filter the lists, and row taps, which open the tapped item.
     * Rows are told apart by the ids llMain and llMainSub.
     */
    @Override
    public void onClick(View view) {
        // Chip filters use the material type codes that row taps act on. Type 0 opens as a
        // document, 1 as an image preview and 2 as video. Items whose type is "test" are matched
        // by that string instead.
        switch (view.getId()) {
            case R.id.chipAll:
                selectChip(chipAll, chipPhoto, chipDocument, chipVideo, chipTest);

                // Each list is refilled only if it has master data. This also keeps
                // notifyDataSetChanged off an adapter that was never created.
                if (allContents.size() > 0) {
                    shownContents.clear();
                    shownContents.addAll(allContents);
                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContents.size() > 0) {
                    shownSubContents.clear();
                    shownSubContents.addAll(allSubContents);
                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.chipDocument:
                selectChip(chipDocument, chipPhoto, chipVideo, chipAll, chipTest);
                // Tests are excluded before getMaterial_id is read, so test items never need a
                // material object here.
                if (allContents.size() > 0) {
                    shownContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean content : allContents) {
                        if (!content.getType().equalsIgnoreCase("test")) {
                            if (content.getMaterial_id().getType() == 0) {
                                shownContents.add(content);
                            }
                        }
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContents.size() > 0) {
                    shownSubContents.clear();
                    // The counter runs across the whole filtered list, not per subsection. Only
                    // the first kept item is set to first; later kept items keep whatever first
                    // flag they already had.
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : allSubContents) {
                        if (!content.getType().equalsIgnoreCase("test"))
                            if (content.getMaterial_id().getType() == 0) {
                                // Example: keeping x (first, A), y (A) and z (first, B) sets x
                                // first, while z stays first from the initial load.
                                if (i == 0) {
                                    content.setFirst(true);
                                }

                                shownSubContents.add(content);
                                i++;
                            }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }

                break;

            case R.id.chipPhoto:
                selectChip(chipPhoto, chipDocument, chipVideo, chipAll, chipTest);
                if (allContents.size() > 0) {
                    shownContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean content : allContents) {
                        if (!content.getType().equalsIgnoreCase("test")) {
                            if (content.getMaterial_id().getType() == 1) {
                                shownContents.add(content);
                            }
                        }
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContents.size() > 0) {
                    shownSubContents.clear();
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : allSubContents) {
                        if (!content.getType().equalsIgnoreCase("test"))
                            if (content.getMaterial_id().getType() == 1) {
                                if (i == 0) {
                                    content.setFirst(true);
                                }

                                shownSubContents.add(content);
                                i++;
                            }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            // Keeps only items whose type is "test", compared without regard to case, in both
            // lists.
            case R.id.chipTest:
                selectChip(chipTest, chipPhoto, chipDocument, chipVideo, chipAll);
                if (allContents.size() > 0) {
                    shownContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean content : allContents) {
                        // No material check is made here, so a test item is shown whatever its
                        // material field holds.
                        if (content.getType().equalsIgnoreCase("test")) {
                            shownContents.add(content);
                        }
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                if (allSubContents.size() > 0) {
                    shownSubContents.clear();
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : allSubContents) {
                        if (content.getType().equalsIgnoreCase("test")) {
                            if (i == 0) {
                                content.setFirst(true);
                            }

                            shownSubContents.add(content);
                            i++;
                        }
                    }
                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            // Filters for material type 2. Here the chip colours are updated after the direct list
            // is refilled rather than before, and the result is the same.
            case R.id.chipVideo:
                if (allContents.size() > 0) {
                    shownContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean content : allContents) {
                        if (!content.getType().equalsIgnoreCase("test")) {
                            if (content.getMaterial_id().getType() == 2) {
                                shownContents.add(content);
                            }
                        }
                    }

                    contentAdapter.notifyDataSetChanged();
                }

                // Highlights the Video chip and resets the other four.
                selectChip(chipVideo, chipPhoto, chipDocument, chipAll, chipTest);

                if (allSubContents.size() > 0) {
                    shownSubContents.clear();
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : allSubContents) {
                        if (!content.getType().equalsIgnoreCase("test"))
                            if (content.getMaterial_id().getType() == 2) {
                                if (i == 0) {
                                    content.setFirst(true);
                                }

                                shownSubContents.add(content);
                                i++;
                            }
                    }

                    subContentAdapter.notifyDataSetChanged();
                }
                break;

            // A tap on a direct content row. The row view's tag is expected to hold that row's
            // ContentBean.
            case R.id.llMain:
                if (!clicksDisabled) {
                    // The cast depends on the tag type. A ContentBeanX tag here would throw
                    // ClassCastException, which this method does not catch.
                    CourseContentTeacherData.CourseBean.SectionsBean.ContentBean data = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) view.getTag();
                    // Tests are checked first by type string, so their material is never read. The
                    // test id goes to the instructions screen, started for a result with request
                    // code 105.
                    if (data.getType().equalsIgnoreCase("test")) {
                        Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                        intent.putExtra("test_id", data.getTest_id().get_id());
                        startActivityForResult(intent, 105);
                        Util.startAct(Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 1) {
                        // An image needs a non-empty link; otherwise an error snackbar is shown in
                        // the coordinator layout.
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink()))
                            showImagePreview(data.getMaterial_id().getLink(), data.getMaterial_id().get_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 2) {
                        //Video
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink())) {
                            Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            // The link itself is passed as the video id, with the material id
                            // alongside it.
                            intent.putExtra("videoId", data.getMaterial_id().getLink());
                            intent.putExtra("id", data.getMaterial_id().get_id());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);

                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 0) {
                        // Documents go through openMaterial, which picks the PDF viewer or a
                        // download from the link's extension. A material type other than 0, 1 or 2
                        // does nothing.
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink())) {
                            openMaterial(data.getMaterial_id());
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    }
                }
                break;

            // Handles a tap on a subsection row the same way as llMain, but expects a ContentBeanX
            // tag and opens documents through openSubMaterial.
            case R.id.llMainSub:
                if (!clicksDisabled) {
                    CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX data = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) view.getTag();
                    if (data.getType().equalsIgnoreCase("test")) {
                        Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                        intent.putExtra("test_id", data.getTest_id().get_id());
                        startActivityForResult(intent, 105);
                        Util.startAct(Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 1) {
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink()))
                            showImagePreview(data.getMaterial_id().getLink(), data.getMaterial_id().get_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 2) {
                        //Video
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink())) {
                            Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            intent.putExtra("videoId", data.getMaterial_id().getLink());
                            intent.putExtra("id", data.getMaterial_id().get_id());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);

                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (data.getMaterial_id().getType() == 0) {
                        if (!TextUtils.isEmpty(data.getMaterial_id().getLink())) {
                            openSubMaterial(data.getMaterial_id());
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    }
                }
                break;
        }
    }

    /**
     * Inflates the content layout without attaching it, then sets it up through initViews.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_content, container, false);

        // Called from the UI thread, runOnUiThread runs initViews at once, so the lists are filled
        // before the view is returned. Called from another thread, it is queued on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });

        return view;
    }
}
