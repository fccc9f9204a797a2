/*
 * Shows one section of a course to a student. It reads the course, the section and the purchase
 * flags from the launching intent, then fetches the course's full content over the network. It
 * shows the matching section's direct items in one list and its subsection items, flattened, in a
 * second list. Each list has a full copy and a filtered copy, and the five filter chips rebuild
 * the filtered copies from the full ones. Row clicks come back to onClick with the item bean as
 * the view tag and open a test, image, video, PDF or download. onCreate must fill the intent
 * fields before initViews runs, because initViews takes the course id from them.
 */
package com.lorlavio.example.student.view.activity.store;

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
import com.lorlavio.example.student.adapter.store.ContentListStudentAdapter;
import com.lorlavio.example.student.adapter.store.ContentSubListStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.view.activity.test.TestInstructionsActivity;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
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
 * The activity is its own click listener for the back button, the chips and the list rows passed
 * to both adapters, so every tap in this screen ends up in onClick and is told apart by view id.
 */
public class SectionDetailsStudentActivity extends BaseActivity {

    // widgets
    private Toolbar toolbar;
    /**
     * contentRecyclerView lists the section's own items; subRecyclerView lists the items of all
     * its subsections as one flat list.
     */
    private RecyclerView contentRecyclerView, subRecyclerView;
    private ImageButton backButton;
    private LinearLayoutManager contentLayoutManager, subLayoutManager;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The five chips act as one exclusive filter; highlightChip marks the chosen one and resets
     * the other four.
     */
    private Chip chipAll, chipVideo, chipDocument, chipPhoto, chipTest;
    /**
     * Shown only when the section has neither direct items nor subsections.
     */
    private TextView noLiveClassText;

    // objects, vars
    private ContentListStudentAdapter contentListAdapter;
    /**
     * Stays null until showSubContents finds at least one subsection, so chip handlers touch it
     * only when allSubContents is non-empty.
     */
    private ContentSubListStudentAdapter contentSubListAdapter;
    /**
     * Placeholder rows shown over the content list while the network call is in flight; both
     * network callbacks hide it.
     */
    private SkeletonScreen skeletonScreen;

