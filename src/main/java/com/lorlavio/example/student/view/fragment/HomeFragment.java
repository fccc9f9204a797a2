/*
 * Builds the student home screen: a greeting with a scrolling ticker, a three-column grid of
 * thirteen menu shortcuts, an auto-advancing course carousel, an auto-advancing banner carousel
 * and a bottom sheet for choosing the active batch. initViews finds and wires the views, fills the
 * menu, and shows batches from the JSON cache in Config or fetches them. loadHomeData then pulls
 * courses, the profile and banners through HomeViewModel observers that update the screen when
 * data arrives. Batch and course lists are cached in Config as Gson JSON with server timestamps,
 * and the chosen batch is written back to Config, where the shortcut launchers read it. Two Timers
 * move the carousels on the UI thread; they are cancelled in onStop and recreated in onResume.
 * Taps on the buttons, and taps from the adapters the fragment is handed to, all arrive in one
 * onClick switch.
 */
package com.lorlavio.example.student.view.fragment;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.student_home.BannersData;
import com.lorlavio.example.student.adapter.home.CourseHomeSliderAdapter;
import com.lorlavio.example.student.adapter.home.HomeGridAdapter;
import com.lorlavio.example.student.adapter.home.StudentBatchesHomeAdapter;
import com.lorlavio.example.student.adapter.home.StudentHomeSliderAda;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.student.model.HomeViewModel;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own View.OnClickListener, and the same instance is passed to the grid, course and
 * batch adapters as their click listener.
 */
public class HomeFragment extends BaseFragment {

    private TextView userNameText,recommendedText;
    private TextView batchNameText, tickerText, noLiveClassText;
    private RelativeLayout batchNameLayout;
    private CircleImageView profileImage;
    private CoordinatorLayout coordinatorLayout;
    private ScrollView scrollView;
    /**
     * Controls the batch picker sheet; initViews makes it hideable so onClick can set
     * STATE_HIDDEN.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView backImage;
    private RelativeLayout bottomSheetLayout;
    private View viewTop;

    /**
     * Kept as a field so onSaveInstanceState can capture the batch list's scroll position and
     * restoreListState can reapply it.
     */
    private LinearLayoutManager batchLayoutManager ;
    /**
     * courseViewPager is the course carousel. Only one of the two banner pagers is ever shown,
     * chosen by the isBannerDown string resource, where "1" selects bannerViewPager1.
     */
    private ViewPager courseViewPager, bannerViewPager,bannerViewPager1;

    /* Timer */
    private Timer sliderTimer, bannerTimer;
    /**
     * Each timer task advances its carousel only when its counter is already 1 and otherwise
     * increments it, so a carousel moves on every second tick. The counters live on the fragment
     * and are not reset when a timer is recreated, so a new timer's first run can move the page if
     * the counter was left at 1.
     */
    private int courseScrollTicks = 0, bannerScrollTicks = 0;
    private HomeViewModel homeViewModel;
    private DisplayImageOptions imageOptions;

    /**
     * Parallel lists: the title at index i goes with the icon path at index i, and setupMenu fills
     * both with thirteen entries.
     */
    private List<String> menuTitles = new ArrayList<>();
    private List<String> menuIcons = new ArrayList<>();
    private RecyclerView batchRecyclerView;
    private StudentBatchesHomeAdapter batchAdapter;
    private View.OnClickListener clickListener;
    /**
     * Mirrors the batch id written to Config; the launch methods read Config, not this field.
     */
    private String selectedBatchId = "";
    /**
     * Scroll state of the batch list, captured in onSaveInstanceState and reapplied each time
     * showBatches sets a new adapter.
     */
    private Parcelable savedListState = null;

