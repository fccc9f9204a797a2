/*
 * Drives a teacher's home screen. It inflates the layout and wires the buttons and lists. It fills
 * four summary cards with totals, today's values and line charts, from four separate network calls
 * whose replies may arrive in any order. Batches and store courses come from a view model, or from
 * JSON cached in Config when that cache is non-empty. The chosen batch is written to Config, where
 * the click handlers read it. Setup runs from onCreateViewPost through initViews, which must bind
 * the views before onResume uses batchNameView; onResume then refreshes the notification badge and
 * restarts the course slider timer that onStop cancels.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.adapter.CourseTeacherHomeSliderAdapter;
import com.lorlavio.example.teacher.adapter.TeacherHomeGridAdapter;
import com.lorlavio.example.teacher.adapter.batches.BatchesHomeAdapter;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.dao.TeacherReportSummary;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryTest;
import com.lorlavio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.lorlavio.example.teacher.model.HomeViewModel;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.lorlavio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;
import com.lorlavio.example.teacher.views.activity.test.TestV2Activity;
import com.lorlavio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment is the click listener for its own buttons and, through clickListener, for rows in
 * the batch, grid and slider adapters, so every tap lands in onClick and is routed by view id.
 */
public class TeacherHomeFragment extends BaseFragment {

    /**
     * Set to this at the top of initViews, before any adapter is built, and passed to each adapter
     * so its item views report back to onClick.
     */
    View.OnClickListener clickListener;

    //Bottom Sheet
    private BottomSheetBehavior batchSheet;

    private ScrollView homeScroll;
    /**
     * Looked up through ViewModelProviders in both loadAllData and loadBatchesFromViewModel;
     * repeated lookups for this fragment return the same instance while the fragment lives.
     */
    private HomeViewModel homeViewModel;
    /**
     * Each summary card pairs a total view with a today view; the four fetch callbacks fill them
     * once their replies arrive.
     */
    TextView purchaseTodayView, totalPurchaseView;
    TextView studentCountView, studentTodayView;
    TextView totalTestView, testTodayView;
    TextView studyTimeTodayView, studyTimeView;
    /**
     * Shows the selected batch name or a prompt; openTest and openStudyMaterial also read its
     * trimmed text and send it as the batch name extra.
     */
    TextView batchNameView;

    /**
     * The four images get the same rounded-corner radius in initViews.
     */
    private ShapeableImageView cornerImageOne;
    private ShapeableImageView cornerImageTwo;
    private ShapeableImageView cornerImageThree;
    private ShapeableImageView cornerImageFour;

    //Charts
    ValueLineChart purchaseChart;
    /**
     * Each chart is bound to one cubiclinechart id in initViews and filled by the matching
     * show...Summary method, which hides it when its graph list is empty.
     */
    ValueLineChart studyTimeChart;
    ValueLineChart testChart;
    ValueLineChart studentChart;

    /**
     * Tapping it hides the batch bottom sheet.
     */
    private ImageView backIcon;

    //Action Buttons
    private TextView editButton;

    //recycler grid menu
    private RecyclerView menuRecycler;

    //Batch
    RelativeLayout batchNameLayout;
    RecyclerView batchRecycler;
    /**
     * Shown in place of batchRecycler when a batch load yields no batches.
     */
    TextView noBatchView;
    /**
     * Kept as a field so onSaveInstanceState can capture its scroll state and restoreListState can
     * put it back.
     */
    LinearLayoutManager batchLayoutManager;
    /**
     * Rebuilt by every showBatches call; the mbSelect branch of onClick calls notifyDataSetChanged
     * on it, and that tap can only come from one of this adapter's rows.
     */
    BatchesHomeAdapter batchAdapter;
    /**
     * Updated only when this fragment itself picks a batch, either the first-batch fallback or a
     * tap in the sheet; when an existing Config choice is matched in showBatches it keeps its old
     * value.
     */
    String selectedBatchId = "";
    /**
     * Filled by onSaveInstanceState and read by restoreListState; it stays null until the first
     * save.
     */
    Parcelable savedListState = null;
    private RelativeLayout batchSheetLayout;
    /**
     * Holds the same bean objects as the list given to batchAdapter, because addAll copies
     * references, so selection flags set while iterating this list show up in the adapter.
     */
    private ArrayList<ClassListData.BatchesBean> batches = new ArrayList<>();

    /**
     * Its click opens the profile through the dashboard activity.
     */
    private CircleImageView profileImage;
    private TextView nameView;

    /**
     * Anchor for every error snackbar in this fragment; it is assigned partway through initViews.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Caches loaded images in memory and on disk and honours EXIF orientation.
     */
    DisplayImageOptions imageOptions;

