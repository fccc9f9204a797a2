/*
 * Shows the full details of one store course for a teacher. The course passed in the "data" intent
 * extra gives the first toolbar title and the id used to fetch the details from the server.
 * onCreate keeps that extra and sets the layout, and initViews finds the views and starts
 * loadStoreDetails. The fetch callback passes the result to bindCourseDetails, which ends by
 * calling bindSections. A skeleton placeholder covers the main layout while the request runs. A
 * single onClick serves the back, edit and share buttons and the section rows, and a result code
 * of 105 fetches the details again.
 */
package com.lorlavio.example.teacher.views.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.SectionListAdapter;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDetailsTeacherActivity extends BaseActivity {
    /**
     * Stays null when the intent has no "data" extra; initViews only starts a fetch when it is
     * non-null.
     */
    private StoreTeacherData.CoursesBean course = null;
    private RelativeLayout purchaseValidLayout;
    private RelativeLayout purchaseNowLayout;
    private RelativeLayout purchaseAmountLayout;
    private RecyclerView sectionsRecyclerView;
    private ImageButton backButton;
    private ShapeableImageView courseImage;
    private TextView descriptionText;
    private RelativeLayout discountLayout;
    private TextView basePriceText;
    private TextView discountText;
    private TextView validityText;
    private Toolbar toolbar;
    private DisplayImageOptions imageOptions;
    private MaterialButton shareButton;
    /**
     * Holds this activity as the listener given to the section adapter, so taps on section rows
     * arrive in onClick.
     */
    private View.OnClickListener clickListener;
    private LinearLayoutManager layoutManager;
    private SectionListAdapter sectionAdapter;
    private MaterialButton editButton;
    private LinearLayout mainLayout;
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves course null, and initViews then shows an error snackbar instead
        // of fetching.
        course = getIntent().hasExtra("data") ? (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_store_details_teacher);
        // onCreate already runs on the main thread, so runOnUiThread runs initViews at once and
        // the views are bound before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void loadStoreDetails() {
        // Binds a new skeleton over mainLayout on every call, so initViews must have found
        // mainLayout first; the field keeps the latest skeleton, which both callbacks hide.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Sends the stored JWT and the course id; enqueue returns at once and Retrofit delivers
        // the callback later on the main thread.
        Call<StoreDetailsTeacherData> loginCall = apiInterface.storeDetailsTeacher(Config.getJwtToken(), course.get_id());
        loginCall.enqueue(new Callback<StoreDetailsTeacherData>() {
            @Override
            public void onResponse(Call<StoreDetailsTeacherData> call, Response<StoreDetailsTeacherData> response) {
                // Hiding comes before parsing so the placeholder goes away for every outcome,
                // including non-200 codes and exceptions while binding.
                skeletonScreen.hide();
                try {
                    StoreDetailsTeacherData data = response.body();
                    if (data != null) {
                        // Only a body code of 200 counts as success; another code and a null body,
                        // which Retrofit gives for non-2xx HTTP replies, both show the same error
                        // snackbar.
                        if (data.getCode() == 200) {
                            // The server's course name replaces the title taken from the intent
                            // extra.
                            toolbar.setTitle(data.getCourse().getName());
                            bindCourseDetails(data.getCourse(), data.getPurchases());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    // A binding failure is only logged, so views set before the exception keep
                    // their new values and the rest keep their old ones.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreDetailsTeacherData> call, Throwable t) {
                // A network failure only prints the cause and removes the placeholder; the user
                // sees no message.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void initViews() {
        try {
            // Caches loaded images in memory and on disk and honours EXIF orientation;
            // bindCourseDetails uses these options for the course picture.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            clickListener = this;
            backButton = (ImageButton) findViewById(R.id.imbBack);
            purchaseValidLayout = (RelativeLayout) findViewById(R.id.rlPurachseValid);
            purchaseNowLayout = (RelativeLayout) findViewById(R.id.rlPurachseNow);
            purchaseAmountLayout = (RelativeLayout) findViewById(R.id.rlPurachseAmount);
            backButton.setOnClickListener(this);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            shareButton = (MaterialButton) findViewById(R.id.mbShare);
            sectionsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // With nested scrolling off, the list does not dispatch nested scroll events to its
            // parent.
            sectionsRecyclerView.setHasFixedSize(false);
            sectionsRecyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(sectionsRecyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            sectionsRecyclerView.setLayoutManager(layoutManager);
            courseImage = findViewById(R.id.image_view);
            // The corner radius comes from a dimension resource and is applied, rounded, to all
            // four corners of the course image.
            float cornerSize = getResources().getDimension(R.dimen._8sdp);
            courseImage.setShapeAppearanceModel(courseImage.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            descriptionText = (TextView) findViewById(R.id.txtDescription);
            discountLayout = (RelativeLayout) findViewById(R.id.rlDiscount);
            basePriceText = (TextView) findViewById(R.id.txtBasePrice);
            discountText = (TextView) findViewById(R.id.txtDiscount);
            validityText = (TextView) findViewById(R.id.txtValidity);
            TextView tillNowText = (TextView) findViewById(R.id.txtTillNow);
            TextView totalAmountText = (TextView) findViewById(R.id.txtTotalAmount);
            editButton = (MaterialButton) findViewById(R.id.mbEdit);
            editButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            mainLayout = (LinearLayout) findViewById(R.id.llMain);

            // Three outcomes: no course shows an error snackbar, no internet shows a toast without
            // fetching or showing the skeleton, and otherwise the intent's name is shown while the
            // details load.
            if (course != null) {
                toolbar.setTitle(course.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadStoreDetails();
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
     * Fills the detail views from the fetched course; a type that is empty or equals "free" in any
     * case counts as free, so "FREE" and "" both take the free branch.
     */
    private void bindCourseDetails(StoreDetailsTeacherData.CourseBean courseBean, List<?> purchases) {
        try {
            if (!TextUtils.isEmpty(courseBean.getPicture())) {
                ImageLoader.getInstance().displayImage("https://api2.courses.example/" + courseBean.getPicture(), courseImage, imageOptions);
            }
            if (TextUtils.isEmpty(courseBean.getType()) || courseBean.getType().equalsIgnoreCase("free")) {//free
                // Free courses show "Free" and a 0 % discount, and hide the discount row.
                basePriceText.setText("Free");
                discountText.setText("0 %");
                discountLayout.setVisibility(View.GONE);
                purchaseAmountLayout.setVisibility(View.GONE);
                purchaseNowLayout.setVisibility(View.GONE);
                purchaseValidLayout.setVisibility(View.GONE);
            } else {//isPaid
                discountLayout.setVisibility(View.VISIBLE);
                // The three purchase rows are hidden in both branches, so this screen never shows
                // them.
                purchaseAmountLayout.setVisibility(View.GONE);
                purchaseNowLayout.setVisibility(View.GONE);
                purchaseValidLayout.setVisibility(View.GONE);
                basePriceText.setText("₹ " + courseBean.getCost().getBase());
                // A positive discount is shown with a percent sign, for example 15 becomes "15 %";
                // zero or less shows a currency amount of 0 instead.
                if (courseBean.getCost() != null && courseBean.getCost().getDiscount() > 0) {
                    discountText.setText(courseBean.getCost().getDiscount() + " %");
                } else {
                    discountText.setText("₹ 0");
                }
            }
            // Description and validity only replace the layout's text when present; a validity of
            // 6 shows "6 Months", and 0 leaves the text unchanged.
            if (!TextUtils.isEmpty(((courseBean.getDescription())))) {
                descriptionText.setText(courseBean.getDescription());
            }
            if (courseBean.getValidity() != 0) {
                validityText.setText(courseBean.getValidity() + " Months");
            }
            // Sections are bound last, so an exception earlier in this method skips them.
            bindSections(courseBean.getSections());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the sections in the list, or hides the list when there are none; a null list throws
     * inside the try and is only logged.
     */
    private void bindSections(List<StoreDetailsTeacherData.CourseBean.SectionsBean> sections) {
        try {
            if (sections.size() > 0) {
                sectionsRecyclerView.setVisibility(View.VISIBLE);
                // Each call builds a new adapter that replaces the previous one, with
                // clickListener so row taps reach onClick.
                sectionAdapter = new SectionListAdapter(Env.currentActivity, clickListener, sections);
                sectionsRecyclerView.setAdapter(sectionAdapter);
            } else {
                sectionsRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 105 triggers a refetch, whatever the request code was.
        if (resultCode == 105) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadStoreDetails();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvRight:
            case R.id.rlIntro:
                // Section rows carry their section object in the view tag, and the section screen
                // receives both the course and that section.
                StoreDetailsTeacherData.CourseBean.SectionsBean sectionData = (StoreDetailsTeacherData.CourseBean.SectionsBean) v.getTag();
                Intent sectionIntent = new Intent(Env.currentActivity, SectionDetialsActivity.class);
                sectionIntent.putExtra("data", course);
                sectionIntent.putExtra("section_data", sectionData);
                startActivity(sectionIntent);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.mbEdit:
                Intent intent = new Intent(Env.currentActivity, CourseEditActivity.class);
                intent.putExtra("courseData", course);
                // Opens the course editor with request code 103, passing the course from the
                // intent extra rather than the fetched details.
                startActivityForResult(intent, 103);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.mbShare:
                // Builds a plain-text share with the institute name as subject and, as text, the
                // greeting, the institute name, a fixed store address and the course name, then
                // shows a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                String sAux = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " \n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.example.coachingapp" + "\n\n" + getResources().getString(R.string.Course_name) + " " + course.getName();
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                Env.currentActivity.startActivity(Intent.createChooser(i, getResources().getString(R.string.Choose_one)));
                break;
        }
    }

}
