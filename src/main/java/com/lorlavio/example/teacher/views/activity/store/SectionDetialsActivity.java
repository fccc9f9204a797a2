/*
 * Shows a teacher one section of a course: it fetches the course's content, finds the section
 * whose id matches, and fills two lists, one of the section's own entries and one of its
 * subsections' entries flattened together. onCreate reads the course and section extras, and
 * initViews wires the views and starts loadCourseContent. Its callback feeds showContentList and
 * showSubContentList, which fill the full lists and the filtered lists the adapters display.
 * onClick handles the filter chips, which rebuild the filtered lists from the full ones. It also
 * handles row taps, which by material type preview an image, start the video screen, or open or
 * download a file. A full list becomes non-empty only after its adapter has been created, and the
 * chip handlers rely on that before calling notifyDataSetChanged.
 */
package com.lorlavio.example.teacher.views.activity.store;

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
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.ContentListTeacherAdapter;
import com.lorlavio.example.teacher.adapter.store.ContentSubListTeacherAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the single click listener for the back button, the five chips and, through
 * clickListener, the rows built by both adapters, so every click reaches onClick below and is told
 * apart by view id.
 */
public class SectionDetialsActivity extends BaseActivity {
    /**
     * Supplies the id sent with the content request; read from the "data" extra in onCreate and
     * left null when that extra is absent.
     */
    private StoreTeacherData.CoursesBean course = null;
    /**
     * Supplies the toolbar title and the id used to pick the matching section out of the fetched
     * course; initViews loads nothing when this is null.
     */
    private StoreDetailsTeacherData.CourseBean.SectionsBean section = null;
    private RecyclerView recyclerView, subRecyclerView;
    private Toolbar toolbar;
    private TextView noLiveClassText;
    private SkeletonScreen skeletonScreen;
    /**
     * Five filter chips; only one is highlighted at a time, as set by selectFilterChip.
     */
    private Chip allChip, videoChip, documentChip, photoChip, testChip;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    private ContentListTeacherAdapter contentListAdapter;
    private ContentSubListTeacherAdapter contentSubListAdapter;
    /**
     * Full lists hold everything fetched for the section and are never filtered; the chip handlers
     * rebuild the filtered lists from them.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> subContentList = new ArrayList<>();
    /**
     * Filtered lists are the ones handed to the adapters; the chip handlers clear and refill these
     * same list objects before notifying.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> filteredContentList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> filteredSubContentList = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * Two separate managers, because a RecyclerView layout manager can be attached to only one
     * RecyclerView at a time.
     */
    private LinearLayoutManager contentLayoutManager, subContentLayoutManager;