    // objects, vars
    private StoreStudentV2Data.CoursesBean storeCourse = null;
    /**
     * At most one of storeCourse and purchasedCourse drives loading; when both are present,
     * initViews uses storeCourse.
     */
    private StudentMyPurchaseData.CoursesBean purchasedCourse = null;
    /**
     * Section chosen on the previous screen. Its id picks the section out of the fetched course,
     * and its subsection count decides whether the empty text shows.
     */
    private StoreDetailStudentData.CourseBean.SectionsBean section = null;
    /**
     * Read from the "isBuy" and "isFree" extras. In onClick, a row opens only when isBought is
     * false, or when both are true.
     */
    private boolean isBought = false, isFree = false;
    private View.OnClickListener clickListener;
    /**
     * Full lists, filled once per load. The chip handlers read them but never change their
     * membership.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> allContents = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> allSubContents = new ArrayList<>();
    /**
     * Lists the adapters display. Chip handlers clear and refill these same list objects, then
     * notify the adapter built on them.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> filteredContents = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> filteredSubContents = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    /**
     * Fetches the whole course's content with the stored token, then keeps only the section whose
     * id matches the intent's section. A request is sent only when initViews has found a course
     * and the device reports an internet connection.
     */
    private void loadCourseContent(String ccId) {
        // The skeleton covers the content list until a response or failure arrives.
        skeletonScreen = Skeleton.bind(contentRecyclerView).adapter(contentListAdapter).load(R.layout.item_skeleton).show();
        APIClient.getClient().create(APIInterface.class).
                courseContentStudent(Config.getJwtToken(),ccId).enqueue(new Callback<CourseContentTeacherData>() {

            @Override
            public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                // Hidden first so the placeholder goes away even if parsing below throws and is
                // only printed.
                skeletonScreen.hide();
                try {
                    CourseContentTeacherData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            // Sections are scanned in server order. The first one whose id equals
                            // the intent's section id, ignoring case, is shown and the loop stops.
                            // If none match, neither list changes.
                            for (CourseContentTeacherData.CourseBean.SectionsBean sB : data.getCourse().getSections()) {
                                // For example, a stored id "5F3A" matches a fetched id "5f3a",
                                // because equalsIgnoreCase ignores case.
                                if(sB.get_id().equalsIgnoreCase(section.get_id())){
                                    showContents(sB.getContent());
                                    showSubContents(sB.getSubsections());
                                    break;
                                }
                            }
                        } else {
                            // A body that parsed but carries a code other than 200 is shown as the
                            // generic server error.
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        // A null body, as Retrofit gives for non-2xx HTTP responses, gets the same
                        // generic error.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CourseContentTeacherData> call, Throwable t) {
                // On a transport failure the skeleton is hidden and no message is shown, so both
                // lists stay as they were.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Binds views, sets up both lists and the chip listeners, then starts loading from whichever
     * course came in the intent. It must run after setContentView and after the intent fields are
     * set. Any exception, such as a null section when the title is set, is caught and printed,
     * which leaves the screen empty.
     */
    private void initViews() {
        try {
            // Stored so the adapters created later in showContents and showSubContents can send
            // row clicks back to onClick.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);
            toolbar = findViewById(R.id.toolbar);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            chipAll = findViewById(R.id.chipAll);
            chipVideo = findViewById(R.id.chipVideo);
            chipDocument = findViewById(R.id.chipDocument);
            chipPhoto = findViewById(R.id.chipPhoto);
            chipTest = findViewById(R.id.chipTest);
            contentRecyclerView = findViewById(R.id.recycler_view);
            subRecyclerView = findViewById(R.id.recycler_view_sub);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            noLiveClassText = findViewById(R.id.txtNoLiveClass);
            
            // Row heights vary with content, so neither list is declared fixed size.
            contentRecyclerView.setHasFixedSize(false);
            subRecyclerView.setHasFixedSize(false);
            
            // Both lists sit in one scrolling parent. Turning off their own nested scrolling lets
            // the parent scroll them together; the ViewCompat calls set the same flag through the
            // compat layer.
            contentRecyclerView.setNestedScrollingEnabled(false);
            subRecyclerView.setNestedScrollingEnabled(false);
            
            ViewCompat.setNestedScrollingEnabled(contentRecyclerView, false);
            ViewCompat.setNestedScrollingEnabled(subRecyclerView, false);
            
            // Each list needs its own layout manager, because a RecyclerView cannot share one with
            // another list.
            contentLayoutManager = new LinearLayoutManager(Env.currentActivity);
            subLayoutManager = new LinearLayoutManager(Env.currentActivity);
            
            contentRecyclerView.setLayoutManager(contentLayoutManager);
            subRecyclerView.setLayoutManager(subLayoutManager);  
            
            // The chips start unselected in code; no highlight or filter is applied until the user
            // taps one.
            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipTest.setOnClickListener(this);

            // The store course is checked first, so its id is used even when a purchased course
            // was also passed.
            if (storeCourse != null) {
                toolbar.setTitle(section.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(storeCourse.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else if (purchasedCourse != null) {
                toolbar.setTitle(section.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(purchasedCourse.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Neither course extra was present, so there is nothing to load and only the error
                // bar is shown.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected chip gets the primary colour with white text; the four others get white with dark
     * grey text. Callers must pass all five chips once each. The order of the four others does not
     * matter.
     */
    private void highlightChip(Chip selectedChip, Chip otherChip1, Chip otherChip2, Chip otherChip3, Chip otherChip4) {
        try {
            selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectedChip.setTextColor(getResources().getColor(R.color.white));
            otherChip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            otherChip1.setTextColor(getResources().getColor(R.color.material_grey800));
            otherChip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            otherChip2.setTextColor(getResources().getColor(R.color.material_grey800));
            otherChip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            otherChip3.setTextColor(getResources().getColor(R.color.material_grey800));
            otherChip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            otherChip4.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the section's direct items into both the full and filtered lists and binds a new
     * adapter. With no items the list is hidden, and the empty text shows only if the intent's
     * section also has no subsections.
     */
    private void showContents(List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contents) {
        try {
            // contents must be non-null; a null list throws and is only printed, leaving the
            // previous state.
            if (contents.size() > 0) {
                allContents.clear();
                filteredContents.clear();
                allContents.addAll(contents);
                filteredContents.addAll(contents);
                noLiveClassText.setVisibility(View.GONE);
                contentRecyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is bound on each load. Later chip filtering updates it in place
                // instead of replacing it.
                contentListAdapter = new ContentListStudentAdapter(Env.currentActivity, clickListener, filteredContents);
                contentRecyclerView.setAdapter(contentListAdapter);
            } else {
                // This checks the subsection count of the section passed in the intent, not the
                // fetched one, so the empty text depends on what the earlier screen sent.
                if(section.getSubsections().size() > 0){
                    noLiveClassText.setVisibility(View.GONE);
                }else {
                    noLiveClassText.setVisibility(View.VISIBLE);
                }
                contentRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens every subsection's items into one list. Each item is stamped with its subsection's
     * name, and the first item of each subsection is flagged first. For example, subsections A
     * with 3 items and B with 2 give 5 rows, flagged on A's first and B's first.
     */
    private void showSubContents(List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> subsections) {
        try {
            // With no subsections the list is hidden and the full and filtered lists are not
            // cleared.
            if (subsections.size() > 0) {
                allSubContents.clear();
                filteredSubContents.clear();
                for(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean sB : subsections) {
                    // The counter resets for each subsection, so every subsection's first item
                    // gets the first flag, not only the very first row.
                    int index = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX cB : sB.getContent()) {
                        // Both branches set the name, so every row carries its subsection name and
                        // only the flag differs.
                        if(index == 0){
                            cB.setFirst(true);
                            cB.setName(sB.getName());
                        }else {
                            cB.setFirst(false);
                            cB.setName(sB.getName());
                        }
                        allSubContents.add(cB);
                        index++;
                    }
                }
                // The filtered list starts as a full copy, so the screen first shows everything,
                // as the All chip does.
                filteredSubContents.addAll(allSubContents);
                subRecyclerView.setVisibility(View.VISIBLE);
                contentSubListAdapter = new ContentSubListStudentAdapter(Env.currentActivity, clickListener, filteredSubContents);
                subRecyclerView.setAdapter(contentSubListAdapter);
            } else {
                subRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog showing the image at the content host joined with url, with pinch
     * zoom. When it is closed, it reports whole seconds of viewing for materialId if online.
     */
    private void showImagePreview(String url, final String materialId) {
        try {
            // Taken before the dialog is built, so the reported time spans from opening the
            // preview to pressing close.
            final long start = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps do not dismiss the dialog. Only the close button ends it,
            // which keeps the time report on one path.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView ivClose = dialog.findViewById(R.id.btnIvClose);
            ImageView ivPreviewImage = dialog.findViewById(R.id.iv_preview_image);
            // The touch handler applies pinch and drag gestures to the image's matrix.
            ivPreviewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            // url is a relative path; it is appended to the fixed content host with no separator,
            // so it must not start with a slash.
            ImageLoader.getInstance().displayImage("https://api2.content-host.example/" + url, ivPreviewImage, imageOptions);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        // Integer division drops the remainder. For example, 12,750 ms gives 12
                        // seconds and anything under 1,000 ms gives 0.
                        long timeInSecondsFinal = (System.currentTimeMillis() - start) / 1000;
                        // Sends the report with the user type, the fixed kind code 2, the seconds
                        // and the material id; when offline nothing is reported.
                        Util.updateReport(Config.getUserType(), 2, timeInSecondsFinal, materialId);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a direct item's file. On Android 5.0 or later, a link ending in .pdf in any letter
     * case goes to the in-app PDF viewer. Any other file is handed to the system DownloadManager,
     * with a progress dialog until a download completes.
     */
    private void openMaterial(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean materialId) {
        // Builds the full address from the fixed content host plus the material's relative link.
        String url = "https://api2.content-host.example/" + materialId.getLink();
        String fileName = materialId.getName();

        // The check runs on the lowercased URL, so "Notes.PDF" also opens in the viewer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", materialId.get_id());
            startActivity(intent);
            // Called right after startActivity, as the other screen openings in this class do.
            Util.startAct(Env.currentActivity);
            return;
        }
        DownloadManager downloadmanager;
        Uri Download_Uri;
        downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        request.setTitle(fileName);
        request.setDescription(getResources().getString(R.string.downloading));
        // The system notification stays visible after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is left out of the system Downloads app list.
        request.setVisibleInDownloadsUi(false);
        // Above Android 7.1 the file goes to this app's external Documents directory; on older
        // versions it goes to the public Downloads directory. Either way it is named by the URL's
        // last path segment, so ".../docs/notes.docx" is saved as "notes.docx".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Download_Uri.getLastPathSegment());
        else
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Download_Uri.getLastPathSegment());

        // enqueue returns at once; the system performs the download in the background.
        downloadmanager.enqueue(request);
        // A new receiver is registered for each download. It reacts to the first download-complete
        // broadcast it receives, closes the progress dialog and unregisters itself.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Util.dismissProDialog();
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Shown after the receiver is registered, so a completion broadcast closes this dialog.
        Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
    }

    /**
     * Same flow as openMaterial, for the material type used by subsection items: PDFs on Android
     * 5.0 or later go to the viewer, and any other file is downloaded with a progress dialog until
     * completion.
     */
    private void openSubMaterial(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX materialId) {
        String url = "https://api2.content-host.example/" + materialId.getLink();
        String fileName = materialId.getName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", materialId.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            return;
        }
        DownloadManager downloadmanager;
        Uri url_download_StartUri;
        downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        url_download_StartUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(url_download_StartUri);

        request.setTitle(fileName);
        request.setDescription(getResources().getString(R.string.downloading));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, url_download_StartUri.getLastPathSegment());
        else
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url_download_StartUri.getLastPathSegment());

        downloadmanager.enqueue(request);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Util.dismissProDialog();
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
    }

    /**
     * Sends every tap here by view id. Rows from either list carry their item bean as the view
     * tag, so the casts below rely on the adapters setting it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen and then runs the shared exit transition helper.
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // A tap on a direct-item row. Tests open the instructions screen with request code
            // 105. Other items open by material type: 0 as a file, 1 as an image preview, 2 as a
            // video. Any other type does nothing, and an empty link shows "Content URL not found".
            case R.id.llMain: {
                // When isBought is set, the row opens only if isFree is also set.
                if(isBought){

                    if(isFree) {
                        CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentData = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) v.getTag();
                        // "test" is compared ignoring case. Only test items read getTest_id, and
                        // only other items read getMaterial_id.
                        if (contentData.getType().equalsIgnoreCase("test")) { // handle test click
                            Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                            intent.putExtra("test_id", contentData.getTest_id().get_id());
                            startActivityForResult(intent, 105);
                            Util.startAct(Env.currentActivity);
                        } else { // handle documents
                            if (contentData.getMaterial_id().getType() == 1) { //image
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    showImagePreview(contentData.getMaterial_id().getLink(), contentData.getMaterial_id().get_id());
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                            else if (contentData.getMaterial_id().getType() == 2) { // video
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                    // The video screen gets the raw link, not a host-prefixed URL,
                                    // plus the material id.
                                    intent.putExtra("videoId", contentData.getMaterial_id().getLink());
                                    intent.putExtra("id", contentData.getMaterial_id().get_id());
                                    startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                            else if (contentData.getMaterial_id().getType() == 0) { // document
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    openMaterial(contentData.getMaterial_id());
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                        }
                    }
                }else {
                    // Same routing as above, taken when isBought is false.
                    CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentData = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) v.getTag();
                    if (contentData.getType().equalsIgnoreCase("test")) { // handle test click
                        Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                        intent.putExtra("test_id", contentData.getTest_id().get_id());
                        startActivityForResult(intent, 105);
                        Util.startAct(Env.currentActivity);
                    } else { // handle documents
                        if (contentData.getMaterial_id().getType() == 1) { //image
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                showImagePreview(contentData.getMaterial_id().getLink(), contentData.getMaterial_id().get_id());
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        } else if (contentData.getMaterial_id().getType() == 2) { // video
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                intent.putExtra("videoId", contentData.getMaterial_id().getLink());
                                intent.putExtra("id", contentData.getMaterial_id().get_id());
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        } else if (contentData.getMaterial_id().getType() == 0) { // document
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                openMaterial(contentData.getMaterial_id());
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        }
                    }
                }
                break;
            }
            // A tap on a subsection row. The routing and gating match llMain, but the tag is a
            // subsection item and files open through openSubMaterial.
            case R.id.llMainSub: {
                if(isBought){

                    if(isFree) {
                        CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentData = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) v.getTag();
                        if (contentData.getType().equalsIgnoreCase("test")) { // handle test click
                            Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                            intent.putExtra("test_id", contentData.getTest_id().get_id());
                            startActivityForResult(intent, 105);
                            Util.startAct(Env.currentActivity);
                        } else { // handle documents
                            if (contentData.getMaterial_id().getType() == 1) { //image
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    showImagePreview(contentData.getMaterial_id().getLink(), contentData.getMaterial_id().get_id());
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                            else if (contentData.getMaterial_id().getType() == 2) { // video
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                    intent.putExtra("videoId", contentData.getMaterial_id().getLink());
                                    intent.putExtra("id",contentData.getMaterial_id().get_id());
                                    startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                            else if (contentData.getMaterial_id().getType() == 0) { // document
                                if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                    openSubMaterial(contentData.getMaterial_id());
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                                }
                            }
                        }
                    }
                }else {
                    CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentData = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) v.getTag();
                    if (contentData.getType().equalsIgnoreCase("test")) { // handle test click
                        Intent intent = new Intent(Env.currentActivity, TestInstructionsActivity.class);
                        intent.putExtra("test_id", contentData.getTest_id().get_id());
                        startActivityForResult(intent, 105);
                        Util.startAct(Env.currentActivity);
                    } else { // handle documents
                        if (contentData.getMaterial_id().getType() == 1) { //image
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                showImagePreview(contentData.getMaterial_id().getLink(), contentData.getMaterial_id().get_id());
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        } else if (contentData.getMaterial_id().getType() == 2) { // video
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                intent.putExtra("videoId", contentData.getMaterial_id().getLink());
                                intent.putExtra("id",contentData.getMaterial_id().get_id());
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        } else if (contentData.getMaterial_id().getType() == 0) { // document
                            if (!TextUtils.isEmpty(contentData.getMaterial_id().getLink())) {
                                openSubMaterial(contentData.getMaterial_id());
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Content URL not found", Env.currentActivity);
                            }
                        }
                    }
                }
                break;
            }
            // Restores both filtered lists to full copies. Each list is touched only if it has
            // items, because its adapter exists only after a load found items.
            case R.id.chipAll: {
                highlightChip(chipAll, chipPhoto, chipDocument, chipVideo, chipTest);
                if (allContents.size() > 0) {
                    filteredContents.clear();
                    filteredContents.addAll(allContents);
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubContents.size() > 0) {
                    filteredSubContents.clear();
                    filteredSubContents.addAll(allSubContents);
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Keeps non-test items whose material type is 2. The type check comes first, so
            // material ids are read only for non-test items.
            case R.id.chipVideo: {
                if (allContents.size() > 0) {
                    filteredContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean cB : allContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 2) {
                                filteredContents.add(cB);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                highlightChip(chipVideo, chipPhoto, chipDocument, chipAll, chipTest);
                if (allSubContents.size() > 0) {
                    filteredSubContents.clear();
                    // The first match gets the first flag, so the filtered sub list starts with a
                    // flagged row even if that item was not first in its subsection.
                    int index = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX cB : allSubContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 2) {
                                if(index == 0){
                                    cB.setFirst(true);
                                }
                                filteredSubContents.add(cB);
                                index++;
                            }
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Same filtering as the Video chip, for material type 0.
            case R.id.chipDocument: {
                highlightChip(chipDocument, chipPhoto, chipVideo, chipAll, chipTest);
                if (allContents.size() > 0) {
                    filteredContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean cB : allContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 0) {
                                filteredContents.add(cB);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubContents.size() > 0) {
                    filteredSubContents.clear();
                    int index = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX cB : allSubContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 0) {
                                if(index == 0){
                                    cB.setFirst(true);
                                }
                                filteredSubContents.add(cB);
                                index ++;
                            }
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Same filtering as the Video chip, for material type 1.
            case R.id.chipPhoto: {
                highlightChip(chipPhoto, chipDocument, chipVideo, chipAll, chipTest);
                if (allContents.size() > 0) {
                    filteredContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean cB : allContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 1) {
                                filteredContents.add(cB);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubContents.size() > 0) {
                    filteredSubContents.clear();
                    int index = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX cB : allSubContents) {
                        if(!cB.getType().equalsIgnoreCase("test")) {
                            if (cB.getMaterial_id().getType() == 1) {
                                if(index == 0){
                                    cB.setFirst(true);
                                }
                                filteredSubContents.add(cB);
                                index++;
                            }
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            }
            // Keeps only items whose type is "test", ignoring case; their material ids are never
            // read.
            case R.id.chipTest: {
                highlightChip(chipTest, chipPhoto, chipDocument, chipVideo, chipAll);
                if (allContents.size() > 0) {
                    filteredContents.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean cB : allContents) {
                        if(cB.getType().equalsIgnoreCase("test")) {
                            filteredContents.add(cB);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubContents.size() > 0) {
                    filteredSubContents.clear();
                    int index = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX cB : allSubContents) {
                        if(cB.getType().equalsIgnoreCase("test")) {
                            if(index == 0){
                                cB.setFirst(true);
                            }
                            filteredSubContents.add(cB);
                            index++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Reads all intent extras before building views, because initViews picks the course id and
     * title from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only if present, so a missing key leaves its field null, and the cast
        // assumes the matching serializable type.
        storeCourse = (getIntent().hasExtra("data")) ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        purchasedCourse = (getIntent().hasExtra("dataMy")) ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("dataMy") : null;
        section = (getIntent().hasExtra("section_data")) ? (StoreDetailStudentData.CourseBean.SectionsBean) getIntent().getSerializableExtra("section_data") : null;
        // Both flags default to false when their extras are absent.
        isFree = (getIntent().hasExtra("isFree") && getIntent().getBooleanExtra("isFree",false));
        isBought = (getIntent().hasExtra("isBuy") && getIntent().getBooleanExtra("isBuy",false));
        setContentView(R.layout.activity_section_details_student);
        // onCreate already runs on the UI thread, so runOnUiThread calls initViews at once, after
        // setContentView has inflated the layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