    /**
     * Holds the same bean objects as the list given to the batch adapter. Changing selection flags
     * here therefore changes what the adapter draws after notifyDataSetChanged.
     */
    private ArrayList<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
    /**
     * Courses behind the course carousel; CourseTimerTask uses this list's size to know when to
     * wrap back to the first page.
     */
    private List<StoreStudentV2Data.CoursesBean> courses = new ArrayList<>();
    /**
     * Banner image paths in slot order 1 to 5, with null slots skipped.
     */
    private List<String> bannerUrls = new ArrayList<>();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // runOnUiThread runs the runnable at once when the caller is already on the UI thread and
        // posts it otherwise. The inflated view is returned without waiting for the posted case.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop nulls both timers, so a null timer with data already loaded means the carousel
        // was stopped and has to be restarted here. Before any data arrives the lists are empty
        // and nothing starts.
        if (sliderTimer == null && courses.size() > 0) {
            setupCourseSlider(courses);
        }
        if (bannerTimer == null && bannerUrls.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupBannerSlider();
                }
            });
        }
        // Redraws the batch list from the cached JSON on every resume, which also reapplies the
        // selection stored in Config. A malformed cache is only logged.
        if(!TextUtils.isEmpty(Config.getAllBatchStudent())) {
            try {
                showBatches(new Gson().fromJson(Config.getAllBatchStudent(), new TypeToken<List<ClassStudentsData.BatchesBean>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state){
        super.onSaveInstanceState(state);
        // The captured position is applied by restoreListState the next time showBatches sets an
        // adapter.
        savedListState = batchLayoutManager.onSaveInstanceState();
    }

    @Override
    public void onStop() {
        // Cancelling and nulling both timers stops the tasks from posting page changes while the
        // fragment is not visible, and lets onResume recreate them.
        super.onStop();
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    private void initViews(View view) {
        try {
            // Image Options
            clickListener = this;
            // Profile pictures are cached in memory and on disk and rotated by their EXIF
            // orientation.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            // Ids
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            recommendedText = view.findViewById(R.id.txtRecommended);
            viewTop = view.findViewById(R.id.viewTop);
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            // Stretches the scroll content to fill the viewport when it is shorter than the
            // screen.
            scrollView.setFillViewport(true);
            batchNameText = view.findViewById(R.id.txtBatchName);
            tickerText = view.findViewById(R.id.txtTicker);
            batchNameLayout = view.findViewById(R.id.rlBatchName);
            AnimatedRecyclerView rvAnimation = view.findViewById(R.id.recycler_view);
            profileImage = view.findViewById(R.id.civProfileImage);
            bottomSheetLayout = (RelativeLayout) view.findViewById(R.id.student_batchs_bottom_sheet);
            // BottomSheetBehavior.from throws if the sheet is not a direct child of a
            // CoordinatorLayout; the surrounding catch would then skip the rest of initViews.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            noLiveClassText = view.findViewById(R.id.txtNoLiveClass);
            batchRecyclerView = view.findViewById(R.id.batch_recycler_view);
            backImage = view.findViewById(R.id.ic_back);
            batchLayoutManager = new LinearLayoutManager(getContext());
            batchRecyclerView.setLayoutManager(batchLayoutManager);
            // Required before STATE_HIDDEN can be set, which both the back icon and a batch
            // selection do in onClick.
            bottomSheetBehavior.setHideable(true);
            userNameText = view.findViewById(R.id.txtName);
            ImageButton imageButtonLive = (ImageButton) view.findViewById(R.id.imvLive);
            ImageButton imageButtonTest = (ImageButton) view.findViewById(R.id.imvTest);
            ImageButton imageButtonMaterial = (ImageButton) view.findViewById(R.id.imvMaterial);
            ImageButton imageButtonQuiz = (ImageButton) view.findViewById(R.id.imvQuiz);
            RecyclerView rvGrid = view.findViewById(R.id.recycler_viewGrid);
            courseViewPager = view.findViewById(R.id.viewPager);
            bannerViewPager = view.findViewById(R.id.viewPagerBanner);
            bannerViewPager1 = view.findViewById(R.id.viewPagerBanner1);

            // Click Listeners
            imageButtonLive.setOnClickListener(this);
            imageButtonTest.setOnClickListener(this);
            imageButtonMaterial.setOnClickListener(this);
            imageButtonQuiz.setOnClickListener(this);
            batchNameLayout.setOnClickListener(this);
            backImage.setOnClickListener(this);
            profileImage.setOnClickListener(this);

            // Setting up Grid Recycler View
            rvGrid.setHasFixedSize(false);
            rvGrid.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(rvGrid,false);
            rvGrid.setItemAnimator(new DefaultItemAnimator());
            rvGrid.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));

            // The isBannerDown resource picks which banner pager is used. The same test is
            // repeated in setupBannerSlider, loadHomeData and BannerTimerTask, and all of them
            // must agree.
            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                bannerViewPager.setVisibility(View.GONE);
                viewTop.setVisibility(View.GONE);
                bannerViewPager1.setVisibility(View.VISIBLE);
            }
            else{
                bannerViewPager1.setVisibility(View.GONE);
                viewTop.setVisibility(View.VISIBLE);
                bannerViewPager.setVisibility(View.VISIBLE);
            }

            // setupMenu must fill both lists before the grid adapter below is built on them.
            setupMenu();
            showUserInfo();

            // Final Setup
            rvGrid.setAdapter(
                    new HomeGridAdapter(Env.currentActivity, clickListener, menuTitles, menuIcons, getActivity())
            );
            // With no cached batches the list is fetched. Otherwise the cache is shown at once,
            // and when online refreshBatchList asks the server whether it is stale and refetches
            // only then.
            if(TextUtils.isEmpty(Config.getAllBatchStudent())){
                // Get Classes
                fetchBatches();
            }
            else{
                try{
                    if(Util.hasInternet(Env.currentActivity)){
                        refreshBatchList();
                    }
                    // The refresh check is asynchronous, so this cached list appears first and may
                    // later be replaced through fetchBatches. Gson rebuilds the generic list
                    // through the TypeToken.
                    showBatches(new Gson().fromJson(Config.getAllBatchStudent(), new TypeToken<List<ClassStudentsData.BatchesBean>>() {
                    }.getType()));
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Runs right after the batch setup, without waiting for any batch fetch; both rely on
            // observers that update the screen later.
            loadHomeData();
        } catch (Exception e) {
            // An exception anywhere above skips the remaining setup steps and is only logged,
            // leaving the screen partly wired.
            e.printStackTrace();
        }
    }

    private void showUserInfo() {
        try{
            // Also runs when the profile observer in loadHomeData reports success, so a newly
            // stored name and picture replace the earlier ones.
            userNameText.setText("Hello, "+Config.getUserName());
            // The stored image path is appended to a fixed server base address.
            ImageLoader.getInstance().displayImage("https://api2.learnhub.example/"+Config.getUserImage(), profileImage, imageOptions);
            if (!TextUtils.isEmpty(Config.getTicker())) {
                tickerText.setText(Config.getTicker());
            } else {
                tickerText.setText("Hello and welcome to our app. You can visit store");
            }
            tickerText.setVisibility(View.VISIBLE);
            // Selecting the TextView is what lets a marquee ellipsize, if the layout sets one,
            // scroll the ticker text.
            tickerText.setSelected(true);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setupMenu() {
        try{
            // Clearing first keeps repeated calls from doubling the entries.
            menuTitles.clear();
            menuIcons.clear();

            // Titles
            menuTitles.add("Announcement");
            menuTitles.add("Downloaded");
            menuTitles.add("Assignment");
            menuTitles.add("Attendance");
            menuTitles.add("Doubt Sessions");
            menuTitles.add("Fees");
            menuTitles.add("Chats");
            menuTitles.add("Gallery");
            menuTitles.add("Notifications");
            menuTitles.add("Enquiry");
            menuTitles.add("EBook");
            menuTitles.add("Syllabus");
            menuTitles.add("Share App");

            // Icons
            menuIcons.add("uploads/icons/announcement.png");
            menuIcons.add("uploads/icons/downloads.png");
            menuIcons.add("uploads/icons/assignment.png");
            menuIcons.add("uploads/icons/attendance.png");
            menuIcons.add("uploads/icons/doubts.png");
            menuIcons.add("uploads/icons/wallet.png");
            menuIcons.add( "/uploads/icons/chat.png");
            menuIcons.add( "/uploads/icons/gallery.png");
            menuIcons.add( "uploads/icons/notifications.png");
            menuIcons.add("uploads/icons/enquiry.png");
            menuIcons.add("uploads/icons/ebook.png");
            menuIcons.add("uploads/icons/syllabus.png");
            menuIcons.add("uploads/icons/faculty.png");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    // Load Banner
    final void loadBanners(BannersData bannerData) {
        if (bannerData != null) {
            try {
                // List to save banner
                bannerUrls.clear();

                // Add banners to list
                if (bannerData.getStudentHomeBanner1() != null) {
                    bannerUrls.add(bannerData.getStudentHomeBanner1());
                }
                if (bannerData.getStudentHomeBanner2() != null) {
                    bannerUrls.add(bannerData.getStudentHomeBanner2());
                }
                if (bannerData.getStudentHomeBanner3() != null) {
                    bannerUrls.add(bannerData.getStudentHomeBanner3());
                }
                if (bannerData.getStudentHomeBanner4() != null) {
                    bannerUrls.add(bannerData.getStudentHomeBanner4());
                }
                if (bannerData.getStudentHomeBanner5() != null) {
                    bannerUrls.add(bannerData.getStudentHomeBanner5());
                }
                // Initialize Slider
                setupBannerSlider();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupCourseSlider(List<StoreStudentV2Data.CoursesBean> courseList) {
        try{
            // Setting Adapter (Course Slider)
            courseViewPager.setPageMargin(-310);
            courseViewPager.setAdapter(new CourseHomeSliderAdapter(Env.currentActivity, courseList, clickListener, getActivity()));
            // Any running timer is cancelled before a new one is made, so only one task drives the
            // carousel.
            if (sliderTimer != null) {
                sliderTimer.cancel();
            }
            sliderTimer = new Timer();
            // With a 2000 ms delay and period plus the tick counter, pages change every 4 s: the
            // run at 2 s raises the counter to 1, and the run at 4 s moves the page and resets the
            // counter.
            sliderTimer.scheduleAtFixedRate(new CourseTimerTask(), 2000L, 2000L);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchBatches() {
        try{
            // Offline, nothing is fetched and the batches already on screen stay as they are.
            if (Util.hasInternet(Env.currentActivity)) {

                // Local list that shadows the batches field; showBatches copies it into the field.
                List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();

                // Model List View
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();

                // Observer
                model.getClassList().observe(this, (classStudentsData) -> {

                    // Dismiss Loader
                    Util.dismissProDialog();

                    if (classStudentsData != null && classStudentsData.getBatches() != null) {
                        Config.setAllBatchStudent(new Gson().toJson(classStudentsData.getBatches()));
                        Config.setAllBatchStudentTs(classStudentsData.getTs());
                        // Add Classes
                        batches.addAll(classStudentsData.getBatches());
                    }
                    else {
                        // A failed response clears the cache so the next initViews fetches again.
                        // The empty list passed on below makes showBatches wipe the stored batch
                        // selection as well.
                        Config.setAllBatchStudent("");
                    }

                    // Show Data
                    showBatches(batches);
                });

            } else {
                Util.showNoInternetToast();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Requests the three parts of the home screen only when online. Offline it just shows a toast
     * and leaves courses, profile and banners as they were.
     */
    private void loadHomeData() {
        try{
            if (Util.hasInternet(Env.currentActivity)) {
                // Model List View
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                homeViewModel.init();

                // Courses
                if(TextUtils.isEmpty(Config.getStoreStudent()) || Config.getStoreStudent().equalsIgnoreCase("[]")) {
                    // Courses come from the network only when the cache is empty or holds the JSON
                    // text "[]". A non-empty cached list is used as it is and is not refreshed
                    // here.
                    homeViewModel.getHomeDataFromAPI().observe(this, storeStudentV2Data -> {
                        if (storeStudentV2Data != null && storeStudentV2Data.getCourses() != null) {
                            courses.clear();
                            // The field now points at the response's list, and CourseTimerTask
                            // measures that list. The cache then stores it as JSON together with
                            // its timestamp.
                            courses = storeStudentV2Data.getCourses();
                            Config.setStoreStudentTS(storeStudentV2Data.getTs());
                            Config.setStoreStudent(new Gson().toJson(courses));
                            // Show Data
                            showCourses(courses);
                        } else {
                            // A failed response clears the cache so the next load asks the network
                            // again, and it hides the carousel.
                            Config.setStoreStudent("");
                            // Show Data
                            showCourses(null);
                        }
                    });
                }
                else{
                    try{
                        // Gson rebuilds the generic list through the TypeToken. A parse error is
                        // only logged and leaves the carousel as it was.
                        List<StoreStudentV2Data.CoursesBean> courseList = new Gson().fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                        }.getType());

                        // A cached list with no entries hides the carousel title and pager.
                        if(courseList.size() > 0){
                            // Set Courses
                            courses.clear();
                            courses.addAll(courseList);

                            showCourses(courses);
                        }
                        else{
                            showCourses(null);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Student Profile
                homeViewModel.getStudentProfile().observe(this, (response) -> {
                    // On true, the name, picture and ticker are redrawn from Config.
                    if (response) {
                        showUserInfo();
                    }
                });

                // Banners
                homeViewModel.getBannerListFromServer().observe(this, studentHomeData -> {
                    // Without banner data, whichever pager isBannerDown selected is hidden.
                    if (studentHomeData == null || studentHomeData.getBannersData() == null) {
                        if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                            bannerViewPager1.setVisibility(View.GONE);
                        }
                        else{
                            bannerViewPager.setVisibility(View.GONE);
                        }
                    } else {
                        // The banner data is handed to BannersRunnable together with this fragment
                        // and run on the UI thread.
                        getActivity().runOnUiThread(new BannersRunnable(this, studentHomeData));
                    }
                });

            } else {
                Util.showNoInternetToast();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For a non-empty list it shows the title and carousel and restarts the slider; null or empty
     * hides both.
     */
    private void showCourses(List<StoreStudentV2Data.CoursesBean> courseList) {
        try{
            if(courseList != null && courseList.size() > 0){
                recommendedText.setVisibility(View.VISIBLE);
                courseViewPager.setVisibility(View.VISIBLE);

                setupCourseSlider(courseList);
            }
            else{
                recommendedText.setVisibility(View.GONE);
                courseViewPager.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void refreshBatchList() {
        final APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Sends the JWT and the timestamp saved by the last batch fetch, so the server can say
        // whether the batch list changed since then.
        final retrofit2.Call<GenericData> call = apiService.checkRefresh(Config.getJwtToken(),"batches_alt/list2", Config.getAllBatchStudentTs(), "");
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(retrofit2.Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                // An unsuccessful HTTP response or an empty body falls to the generic server error
                // below.
                if (genericData != null && response.isSuccessful()) {
                    // Only code 200 with the refresh flag triggers a refetch, and 200 without the
                    // flag means the cache is current. Any other code shows the server's status
                    // text.
                    if (genericData.getCode() == 200) {
                        if (genericData.isRefresh()) {
                            fetchBatches();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GenericData> call, Throwable t) {
                // A network failure is only logged, and the cached batches remain on screen.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Copies the list into batches, resolves which batch is selected, stores that choice in Config
     * and builds a new adapter.
     */
    private void showBatches(List<ClassStudentsData.BatchesBean> classesList) {
        try{
            // Validate
            if(classesList != null && classesList.size() > 0){
                // Add All Classes
                batches.clear();
                batches.addAll(classesList);
                // Determine Selected Batch
                if(TextUtils.isEmpty(Config.getSelectedBatchId()) && classesList.size() > 0) {
                    batchNameText.setText(classesList.get(0).getName());
                    selectedBatchId = classesList.get(0).get_id();
                    Config.setSelectedBatchId(classesList.get(0).get_id());
                    Config.setSelectedBatchName(classesList.get(0).getName());
                    Config.setSelectedBatchImage(classesList.get(0).getPicture());
                    Config.setIsEnrolledInBatch(classesList.get(0).isEnrolled());
                    if (classesList.get(0).getPayments() != null)
                        Config.setSelectedBatchType(classesList.get(0).getPayments().getType());
                    else
                        Config.setSelectedBatchType("free");
                    classesList.get(0).setSelected(true);
                }
                else{
                    // Otherwise the stored id is matched case-insensitively, and every bean is set
                    // or cleared so that only matching beans stay selected. For example, stored id
                    // "b2" with batches b1, b2 and b3 marks only b2 and shows its name.
                    boolean isBatchSelected = false;
                    for(ClassStudentsData.BatchesBean bean : batches){
                        if(Config.getSelectedBatchId().equalsIgnoreCase(bean.get_id())){
                            bean.setSelected(true);
                            isBatchSelected = true;
                            batchNameText.setText(bean.getName());
                        }
                        else {
                            bean.setSelected(false);
                        }
                    }
                    // A stored id that matches no batch falls back to the first batch. Unlike the
                    // branch above, this one leaves the stored picture unchanged.
                    if(!isBatchSelected){
                        batchNameText.setText(classesList.get(0).getName());
                        selectedBatchId = classesList.get(0).get_id();
                        Config.setSelectedBatchId(classesList.get(0).get_id());
                        Config.setSelectedBatchName(classesList.get(0).getName());
                        Config.setIsEnrolledInBatch(classesList.get(0).isEnrolled());
                        if (classesList.get(0).getPayments() != null)
                            Config.setSelectedBatchType(classesList.get(0).getPayments().getType());
                        else
                            Config.setSelectedBatchType("free");
                        classesList.get(0).setSelected(true);
                    }
                }
                // Recycler View Settings
                noLiveClassText.setVisibility(View.GONE);
                batchRecyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is built on each call, which resets the list's scroll position,
                // so the saved state is reapplied right after.
                batchAdapter = new StudentBatchesHomeAdapter(Env.currentActivity, clickListener, classesList);
                batchRecyclerView.setAdapter(batchAdapter);

                restoreListState();
            }
            else {
                // With no batches the stored selection is wiped, so the launch methods ask for a
                // batch first. The on-screen list and batch name are left as they were.
                Config.setSelectedBatchId("");
                Config.setSelectedBatchName("");
                Config.setSelectedBatchImage("");
                Config.setSelectedBatchType("");
                Config.setIsEnrolledInBatch(false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the last saved layout-manager state, if onSaveInstanceState captured one. The same
     * state is reapplied on every later call until a new one is saved.
     */
    private void restoreListState(){
        try{
            // Restoring the recycler view position
            if (savedListState != null) {
                batchLayoutManager.onRestoreInstanceState(savedListState);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Launch gate shared with openTest, openLiveClass and openDailyQuiz. Developer options being
     * on gives a permission-denied message, an emulator gives a dialog, and a non-empty message
     * from Util.appInstalledOrNot is shown in a dialog. A missing batch gives a snackbar; the
     * screen opens only when every check passes.
     */
    private void openStudyMaterial() {
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String detectedApp = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(detectedApp)) {
                        Util.showOKSettingIntentDialog(detectedApp);
                    } else {
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent = new Intent(Env.currentActivity, StudyMaterialStudentActivity.class);
                            intent.putExtra("batchid_view", Config.getSelectedBatchId());
                            intent.putExtra("batch_name", Config.getSelectedBatchName());
                            // Started for a result with request code 106, the same code openTest
                            // uses.
                            startActivityForResult(intent, 106);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                        }
                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate as openStudyMaterial. Its extra keys differ from openStudyMaterial's, so each
     * target screen's key names must be kept as they are.
     */
    private void openTest() {
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String detectedApp = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(detectedApp)) {
                        Util.showOKSettingIntentDialog(detectedApp);
                    } else {
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent = new Intent(Env.currentActivity, TestV2StudentActivity.class);
                            intent.putExtra("batch_id", Config.getSelectedBatchId());
                            intent.putExtra("batchName", Config.getSelectedBatchName());
                            intent.putExtra("image", Config.getSelectedBatchImage());
                            startActivityForResult(intent, 106);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                        }
                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate as openStudyMaterial, with request code 103 and only the batch id as an extra.
     */
    public void openLiveClass() {
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String detectedApp = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(detectedApp)) {
                        Util.showOKSettingIntentDialog(detectedApp);
                    } else {
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent = new Intent(Env.currentActivity, LiveClassActivity.class);
                            intent.putExtra("batch_id", Config.getSelectedBatchId());
                            startActivityForResult(intent, 103);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                        }
                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner adapter on bannerUrls, attaches it to whichever pager isBannerDown
     * selects, and then restarts the banner timer.
     */
    private void setupBannerSlider() {
        try {
            // Setting Adapter (Banner Slider)
            StudentHomeSliderAda studentHomeSliderAda = new StudentHomeSliderAda(Env.currentActivity, bannerUrls);
            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                bannerViewPager1.setPageMargin(30);
                bannerViewPager1.setAdapter(studentHomeSliderAda);
            }
            else{
                bannerViewPager.setPageMargin(30);
                bannerViewPager.setAdapter(studentHomeSliderAda);
            }
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            bannerTimer = new Timer();
            // The first run at 4 s only raises the counter. The page then moves on every second
            // run, at 10 s, 22 s and 34 s, which is every 12 s.
            bannerTimer.scheduleAtFixedRate(new BannerTimerTask(), 4000L, 6000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Cases are chosen by view id, and each tapped row or tile carries its data in a view tag,
        // which the case casts to the bean type it expects for that id.
        switch (view.getId()) {
            case R.id.ic_back:
                // Hiding works only because initViews made the sheet hideable.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.mbBuyNow:
                // Tag holds a StoreStudentData course. Free or purchased courses go straight to
                // the playlist, and others open the detail screen for result 111.
                StoreStudentData.CoursesBean data = (StoreStudentData.CoursesBean) view.getTag();
                if (!Util.isDeveloperOption()) {
                    if (!Util.isEmulatorDetect()) {
                        String detectedApp = Util.appInstalledOrNot();
                        if (!TextUtils.isEmpty(detectedApp)) {
                            Util.showOKSettingIntentDialog(detectedApp);
                        } else {
                            if (data.getType().equalsIgnoreCase("free") || data.isPurchased()) {
                                Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                                intent.putExtra("courseId", data.get_id());
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentActivity.class);
                                intent.putExtra("courseData", data);
                                startActivityForResult(intent, 111);
                                Util.startAct(Env.currentActivity);
                            }
                        }
                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }
                } else {
                    Util.showPermissionDenied();
                }
                break;

            case R.id.rlMain:
                // Course carousel tile. Free or purchased courses open the details screen, and
                // others open the buy screen for result 111.
                StoreStudentV2Data.CoursesBean dataV2 = (StoreStudentV2Data.CoursesBean) view.getTag();
                if (!Util.isDeveloperOption()) {
                    if (!Util.isEmulatorDetect()) {
                        String detectedApp = Util.appInstalledOrNot();
                        if (!TextUtils.isEmpty(detectedApp)) {
                            Util.showOKSettingIntentDialog(detectedApp);
                        } else {
                            if (dataV2.getType().equalsIgnoreCase("free") || dataV2.isPurchased()) {
                                Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
                                intent.putExtra("data", dataV2);
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Intent intent = new Intent(Env.currentActivity, StoreBuyStudentV2Activity.class);
                                intent.putExtra("data", dataV2);
                                startActivityForResult(intent, 111);
                                Util.startAct(Env.currentActivity);
                            }
                        }
                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }
                } else {
                    Util.showPermissionDenied();
                }
                break;

            case R.id.imvLive:
                // For Emulator
                if (Config.getEmulatorMode()) {
                    if (Util.isEmulatorDetect()) {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    } else {
                        openLiveClass();
                    }
                } else {
                    openLiveClass();
                }
                break;
            case R.id.imvTest:
                // For Emulator
                if (Config.getEmulatorMode()) {
                    if (Util.isEmulatorDetect()) {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    } else {
                        openTest();
                    }
                } else {
                    openTest();
                }
                break;
            case R.id.imvMaterial:
                // Same emulator pre-check as the live-class button; openStudyMaterial repeats the
                // check itself.
                if (Config.getEmulatorMode()) {
                    if (Util.isEmulatorDetect()) {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    } else {
                        openStudyMaterial();
                    }
                } else {
                    openStudyMaterial();
                }
                break;
            case R.id.imvQuiz:
                // Same emulator pre-check; openDailyQuiz repeats the check itself.
                if (Config.getEmulatorMode()) {
                    if (Util.isEmulatorDetect()) {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    } else {
                        openDailyQuiz();
                    }
                } else {
                    openDailyQuiz();
                }
                break;
            case R.id.rlBatchName:
                // Toggles the batch sheet between expanded and collapsed.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.llMain:
                // The row's bean is stored under the txt_subject_parent tag key. Taps count only
                // while the sheet is expanded, and a tap in any other state changes nothing.
                ClassStudentsData.BatchesBean selectedBatch = (ClassStudentsData.BatchesBean) view.getTag(R.id.txt_subject_parent);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // Only the bean whose id matches is flagged. Because batches holds the
                    // adapter's own bean objects, notifyDataSetChanged redraws the new flags.
                    for (ClassStudentsData.BatchesBean batch : batches){
                        if (selectedBatch.get_id().equalsIgnoreCase(batch.get_id())) {
                            batch.setSelected(true);
                        } else {
                            batch.setSelected(false);
                        }
                    }
                    batchAdapter.notifyDataSetChanged();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // The new choice is stored in Config, where the launch methods read it; a
                    // batch without payments counts as free.
                    selectedBatchId = selectedBatch.get_id();
                    batchNameText.setText(selectedBatch.getName());
                    Config.setSelectedBatchId(selectedBatch.get_id());
                    Config.setSelectedBatchName(selectedBatch.getName());
                    Config.setSelectedBatchImage(selectedBatch.getPicture());
                    Config.setIsEnrolledInBatch(selectedBatch.isEnrolled());
                    if (selectedBatch.getPayments() != null)
                        Config.setSelectedBatchType(selectedBatch.getPayments().getType());
                    else
                        Config.setSelectedBatchType("free");
                }
                break;
            case R.id.civProfileImage:
                // Opens the profile only when the hosting activity is a StudentDashboardActivity.
                if (Env.currentActivity instanceof StudentDashboardActivity) {
                    ((StudentDashboardActivity) Env.currentActivity).openProfile();
                }
                break;
        }
    }

    /**
     * Runs on the Timer's background thread and posts page changes to the UI thread. If the
     * fragment is detached (getActivity() is null), the move is skipped but the counter is still
     * reset.
     */
    private class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (bannerScrollTicks == 1) {
                    bannerScrollTicks = 0;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                                // Wraps around: with three banners the pages go 0, 1, 2 and back
                                // to 0. With no banners the size test fails and the pager is set
                                // to 0.
                                if (bannerViewPager1.getCurrentItem() < bannerUrls.size() - 1) {
                                    bannerViewPager1.setCurrentItem(bannerViewPager1.getCurrentItem() + 1);
                                } else {
                                    // Loop Back after Last Item
                                    bannerViewPager1.setCurrentItem(0);
                                }
                            }
                            else{
                                if (bannerViewPager.getCurrentItem() < bannerUrls.size() - 1) {
                                    bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
                                } else {
                                    // Loop Back after Last Item
                                    bannerViewPager.setCurrentItem(0);
                                }
                            }
                        });
                    }
                } else {
                    bannerScrollTicks++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same two-tick scheme as BannerTimerTask, but it wraps according to the size of the courses
     * field.
     */
    private class CourseTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (courseScrollTicks == 1) {
                    courseScrollTicks = 0;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // With four courses the carousel goes 0, 1, 2, 3 and then back to 0.
                            if (courseViewPager.getCurrentItem() < courses.size() - 1) {
                                courseViewPager.setCurrentItem(courseViewPager.getCurrentItem() + 1);
                            } else {
                                // Loop Back after Last Item
                                courseViewPager.setCurrentItem(0);
                            }
                        });
                    }
                } else {
                    courseScrollTicks++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same gate as openStudyMaterial. A batch must be chosen even though no batch extra is passed,
     * and the quiz is started without a request code.
     */
    public void openDailyQuiz() {
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String detectedApp = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(detectedApp)) {
                        Util.showOKSettingIntentDialog(detectedApp);
                    } else {
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent = new Intent(Env.currentActivity, DailyQuizStudentActivity.class);
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                        }
                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