    /**
     * Highlights the first chip with the primary colour and white text, and resets the other four
     * to white with grey text. Callers pass the chips in varying orders; only which one comes
     * first matters. Any resource failure is printed and the chips are left partly styled.
     */
    private void selectFilterChip(Chip selected, Chip notSelected, Chip notSelected1, Chip notSelected2, Chip notSelected3) {
        try {
            selected.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selected.setTextColor(getResources().getColor(R.color.white));
            notSelected.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            notSelected.setTextColor(getResources().getColor(R.color.material_grey800));
            notSelected1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            notSelected1.setTextColor(getResources().getColor(R.color.material_grey800));
            notSelected2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            notSelected2.setTextColor(getResources().getColor(R.color.material_grey800));
            notSelected3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            notSelected3.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a placeholder skeleton over the main list, then requests the whole course's content
     * asynchronously with the stored token and course id. The skeleton is hidden on both failure
     * and response, so it never stays up after the call ends.
     */
    private void loadCourseContent() {
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(contentListAdapter)
                .load(R.layout.item_skeleton)
                .show();


        // Needs course to be non-null; initViews checks only section before calling here.
        Call<CourseContentTeacherData> call = APIClient.getClient().
                create(APIInterface.class)
                .courseContentTeacher(Config.getJwtToken(), course.get_id());
        call.enqueue(new Callback<CourseContentTeacherData>() {
            @Override
            public void onFailure(@NonNull Call<CourseContentTeacherData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(@NonNull Call<CourseContentTeacherData> call, @NonNull Response<CourseContentTeacherData> response) {
                // Hidden before the body is parsed, so a parse exception caught below still leaves
                // the real list visible.
                skeletonScreen.hide();

                try {
                    CourseContentTeacherData teacherData = response.body();
                    if (teacherData != null) {
                        if (teacherData.getCode() == 200) {
                            // Walks every section of the course and stops at the first whose id
                            // matches the passed section, ignoring case. If none match, neither
                            // list is filled and nothing is shown.
                            for (CourseContentTeacherData.CourseBean.SectionsBean sectionsBean : teacherData.getCourse().getSections()) {
                                if (sectionsBean.get_id().equalsIgnoreCase(section.get_id())) {
                                    // Order matters: showSubContentList runs second and sets the
                                    // shared empty-state text last. For example, with 3 entries
                                    // and no subsections the text ends up visible.
                                    showContentList(sectionsBean.getContent());
                                    showSubContentList(sectionsBean.getSubsections());
                                    break;
                                }
                            }
                        } else {
                            // A non-200 code and a null body both end in the same generic server
                            // error snackbar.
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs once from onCreate, after setContentView, since every findViewById here needs the
     * inflated layout. Every exception is printed and swallowed, so a missing view stops setup at
     * that point without closing the screen.
     */
    private void initViews() {
        try {
            // Assigning the activity to a View.OnClickListener compiles only because the class is
            // one; the adapters receive this reference.
            clickListener = this;

            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);

            toolbar = findViewById(R.id.toolbar);


            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            allChip = findViewById(R.id.chipAll);
            videoChip = findViewById(R.id.chipVideo);
            documentChip = findViewById(R.id.chipDocument);
            photoChip = findViewById(R.id.chipPhoto);
            testChip = findViewById(R.id.chipTest);


            recyclerView = findViewById(R.id.recycler_view);
            subRecyclerView = findViewById(R.id.recycler_view_sub);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            noLiveClassText = findViewById(R.id.txtNoLiveClass);
            recyclerView.setHasFixedSize(false);

            subRecyclerView.setHasFixedSize(false);

            // Both the RecyclerView call and the ViewCompat call turn off nested scrolling, so the
            // two lists move with the enclosing layout rather than scrolling on their own.
            recyclerView.setNestedScrollingEnabled(false);
            subRecyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            ViewCompat.setNestedScrollingEnabled(subRecyclerView, false);

            contentLayoutManager = new LinearLayoutManager(Env.currentActivity);
            subContentLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(contentLayoutManager);
            subRecyclerView.setLayoutManager(subContentLayoutManager);


            allChip.setOnClickListener(this);
            videoChip.setOnClickListener(this);
            documentChip.setOnClickListener(this);
            photoChip.setOnClickListener(this);
            testChip.setOnClickListener(this);

            // With a section, the title is set and the fetch starts only when a connection exists.
            // Without one, a toast is shown and nothing is retried. A null section only shows the
            // error snackbar.
            if (section != null) {
                toolbar.setTitle(section.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field; this.contentList is the full list and the parameter is the
     * fetched data. The full list and the filtered list both receive every entry, so the screen
     * starts unfiltered.
     */
    private void showContentList(@NonNull List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentList) {
        try {
            // An empty list leaves the previous lists and adapter untouched and only swaps the
            // visibility of the empty text and the list.
            if (contentList.size() > 0) {
                this.contentList.clear();
                filteredContentList.clear();

                this.contentList.addAll(contentList);
                filteredContentList.addAll(contentList);
                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter is built on each call over filteredContentList; from here on,
                // contentList is non-empty and contentListAdapter is non-null together.
                contentListAdapter = new ContentListTeacherAdapter(Env.currentActivity, clickListener, filteredContentList);
                recyclerView.setAdapter(contentListAdapter);
            } else {
                noLiveClassText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens all subsections into one list. Each item's name is overwritten with its
     * subsection's name, and only the first item of each subsection is flagged first. For example,
     * subsection A with 2 items and B with 1 gives [A first, A, B first].
     */
    private void showSubContentList(@NonNull List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> subsectionList) {
        try {
            if (subsectionList.size() > 0) {
                subContentList.clear();
                filteredSubContentList.clear();
                // A subsection with no content adds nothing. If every subsection is empty, the
                // adapter is still created, over an empty list.
                for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean subsectionsBean : subsectionList) {
                    int position = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX teacherBeanX : subsectionsBean.getContent()) {
                        // position restarts at 0 for each subsection, so the first flag marks the
                        // boundary between subsections within the flat list.
                        if (position == 0) {
                            teacherBeanX.setFirst(true);
                        } else {
                            teacherBeanX.setFirst(false);
                        }

                        teacherBeanX.setName(subsectionsBean.getName());
                        subContentList.add(teacherBeanX);
                        position++;
                    }
                }
                // Filled only after the loop so the filtered list starts as a full copy of the
                // flattened entries.
                filteredSubContentList.addAll(subContentList);
                subRecyclerView.setVisibility(View.VISIBLE);
                noLiveClassText.setVisibility(View.GONE);
                contentSubListAdapter = new ContentSubListTeacherAdapter(Env.currentActivity, clickListener, filteredSubContentList);
                subRecyclerView.setAdapter(contentSubListAdapter);
            } else {
                // Only this branch and showContentList's empty branch decide the shared empty
                // text. This one runs last, so it sets the final state.
                subRecyclerView.setVisibility(View.GONE);
                noLiveClassText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, pinch-zoomable preview of the image at the given relative path. On
     * close it reports how long the preview stayed open against contentId.
     */
    private void showImagePreview(String image, String contentId) {
        try {
            // Captured before the dialog is built, so the measured time includes setup as well as
            // viewing.
            long startTime = System.currentTimeMillis();
            Dialog imageDialog = new Dialog(Env.currentActivity, R.style.dialogTheme);

            imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside taps are ignored and the close button is
            // the only way out, which keeps the report path in its click handler the one exit.
            imageDialog.setCancelable(false);

            imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            imageDialog.setContentView(R.layout.preview_image);
            ImageView imageCloseButton = imageDialog.findViewById(R.id.btnIvClose);
            ImageView imageView = imageDialog.findViewById(R.id.iv_preview_image);

            // ImageMatrixTouchHandler handles pinch and drag gestures by changing the image view's
            // matrix.
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api2.course-content.example/" + image, imageView, imageOptions);
            imageCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageDialog.dismiss();

                    if (Util.hasInternet(Env.currentActivity)) {
                        long endTime = System.currentTimeMillis();
                        // Integer division truncates to whole seconds; 4,500 ms open gives 4, and
                        // anything under 1,000 ms gives 0. The report is sent only when a
                        // connection exists at close time.
                        long difference = (endTime - startTime) / 1000;
                        Util.updateReport(Config.getUserType(), 2, difference, contentId);

                    }

                }
            });
            imageDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens a section entry's material by its relative link. A link ending in .pdf, in any case,
     * goes to ViewPdfTeacherActivity on API 21 and up. Anything else, or any file on older
     * devices, is handed to the system DownloadManager, with a progress dialog shown until a
     * download finishes.
     */
    private void openContentMaterial(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean materialIdBean) {
        String url = "https://api2.course-content.example/" + materialIdBean.getLink();
        // toLowerCase makes ".PDF" match as well; the url and the material id travel as the "url"
        // and "id" extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            pdfIntent.putExtra("url", url);
            pdfIntent.putExtra("id", materialIdBean.get_id());
            startActivity(pdfIntent);
            Util.startAct(Env.currentActivity);

        } else {
            DownloadManager downloadManager;
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(materialIdBean.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            // The system notification shows while downloading and stays after completion, even
            // though the file is hidden from the Downloads app list.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above API 25 the file goes to this app's external Documents folder, otherwise to the
            // public Downloads folder. Both use the URL's last path segment as the file name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            } else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            downloadManager.enqueue(request);
            // Dismisses the progress dialog on the first download-complete broadcast it gets, then
            // unregisters itself, so each receiver acts once.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                    context.unregisterReceiver(this);

                }
            };
            // Registered after enqueueing and before the dialog is shown; the dialog opened on the
            // next line is the one the receiver dismisses.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));

        }
    }

    /**
     * Does the same steps as openContentMaterial for a subsection entry. It is separate only
     * because the subsection material has its own type, MaterialIdBeanX.
     */
    private void openSubContentMaterial(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX materialIdBean) {
        String url = "https://api2.course-content.example/" + materialIdBean.getLink();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            pdfIntent.putExtra("url", url);
            pdfIntent.putExtra("id", materialIdBean.get_id());
            startActivity(pdfIntent);
            Util.startAct(Env.currentActivity);

        } else {
            DownloadManager downloadManager;
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(materialIdBean.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            } else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            downloadManager.enqueue(request);
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                    context.unregisterReceiver(this);

                }
            };
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));

        }
    }

    /**
     * Chip ids rebuild the filtered lists and refresh both adapters. Row ids open the tapped
     * entry. The back id closes the screen. Any other id is ignored.
     */
    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            // The "All" chip restores full copies. Each list is refreshed only when its full list
            // is non-empty, which is also when its adapter exists.
            case R.id.chipAll:
                selectFilterChip(allChip, photoChip, documentChip, videoChip, testChip);
                if (contentList.size() > 0) {
                    filteredContentList.clear();
                    filteredContentList.addAll(contentList);
                    contentListAdapter.notifyDataSetChanged();
                }
                if (subContentList.size() > 0) {
                    filteredSubContentList.clear();
                    filteredSubContentList.addAll(subContentList);
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            // Keeps non-test entries whose material type is 0. The && short-circuits, so
            // getMaterial_id() is never read for a test entry.
            case R.id.chipDocument:
                selectFilterChip(documentChip, photoChip, videoChip, allChip, testChip);
                if (contentList.size() > 0) {


                    filteredContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : contentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 0)
                            filteredContentList.add(contentBean);
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (subContentList.size() > 0) {
                    filteredSubContentList.clear();
                    // In the subsection list, the first kept entry gets setFirst(true); other kept
                    // entries keep the flag set by showSubContentList or earlier filters.
                    int position = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test") && contentBeanX.getMaterial_id().getType() == 0) {
                            if (position == 0) {
                                contentBeanX.setFirst(true);
                            }
                            filteredSubContentList.add(contentBeanX);
                            position++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            // Same steps as the document filter, but keeps material type 1, the type that row taps
            // open in the image preview.
            case R.id.chipPhoto:
                selectFilterChip(photoChip, documentChip, videoChip, allChip, testChip);
                if (contentList.size() > 0) {


                    filteredContentList.clear();

                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : contentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 1)
                            filteredContentList.add(contentBean);
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (subContentList.size() > 0) {
                    filteredSubContentList.clear();
                    int position = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test") && contentBeanX.getMaterial_id().getType() == 1) {
                            if (position == 0) {
                                contentBeanX.setFirst(true);
                            }
                            filteredSubContentList.add(contentBeanX);
                            position++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            // Keeps only entries whose type is "test", without reading their material at all.
            case R.id.chipTest:
                selectFilterChip(testChip, photoChip, documentChip, videoChip, allChip);
                if (contentList.size() > 0) {


                    filteredContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : contentList) {
                        if (contentBean.getType().equalsIgnoreCase("test"))
                            filteredContentList.add(contentBean);
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (subContentList.size() > 0) {
                    filteredSubContentList.clear();
                    int position = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subContentList) {
                        if (contentBeanX.getType().equalsIgnoreCase("test")) {
                            if (position == 0) {
                                contentBeanX.setFirst(true);
                            }
                            filteredSubContentList.add(contentBeanX);
                            position++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            // Keeps material type 2, the type that row taps open in WatchVideoActivity.
            case R.id.chipVideo:
                selectFilterChip(videoChip, photoChip, documentChip, allChip, testChip);
                if (contentList.size() > 0) {

                    filteredContentList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : contentList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 2)
                            filteredContentList.add(contentBean);
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (subContentList.size() > 0) {
                    filteredSubContentList.clear();
                    int position = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subContentList) {
                        if (!contentBeanX.getType().equalsIgnoreCase("test") && contentBeanX.getMaterial_id().getType() == 2) {
                            if (position == 0) {
                                contentBeanX.setFirst(true);
                            }
                            filteredSubContentList.add(contentBeanX);
                            position++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }

                break;
            // Closes this screen; Util.endAct is called on the current activity after finish.
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // Tap on a section row: the row's tag is cast to ContentBean, so the adapter must have
            // stored one there. Test entries do nothing on tap.
            case R.id.llMain:

                CourseContentTeacherData.CourseBean.SectionsBean.ContentBean materialIdBean = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) view.getTag();
                if (!materialIdBean.getType().equalsIgnoreCase("test")) {
                    if (materialIdBean.getMaterial_id().getType() == 1) {
                        // TextUtils.isEmpty is true for null as well as "", so a missing link
                        // shows the snackbar instead of opening anything.
                        if (!TextUtils.isEmpty(materialIdBean.getMaterial_id().getLink()))
                            showImagePreview(materialIdBean.getMaterial_id().getLink(), materialIdBean.getMaterial_id().get_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (materialIdBean.getMaterial_id().getType() == 2) {

                        if (!TextUtils.isEmpty(materialIdBean.getMaterial_id().getLink())) {
                            Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            // The link itself is passed as the "videoId" extra and the material id
                            // as "id".
                            intent.putExtra("videoId", materialIdBean.getMaterial_id().getLink());
                            intent.putExtra("id", materialIdBean.getMaterial_id().get_id());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (materialIdBean.getMaterial_id().getType() == 0) {

                        // Material types other than 0, 1 and 2 fall through every branch and the
                        // tap does nothing.
                        if (!TextUtils.isEmpty(materialIdBean.getMaterial_id().getLink()))
                            openContentMaterial(materialIdBean.getMaterial_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    }
                }

                break;
            // Tap on a subsection row: the tag is cast to ContentBeanX and handled the same way as
            // a section row, except that type 0 goes through openSubContentMaterial.
            case R.id.llMainSub:

                CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX materialIdBeans = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) view.getTag();
                if (!materialIdBeans.getType().equalsIgnoreCase("test")) {
                    if (materialIdBeans.getMaterial_id().getType() == 1) {
                        if (!TextUtils.isEmpty(materialIdBeans.getMaterial_id().getLink()))
                            showImagePreview(materialIdBeans.getMaterial_id().getLink(), materialIdBeans.getMaterial_id().get_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (materialIdBeans.getMaterial_id().getType() == 2) {

                        if (!TextUtils.isEmpty(materialIdBeans.getMaterial_id().getLink())) {
                            Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            intent.putExtra("videoId", materialIdBeans.getMaterial_id().getLink());
                            intent.putExtra("id", materialIdBeans.getMaterial_id().get_id());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    } else if (materialIdBeans.getMaterial_id().getType() == 0) {

                        if (!TextUtils.isEmpty(materialIdBeans.getMaterial_id().getLink()))
                            openSubContentMaterial(materialIdBeans.getMaterial_id());
                        else
                            Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * Reads both extras before inflating the layout. Each is left null when absent, so initViews
     * can detect a missing section.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("data"))
            course = (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("data");
        else course = null;
        if (getIntent().hasExtra("section_data"))
            section = (StoreDetailsTeacherData.CourseBean.SectionsBean) getIntent().getSerializableExtra("section_data");
        else section = null;


        // Must run before initViews, because every view lookup there needs this layout.
        setContentView(R.layout.activity_section_detials);


        // onCreate already runs on the UI thread, and Activity.runOnUiThread then runs the task at
        // once, so initViews finishes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }
}