    //Recommended Slider
    private ViewPager courseSlider;
    /**
     * Non-null only while an auto-advance task is scheduled; onStop cancels it and sets it to
     * null, and onResume checks for null so two timers never run at once.
     */
    private Timer sliderTimer;
    /**
     * Alternates between 0 and 1 so that only every second timer run moves the slider.
     */
    private int sliderTick = 0;
    /**
     * Its size sets where the slider wraps; it is filled from the cached JSON or replaced by
     * onCoursesLoaded.
     */
    private List<StoreTeacherData.CoursesBean> courses = new ArrayList<>();

    /**
     * Parallel lists: entry i of menuTitles goes with entry i of menuIcons, so an entry added to
     * one must be added to the other at the same position.
     */
    private List<String> menuTitles = new ArrayList<>(), menuIcons = new ArrayList<>();

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public TeacherHomeFragment() {

    }


    /**
     * Launches the material list for the batch stored in Config, under the extra keys
     * "batchid_view" and "batch_name"; onClick calls it only when that id is non-empty.
     */
    private void openStudyMaterial() {
        try {
            Intent intent = new Intent(Env.currentActivity, StudyMaterialListActivity.class);
            intent.putExtra("batchid_view", Config.getSelectedBatchId());
            intent.putExtra("batch_name", batchNameView.getText().toString().trim());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same launch pattern as openStudyMaterial, but this screen gets the extras under "batch_id"
     * and "batchName", so the two methods can't share key names.
     */
    private void openTest() {
        try {
            Intent intent = new Intent(Env.currentActivity, TestV2Activity.class);
            intent.putExtra("batch_id", Config.getSelectedBatchId());
            intent.putExtra("batchName", batchNameView.getText().toString().trim());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides which batch is selected and shows the list. With no stored id it picks the first
     * batch. With a stored id it marks the match, or falls back to the first batch when nothing
     * matches. A null or empty list clears every selected-batch value in Config instead.
     */
    private void showBatches(List<ClassListData.BatchesBean> batchesBeans) {
        try {
            if (batchesBeans != null && batchesBeans.size() > 0) {
                // Keep a private copy of the list for onClick, which walks it to move the
                // selection.
                batches.clear();
                batches.addAll(batchesBeans);
                // No batch chosen yet, so the first one in server order becomes the selection.
                if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    batchNameView.setText(batchesBeans.get(0).getName());
                    // The chained assignment stores the id both in the field and in Config.
                    Config.setSelectedBatchId(selectedBatchId = batchesBeans.get(0).get_id());
                    Config.setSelectedBatchName(batchesBeans.get(0).getName());
                    // A batch without a payments object is recorded with the type "free".
                    if (batchesBeans.get(0).getPayments() != null) {
                        Config.setSelectedBatchType(batchesBeans.get(0).getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }
                    // The same bean object sits in batches, so this flag is seen by both lists.
                    batchesBeans.get(0).setSelected(true);
                } else {
                    boolean isSelectedFound = false;
                    // The id match ignores case. If two ids match, both are marked and the name of
                    // the last match is shown.
                    for (final ClassListData.BatchesBean batch : batches) {
                        if (Config.getSelectedBatchId().equalsIgnoreCase(batch.get_id())) {
                            batch.setSelected(true);
                            batchNameView.setText(batch.getName());
                            isSelectedFound = true;
                        } else {
                            batch.setSelected(false);
                        }
                    }

                    // The stored id is not in this list, for example after a batch is removed, so
                    // the code falls back to the first batch exactly as in the no-selection case.
                    if (!isSelectedFound) {
                        batchNameView.setText(batchesBeans.get(0).getName());
                        Config.setSelectedBatchId(selectedBatchId = batchesBeans.get(0).get_id());
                        Config.setSelectedBatchName(batchesBeans.get(0).getName());
                        if (batchesBeans.get(0).getPayments() != null) {
                            Config.setSelectedBatchType(batchesBeans.get(0).getPayments().getType());
                        } else {
                            Config.setSelectedBatchType("free");
                        }
                        batchesBeans.get(0).setSelected(true);
                    }
                }

                noBatchView.setVisibility(View.GONE);
                batchRecycler.setVisibility(View.VISIBLE);
                // A new adapter is made on every call rather than updating the old one.
                batchAdapter = new BatchesHomeAdapter(Env.currentActivity, clickListener, batchesBeans);
                batchRecycler.setAdapter(batchAdapter);
                // Runs after the adapter is attached so the saved scroll position has rows to
                // apply to.
                restoreListState();
            } else {
                // List visibility is left as it is here; only the Config values and the label
                // change.
                Config.setSelectedBatchId("");
                Config.setSelectedBatchName("");
                Config.setSelectedBatchImage("");
                Config.setSelectedBatchType("");
                batchNameView.setText("Please Add into Batch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu grid with the notification count and mirrors that count on the launcher
     * icon badge. loadHomeMenu calls it with 0 first; fetchNotificationCount calls it again with
     * the real count.
     */
    private void updateGridAndBadge(final int count) {
        try {
            TeacherHomeGridAdapter gridAdapter = new TeacherHomeGridAdapter(Env.currentActivity, clickListener,
                    menuTitles, menuIcons, getActivity(), count, coordinatorLayout);
            menuRecycler.setAdapter(gridAdapter);

            // A positive count is drawn as the badge number. Zero or less removes the badge and
            // then applies 0.
            if (count > 0) {
                ShortcutBadger.applyCount(Env.currentActivity, count);
            } else {
                ShortcutBadger.removeCount(Env.currentActivity);
                ShortcutBadger.applyCount(Env.currentActivity, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing until onSaveInstanceState has stored a state; later calls come from
     * showBatches.
     */
    private void restoreListState() {
        try {
            if (savedListState != null) {
                batchLayoutManager.onRestoreInstanceState(savedListState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called once during setup and again when the profile observer reports true, so any newer name
     * and image in Config appear. The image path from Config is appended to a fixed base URL.
     */
    private void showUserInfo() {
        try {
            nameView.setText("Hello, " + Config.getUserName());
            ImageLoader.getInstance().displayImage("https://api.learnhub.example/" + Config.getUserImage(), profileImage, imageOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the student card. Counts are turned into strings by appending "", because setText with
     * a bare int would treat the value as a resource id.
     */
    private void showStudentSummary(TeacherReportSummary teacherReportSummary) {
        try {
            studentCountView.setText(teacherReportSummary.getTotal_students() + "");
            studentTodayView.setText(teacherReportSummary.getStudents_today() + "");
            // A null graph list throws here; the catch then leaves the chart as it was.
            if (teacherReportSummary.getStudents_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummary.StudentsGraphBean data : teacherReportSummary.getStudents_graph()) {
                    // Each x-axis label is the date string with its first five characters cut off;
                    // a shorter string throws and ends the loop through the catch.
                    series.addPoint(new ValueLinePoint(data.getDate().substring(5), data.getCount()));
                }

                studentChart.addSeries(series);
                studentChart.setUseCubic(true);
                studentChart.startAnimation();
                studentChart.setVisibility(View.VISIBLE);
            } else {
                studentChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the study-time card. Each value is read as seconds, scaled to milliseconds and split
     * into whole minutes and leftover seconds.
     */
    private void showStudyTimeSummary(TeacherReportSummaryMaterial teacherReportSummaryMaterial) {
        try {
            // Example: 125 → 125000 ms → 2 minutes, and 125 − 120 = 5 seconds, giving "2:5". %d
            // does not zero-pad the seconds.
            String timeString = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) teacherReportSummaryMaterial.getStudy_time_total() * 1000L),
                    TimeUnit.MILLISECONDS.toSeconds((long) teacherReportSummaryMaterial.getStudy_time_total() * 1000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) teacherReportSummaryMaterial.getStudy_time_total() * 1000L)));
            studyTimeView.setText(timeString);

            // The same minutes-and-seconds split, applied to today's study time.
            timeString = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(teacherReportSummaryMaterial.getStudy_time_today() * 1000L),
                    TimeUnit.MILLISECONDS.toSeconds(teacherReportSummaryMaterial.getStudy_time_today() * 1000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(teacherReportSummaryMaterial.getStudy_time_today() * 1000L)));
            studyTimeTodayView.setText(timeString + "");
            if (teacherReportSummaryMaterial.getStudy_time_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));
                for (TeacherReportSummaryMaterial.StudyTimeGraphBean data : teacherReportSummaryMaterial.getStudy_time_graph()) {
                    // The total time is cast to float because ValueLinePoint takes a float value.
                    series.addPoint(new ValueLinePoint(data.getDate().substring(5), (float) data.getTotal_time()));
                }
                studyTimeChart.addSeries(series);
                studyTimeChart.setUseCubic(true);
                studyTimeChart.startAnimation();
                studyTimeChart.setVisibility(View.VISIBLE);
            } else {
                studyTimeChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the purchase card with rupee amounts. DecimalFormat "##.##" keeps at most two decimals
     * and drops trailing zeros, so 1234.5 shows as "1234.5" and 10.0 as "10".
     */
    private void showPurchaseSummary(TeacherRerportSummaryPurchase purchaseBean) {
        try {
            DecimalFormat df = new DecimalFormat("##.##");

            // The rupee sign is followed by two spaces before the formatted amount.
            totalPurchaseView.setText("₹  " + df.format(purchaseBean.getPurchases_total()) + "");
            purchaseTodayView.setText("₹  " + df.format(purchaseBean.getPurchases_today()) + "");
            if (purchaseBean.getPurchases_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherRerportSummaryPurchase.PurchasesGraphBean data : purchaseBean.getPurchases_graph()) {
                    series.addPoint(new ValueLinePoint(data.getDate().substring(5), data.getCount()));
                }

                purchaseChart.addSeries(series);
                purchaseChart.setUseCubic(true);
                purchaseChart.startAnimation();
                purchaseChart.setVisibility(View.VISIBLE);
            } else {
                purchaseChart.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the test card the same way as the student card: totals appended to "", one chart point
     * per graph entry, and the chart hidden when the graph is empty.
     */
    private void showTestSummary(TeacherReportSummaryTest summaryTest) {
        try {
            totalTestView.setText(summaryTest.getTotal_tests() + "");
            testTodayView.setText(summaryTest.getTests_today() + "");
            if (summaryTest.getTests_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummaryTest.TestsGraphBean data : summaryTest.getTests_graph()) {
                    series.addPoint(new ValueLinePoint(data.getDate().substring(5), data.getCount()));
                }

                testChart.addSeries(series);
                testChart.setUseCubic(true);
                testChart.startAnimation();
                testChart.setVisibility(View.VISIBLE);
            } else {
                testChart.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the fixed menu of grid tiles, with 15 entries when attendance applies and 14
     * otherwise.
     */
    private void loadHomeMenu() {
        try {
            // Clearing first keeps a repeated call from duplicating tiles.
            menuTitles.clear();
            menuIcons.clear();

            menuTitles.add("Announcement");
            menuTitles.add("Assignment");
            // The attendance tile appears if any one of the three flags is set.
            if (Config.getIsAttendanceTake() || Config.getIsAdmin() || Config.getIsAttendanceReTake()) {
                menuTitles.add("Attendance");
            }
            menuTitles.add("Doubt Sessions");
            menuTitles.add("Fees");
            menuTitles.add("Chats");
            menuTitles.add("Gallery");
            menuTitles.add("Notifications");
            menuTitles.add("Biometrics");
            menuTitles.add("Your students");
            menuTitles.add("Your faculty");
            menuTitles.add("Refer & Earn");
            menuTitles.add("Your enquiries");
            menuTitles.add("E-Books");
            menuTitles.add("Syllabus");

            menuIcons.add("uploads/icons/announcement.png");
            menuIcons.add("uploads/icons/assignment.png");
            // Must repeat the title condition exactly, or every icon after this point would line
            // up with the wrong title.
            if (Config.getIsAttendanceTake() || Config.getIsAdmin() || Config.getIsAttendanceReTake()) {
                menuIcons.add("uploads/icons/attendance.png");
            }

            menuIcons.add("uploads/icons/doubts.png");
            menuIcons.add("uploads/icons/wallet.png");
            menuIcons.add("/uploads/icons/chat.png");
            menuIcons.add("/uploads/icons/gallery.png");
            menuIcons.add("uploads/icons/notifications.png");
            menuIcons.add("uploads/icons/fp.png");
            menuIcons.add("uploads/icons/students.png");
            menuIcons.add("uploads/icons/faculty.png");
            menuIcons.add("uploads/icons/money.png");
            menuIcons.add("uploads/icons/enquiry.png");
            menuIcons.add("uploads/icons/ebook.png");
            menuIcons.add("uploads/icons/syllabus.png");

            // The grid is first drawn with a count of 0; the real count arrives later from
            // fetchNotificationCount.
            updateGridAndBadge(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets up the slider adapter and starts the auto-advance timer. Only onResume calls it, and
     * only when no timer is running and courses is non-empty.
     */
    private void startCourseSlider(final List<StoreTeacherData.CoursesBean> courseList) {
        try {
            courseSlider.setAdapter(new CourseTeacherHomeSliderAdapter(Env.currentActivity, courseList, clickListener, getActivity()));
            courseSlider.setPageMargin(30);

            sliderTimer = new Timer();
            // The first run comes at 2000 ms and then every 3000 ms. Because of sliderTick the
            // first page change is at 5000 ms, and each later one comes 6000 ms after the last.
            sliderTimer.scheduleAtFixedRate(new BannerSliderTimer(), 2000, 3000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void updateCourses(List<StoreTeacherData.CoursesBean> coursesBeans) {
    }

    /**
     * Reloads batches through the view model. It is used after a child screen returns result 110,
     * and its results go to onBatchesLoaded, which does not update the cached batch JSON.
     */
    private void loadBatchesFromViewModel() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                homeViewModel.batchForTeacher().observe(this, classListData -> onBatchesLoaded(classListData));
            } else {
                // Closes a progress dialog opened elsewhere before telling the user there is no
                // connection.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            Util.dismissProDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Starts every network load for the screen: four summary requests, courses, profile and
     * batches. Courses and batches skip the network when Config already holds their JSON.
     */
    private void loadAllData() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The four summary requests run at once; each callback writes only its own card,
                // so their order doesn't matter.
                fetchTeacherSummary();
                fetchMaterialSummary();
                fetchTestSummary();
                fetchPurchaseSummary();
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                // init is called before any of the view model's data getters below.
                homeViewModel.init();

                // An empty course cache means asking the view model; onCoursesLoaded then writes
                // the cache.
                if (TextUtils.isEmpty(Config.getStoreTeacher())) {
                    homeViewModel.getHomeDataFromAPI().observe(this, courses -> onCoursesLoaded(courses));
                } else {
                    try {
                        // TypeToken carries the generic List type so Gson builds CoursesBean
                        // objects rather than maps.
                        List<StoreTeacherData.CoursesBean> coureList = new Gson()
                                .fromJson(Config.getStoreTeacher(),
                                        new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                                        }.getType());

                        if (coureList != null && coureList.size() > 0) {
                            courses.clear();
                            courses.addAll(coureList);
                            updateCourses(courses);
                        } else {
                            updateCourses(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Get Profile Data
                homeViewModel.getTeacherProfile().observe(this, b -> onProfileLoaded(b));

                // An empty batch cache means asking the view model; onAllBatchesLoaded then fills
                // the cache.
                if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
                    homeViewModel.batchForTeacher().observe(this, classListData -> onAllBatchesLoaded(classListData));
                } else {
                    try {
                        List<ClassListData.BatchesBean> batches = new Gson()
                                .fromJson(Config.getAllBatchTeacher(),
                                        new TypeToken<List<ClassListData.BatchesBean>>() {
                                        }.getType());

                        // A cached list goes straight to showBatches, which keeps or repairs the
                        // stored selection.
                        if (batches != null && batches.size() > 0) {
                            showBatches(batches);
                        } else {
                            // A cache holding no batches gets the same reset as an empty server
                            // reply: the list is hidden, the selected-batch values in Config are
                            // cleared and the label says "Create Batch".
                            batchRecycler.setVisibility(View.GONE);
                            noBatchView.setVisibility(View.VISIBLE);
                            Config.setSelectedBatchId("");
                            Config.setSelectedBatchName("");
                            Config.setSelectedBatchImage("");
                            Config.setSelectedBatchType("");
                            batchNameView.setText("Create Batch");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Without a connection nothing is loaded; only the menu and the user info set up
                // earlier in initViews are shown.
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server for pending notification actions and turns their number into the grid count
     * and the launcher badge. onResume calls it on every resume when online.
     */
    private void fetchNotificationCount() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<NotificationActionData> call = apiInterface.getNotificationAction(Config.getJwtToken());
        call.enqueue(new Callback<NotificationActionData>() {
            @Override
            public void onResponse(Call<NotificationActionData> call, Response<NotificationActionData> response) {
                // The progress dialog is dismissed before the reply is checked, so it closes on
                // success and on error alike.
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    NotificationActionData data = response.body();
                    if (data != null && response.isSuccessful()) {
                        // The count is the number of actions in the reply; it is stored in Config
                        // and passed on to the grid.
                        final int count = data.getActions().size();
                        if (count > 0) {
                            Config.setNotificationCount(count);
                            updateGridAndBadge(count);
                        } else {
                            Config.setNotificationCount(0);
                            updateGridAndBadge(0);
                        }
                    } else {
                        ShortcutBadger.removeCount(Env.currentActivity);
                    }
                } else {
                    // Error text is taken from the current activity's resources, not from this
                    // fragment's.
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<NotificationActionData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Loads the student totals and graph. Both a failed status and an empty body show the retry
     * snackbar.
     */
    private void fetchTeacherSummary() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummary> call = apiInterface.getTeacherSummary(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummary>() {
            @Override
            public void onResponse(Call<TeacherReportSummary> call, Response<TeacherReportSummary> response) {
                // getResources throws IllegalStateException when the fragment is no longer
                // attached; the catch keeps a late reply from crashing.
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummary summaryData = response.body();
                        if (summaryData != null) {
                            showStudentSummary(summaryData);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummary> call, Throwable t) {
                // On a network failure only the cause is printed, and the card keeps the values
                // from its layout.
                System.out.println(t.getCause());
            }
        });
    }

    /**
     * Loads study-time totals for showStudyTimeSummary, with the same handling of errors and
     * missing bodies as fetchTeacherSummary.
     */
    private void fetchMaterialSummary() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummaryMaterial> call = apiInterface.getTeacherSummaryMaterial(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummaryMaterial>() {
            @Override
            public void onResponse(Call<TeacherReportSummaryMaterial> call, Response<TeacherReportSummaryMaterial> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummaryMaterial summaryData = response.body();

                        if (summaryData != null) {
                            showStudyTimeSummary(summaryData);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummaryMaterial> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    /**
     * Loads purchase totals for showPurchaseSummary, with the same handling of errors and missing
     * bodies as fetchTeacherSummary.
     */
    private void fetchPurchaseSummary() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherRerportSummaryPurchase> call = apiInterface.getTeacherSummaryPurchase(Config.getJwtToken());
        call.enqueue(new Callback<TeacherRerportSummaryPurchase>() {
            @Override
            public void onResponse(Call<TeacherRerportSummaryPurchase> call, Response<TeacherRerportSummaryPurchase> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherRerportSummaryPurchase summaryData = response.body();
                        if (summaryData != null) {
                            showPurchaseSummary(summaryData);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherRerportSummaryPurchase> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    /**
     * Loads test totals for showTestSummary, with the same handling of errors and missing bodies
     * as fetchTeacherSummary.
     */
    private void fetchTestSummary() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummaryTest> call = apiInterface.getTeacherSummaryTests(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummaryTest>() {
            @Override
            public void onResponse(Call<TeacherReportSummaryTest> call, Response<TeacherReportSummaryTest> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummaryTest summaryData = response.body();
                        if (summaryData != null) {
                            showTestSummary(summaryData);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummaryTest> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    /**
     * Binds every view, sets up the listeners, the batch list, the bottom sheet and the menu grid,
     * and then starts loading data. Any exception stops setup at that point, and fields bound
     * after it stay null.
     */
    private void initViews(View itemView) {
        try {
            // This must come before any adapter is created, since every adapter receives
            // clickListener.
            clickListener = this;

            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

            homeScroll = itemView.findViewById(R.id.scrollView);

            //TextView
            editButton = itemView.findViewById(R.id.imbEdit);

            purchaseTodayView = itemView.findViewById(R.id.txtPurchaseToday);
            totalPurchaseView = itemView.findViewById(R.id.txtTotalPurchase);

            studentCountView = itemView.findViewById(R.id.txtStudentCount);
            testTodayView = itemView.findViewById(R.id.txtTestToday);

            //Rounded Corner
            cornerImageOne = itemView.findViewById(R.id.imvOne);
            cornerImageTwo = itemView.findViewById(R.id.imvTwo);
            cornerImageThree = itemView.findViewById(R.id.imvThree);
            cornerImageFour = itemView.findViewById(R.id.imvFour);

            // One dimension resource sets the corner radius for all four images.
            float radius = getResources().getDimension(R.dimen._20sdp);
            cornerImageOne.setShapeAppearanceModel(cornerImageOne
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());

            cornerImageTwo.setShapeAppearanceModel(cornerImageTwo
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());

            cornerImageThree.setShapeAppearanceModel(cornerImageThree
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());

            cornerImageFour.setShapeAppearanceModel(cornerImageFour
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());


            studyTimeTodayView = itemView.findViewById(R.id.txtStudyTimeToday);
            studyTimeView = itemView.findViewById(R.id.txtStudyTime);
            totalTestView = itemView.findViewById(R.id.txtTotalTest);
            // Makes the scroll content fill the viewport when it is shorter than the screen.
            homeScroll.setFillViewport(true);
            backIcon = itemView.findViewById(R.id.ic_back);

            //Charts
            purchaseChart = itemView.findViewById(R.id.cubiclinechart4);
            testChart = itemView.findViewById(R.id.cubiclinechart3);
            studyTimeChart = itemView.findViewById(R.id.cubiclinechart2);
            studentChart = itemView.findViewById(R.id.cubiclinechart1);

            batchNameView = itemView.findViewById(R.id.txtBatchName);
            studentTodayView = itemView.findViewById(R.id.txtStudentToday);
            // A method reference to onClick, so taps on it take the same path as those on views
            // that get this directly.
            editButton.setOnClickListener(this::onClick);

            //Bottom Sheet
            batchSheetLayout = (RelativeLayout) itemView.findViewById(R.id.teacher_batch_bottom_sheet);
            // BottomSheetBehavior.from throws if this layout is not a direct child of a
            // CoordinatorLayout.
            batchSheet = BottomSheetBehavior.from(batchSheetLayout);
            // Must be hideable, because the back icon and a batch tap both set STATE_HIDDEN.
            batchSheet.setHideable(true);

            coordinatorLayout = itemView.findViewById(R.id.coordinatorLayout);
            final TextView recommendedText = itemView.findViewById(R.id.txtRecommended);

            profileImage = itemView.findViewById(R.id.civProfileImage);

            //Batches
            batchNameLayout = itemView.findViewById(R.id.rlBatchName);
            // BATCH RECYCLER VIEW
            batchRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            noBatchView = itemView.findViewById(R.id.txtNoLiveClass);
            // The layout manager is kept in a field because its state is saved and restored across
            // onSaveInstanceState.
            batchLayoutManager = new LinearLayoutManager(getContext());
            batchRecycler.setLayoutManager(batchLayoutManager);
            nameView = itemView.findViewById(R.id.txtName);
            
            ImageButton imvLive = itemView.findViewById(R.id.imvLive);
            ImageButton imvQuiz = itemView.findViewById(R.id.imvQuiz);
            ImageButton imvTest = itemView.findViewById(R.id.imvTest);
            ImageButton imvMaterial = itemView.findViewById(R.id.imvMaterial);

            menuRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_viewGrid);
            courseSlider = (ViewPager) itemView.findViewById(R.id.viewPager);

            imvLive.setOnClickListener(this);
            imvTest.setOnClickListener(this);
            imvMaterial.setOnClickListener(this);
            imvQuiz.setOnClickListener(this);
            batchNameLayout.setOnClickListener(this);
            backIcon.setOnClickListener(this);
            profileImage.setOnClickListener(this);

            menuRecycler.setHasFixedSize(false);
            menuRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(menuRecycler, false);
            // The menu grid has three columns and, with nested scrolling off, scrolls with the
            // outer ScrollView.
            menuRecycler.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));

            // The menu and user info come from local Config first, so they show before any network
            // reply.
            loadHomeMenu();
            showUserInfo();
            loadAllData();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the batches reloaded after a child screen returns. A null reply or an empty list
     * hides the list and clears the selected id, name and image in Config.
     */
    private void onBatchesLoaded(ClassListData classListData) {
        if (classListData != null && classListData.getBatches().size() > 0) {
            showBatches(classListData.getBatches());
        } else {
            batchRecycler.setVisibility(View.GONE);
            noBatchView.setVisibility(View.VISIBLE);
            Config.setSelectedBatchId("");
            Config.setSelectedBatchName("");
            Config.setSelectedBatchImage("");
            batchNameView.setText("Create Batch");
        }
    }

    /**
     * Caches the course list as JSON in Config, so later loads read it instead of calling the API,
     * and then swaps in the new list.
     */
    private void onCoursesLoaded(StoreTeacherData courses) {
        if (courses != null && courses.getCourses() != null) {
            Config.setStoreTeacher(new Gson().toJson(courses.getCourses()));
            this.courses.clear();
            this.courses = courses.getCourses();
            updateCourses(this.courses);
        } else {
            updateCourses(null);
        }
    }

    /**
     * When the profile observer reports true, showUserInfo reads the name and image from Config
     * again.
     */
    private void onProfileLoaded(Boolean b) {
        if (b) {
            showUserInfo();
        }
    }

    /**
     * Handles the first batch load from the server. The cache is written only for a non-empty
     * list, so an empty reply leaves the cache empty and the next load asks the server again.
     */
    private void onAllBatchesLoaded(ClassListData classListData) {
        if (classListData != null && classListData.getBatches().size() > 0) {
            showBatches(classListData.getBatches());
            Config.setAllBatchTeacher(new Gson().toJson(classListData.getBatches()));
        } else {
            batchRecycler.setVisibility(View.GONE);
            noBatchView.setVisibility(View.VISIBLE);
            Config.setSelectedBatchId("");
            Config.setSelectedBatchName("");
            Config.setSelectedBatchImage("");
            Config.setSelectedBatchType("");
            batchNameView.setText("Create Batch");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 110 triggers a batch reload; every other result is ignored.
        if (resultCode == 110) {
            loadBatchesFromViewModel();
        }
    }

    @Override
    public void onClick(View view) {

        // Buttons and adapter rows all arrive here and are told apart only by view id.
        switch (view.getId()) {
            case R.id.ic_back:
                batchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.mbSelect:
                // The adapter stores the row's bean as a tag under the txt_subject_parent key;
                // this branch relies on that.
                ClassListData.BatchesBean batchData = (ClassListData.BatchesBean) view.getTag(R.id.txt_subject_parent);
                // A batch tap counts only while the sheet is fully expanded.
                if (batchSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    for (final ClassListData.BatchesBean batch : batches) {
                        if (batchData.get_id().equalsIgnoreCase(batch.get_id())) {
                            batch.setSelected(true);
                        } else {
                            batch.setSelected(false);
                        }
                    }
                    batchAdapter.notifyDataSetChanged();
                    batchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    batchNameView.setText(batchData.getName());
                    // The chosen batch goes into the field and into Config, where the launch
                    // buttons below read it.
                    Config.setSelectedBatchId(selectedBatchId = batchData.get_id());
                    Config.setSelectedBatchName(batchData.getName());
                    if (batchData.getPayments() != null) {
                        Config.setSelectedBatchType(batchData.getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }
                }
                break;
            case R.id.rlMain:

                // The store screen and the profile open only when the current activity is the
                // dashboard; otherwise the tap does nothing.
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    final TeacherDashboardActivity ftMain = (TeacherDashboardActivity) Env.currentActivity;
                    final StoreTeacherV2Fragment oneFragment = new StoreTeacherV2Fragment();
                    ftMain.OpenFragment(oneFragment);
                }
                break;

            case R.id.civProfileImage:
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    final TeacherDashboardActivity ftMain = (TeacherDashboardActivity) Env.currentActivity;
                    ftMain.openProfile();
                }
                break;

            case R.id.imbEdit:
            case R.id.mbEdit:
            case R.id.rlBatchName:
                // Toggles the sheet between expanded and collapsed; a hidden sheet also expands.
                if (batchSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    batchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    batchSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.imvLive:
                // Each of the four launch buttons needs a non-empty batch id in Config, or it
                // shows a snackbar instead.
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openLiveClass();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;

            case R.id.imvQuiz:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openDailyQuiz();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;

            case R.id.imvTest:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openTest();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;

            case R.id.imvMaterial:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openStudyMaterial();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateViewPost(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container, as onCreateView-style methods must.
        final View v = inflater.inflate(R.layout.fragment_home_teacher, container, false);
        // runOnUiThread runs initViews at once when called on the main thread; otherwise it is
        // posted, and the view is returned before its fields are bound.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(v);
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the batch name from Config so a batch chosen on another screen shows here;
        // after a reset the stored name is empty and replaces any prompt text.
        batchNameView.setText(Config.getSelectedBatchName());

        // Restarts the slider stopped by onStop, but only when a course list is already loaded and
        // no timer is running.
        if (sliderTimer == null && courses.size() > 0) {
            startCourseSlider(courses);
        }

        if (Util.hasInternet(Env.currentActivity)) {
            // The badge count is fetched again on every resume.
            fetchNotificationCount();
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into a field rather than into outState; restoreListState applies it after the next
        // showBatches.
        savedListState = batchLayoutManager.onSaveInstanceState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the timer stops its background thread from changing the slider while the
        // screen is not visible; setting it to null lets onResume start a new one.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }

    /**
     * Launches the daily quiz screen with no extras; onClick requires a selected batch in Config
     * first.
     */
    public void openDailyQuiz() {
        try {
            startActivity(new Intent(Env.currentActivity, DailyQuizTeacherActivity.class));
            Util.startAct(Env.currentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launches the live class screen with no extras; onClick requires a selected batch in Config
     * first.
     */
    public void openLiveClass() {
        try {
            startActivity(new Intent(Env.currentActivity, LiveClassTeacherActivity.class));
            Util.startAct(Env.currentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Timer task that moves the course slider. It runs on the Timer's own thread and posts each
     * page change to the UI thread.
     */
    private class BannerSliderTimer extends TimerTask {
        @Override
        public void run() {
            try {
                // Skipping every other run makes a page change happen once per two periods, that
                // is every 6000 ms.
                if (sliderTick == 1) {
                    sliderTick = 0;
                    // getActivity is null once the fragment is detached; the run is then skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Moves to the next page and wraps to the start after the last course.
                            // With three courses the pages go 0, 1, 2, 0.
                            if (courseSlider.getCurrentItem() < courses.size() - 1) {
                                courseSlider.setCurrentItem(courseSlider.getCurrentItem() + 1);
                            } else {
                                courseSlider.setCurrentItem(0);
                            }
                        });
                    }
                } else {
                    sliderTick++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
