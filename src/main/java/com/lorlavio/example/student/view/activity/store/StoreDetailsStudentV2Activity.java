/*
 * Shows a student the details of one store course. onCreate reads the course from the launching
 * Intent, initViews wires the views and asks the server for full details, and the reply flows
 * through bindCourse into sections, which fills the section list. The course arrives under either
 * the "data" or the "mydata" extra. Wherever both are checked, "data" is taken first and supplies
 * the id, title, liked flag and share name. One onClick method handles back, section rows, the
 * like toggle and sharing. The like toggle reads and flips the liked flag on that same Intent
 * course object.
 */
package com.lorlavio.example.student.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.store.SectionListStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity acts as its own View.OnClickListener, as the assignment onClickListener = this
 * needs, so clicks from its buttons and from section rows all reach onClick.
 */
public class StoreDetailsStudentV2Activity extends BaseActivity {

    ImageButton backBtn;
    TextView txtDescription;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private ShapeableImageView image;
    private DisplayImageOptions options;
    private RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private View.OnClickListener onClickListener;
    LinearLayout llMain;
    MaterialButton mbShare, mbLike;

    /**
     * Course from the store list; kept for the whole screen so later clicks can reuse its id, name
     * and liked flag.
     */
    private StoreStudentV2Data.CoursesBean data = null;
    /**
     * Course from the purchases list, used only when data is null.
     */
    private StudentMyPurchaseData.CoursesBean mydata = null;
    private SectionListStudentAdapter sectionListStudentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast must match the type the caller put under this key, or a ClassCastException ends
        // onCreate. A missing key leaves the field null.
        data = getIntent().hasExtra("data") ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        mydata = getIntent().hasExtra("mydata") ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("mydata") : null;
        setContentView(R.layout.activity_store_details_student_v2);
        // onCreate already runs on the main thread, so runOnUiThread runs initViews at once, after
        // setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }


    /**
     * The whole body is in one try block. An exception part way leaves the later views unwired and
     * is only printed.
     */
    private void initViews() {
        try {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // Stored so sections() can hand it to the adapter. Taps on section rows then come back
            // here carrying the section as the view tag.
            onClickListener = this;
            backBtn = (ImageButton) findViewById(R.id.imbBack);
            RelativeLayout rlPurchaseValid = (RelativeLayout) findViewById(R.id.rlPurachseValid);
            RelativeLayout rlPurachseNow = (RelativeLayout) findViewById(R.id.rlPurachseNow);
            RelativeLayout rlPurachseAmount = (RelativeLayout) findViewById(R.id.rlPurachseAmount);
            backBtn.setOnClickListener(this::onClick);
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            mbShare = findViewById(R.id.mbShare);

            image = findViewById(R.id.image_view);
            // The corner radius is read from a dimension resource and applied to all four corners
            // of the course image.
            float radius = getResources().getDimension(R.dimen._8sdp);
            image.setShapeAppearanceModel(image.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            txtDescription = findViewById(R.id.txtDescription);
            RelativeLayout rlDiscount = findViewById(R.id.rlDiscount);
            TextView txtBasePrice = findViewById(R.id.txtBasePrice);
            TextView txtDiscount = findViewById(R.id.txtDiscount);
            TextView txtValidity = findViewById(R.id.txtValidity);
            TextView txtTillNow = findViewById(R.id.txtTillNow);


            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            // Turning nested scrolling off both on the view and through ViewCompat keeps the list
            // from scrolling apart from its parent layout.
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(linearLayoutManager);


            TextView txtTotalAmount = findViewById(R.id.txtTotalAmount);

            mbLike = findViewById(R.id.mbLike);
            mbLike.setOnClickListener(this);
            mbShare.setOnClickListener(this);

            llMain = (LinearLayout) findViewById(R.id.llMain);

            // With no connection only a toast appears: no skeleton is shown, no request is made
            // and the layout keeps its defaults. With neither course set, a server-error snackbar
            // appears instead.
            if (data != null) {
                toolbar.setTitle(data.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    getStoreDetailsTeacherApi(data.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else if (mydata != null) {
                toolbar.setTitle(mydata.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    getStoreDetailsTeacherApi(mydata.get_id());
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
     * Covers llMain with a skeleton placeholder before the request, and both callbacks hide it
     * again. The request carries the JWT from Config and the course id. Retrofit on Android runs
     * these callbacks on the main thread, so the views can be changed directly.
     */
    private void getStoreDetailsTeacherApi(String _id) {
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreDetailStudentData> call = apiInterface.storeDetailsTeacherV2(Config.getJwtToken(), _id);
        call.enqueue(new Callback<StoreDetailStudentData>() {

            @Override
            public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                // The cause may be null. No message is shown to the user; the skeleton is only
                // removed.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData responseData = response.body();
                    if (responseData != null) {
                        // Checks the code field inside the body, not the HTTP status. Retrofit
                        // gives a null body for non-2xx replies, and the check above sends those
                        // to the error snackbar.
                        if (responseData.getCode() == 200) {
                            bindCourse(responseData.getCourse());
                        } else {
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
     * Calls the same storeLike endpoint whether liking or unliking. isLiked is the state before
     * the tap and picks the new state: true sets the empty heart and the flag to false, false sets
     * the filled heart and the flag to true. The progress dialog opened in onClick is closed in
     * both callbacks.
     */
    private void likedOrDislikedApi(String _id, boolean isLiked) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.storeLike(Config.getJwtToken(), _id);
        call.enqueue(new Callback<GenericData>() {

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                // Only a 2xx reply with a body counts as success. Anything else shows the
                // server-error snackbar and leaves the icon and flag as they were.
                if (response.body() != null && response.isSuccessful()) {
                    GenericData responseData = response.body();
                    if (responseData != null) {
                        if (response.isSuccessful()) {
                            if (isLiked) {
                                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
                                if (data != null) {
                                    data.setLiked(false);
                                } else if (mydata != null) {
                                    mydata.setLiked(false);
                                }
                            } else {
                                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
                                if (data != null) {
                                    data.setLiked(true);
                                } else if (mydata != null) {
                                    mydata.setLiked(true);
                                }
                            }
                        }

                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }

            }
        });

    }


    /**
     * Fills the header from the server's course. An empty picture or description leaves that view
     * as laid out. The picture path is added to a fixed host prefix and loaded with the cached
     * display options.
     */
    private void bindCourse(StoreDetailStudentData.CourseBean course) {
        try {
            if (!TextUtils.isEmpty(course.getPicture())) {
                ImageLoader.getInstance().displayImage("https://api2.example/" + course.getPicture(), image, options);
            }


            if (!TextUtils.isEmpty(course.getDescription())) {
                txtDescription.setText(course.getDescription());
            }

            // The starting icon comes from the server's liked flag. Later toggles in onClick read
            // the flag on the Intent course object instead.
            if (!course.isLiked()) {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
            } else {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
            }
            // A null section list throws inside sections(), where it is caught and printed.
            sections(course.getSections());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list gets a new adapter on every call. An empty list hides the RecyclerView
     * completely.
     */
    private void sections(List<StoreDetailStudentData.CourseBean.SectionsBean> sections) {
        try {
            if (sections.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                sectionListStudentAdapter = new SectionListStudentAdapter(Env.currentActivity, onClickListener, sections);
                recyclerView.setAdapter(sectionListStudentAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Util.endAct is called after finish() for the closing transition.
            case R.id.imbBack:  //back button press
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imvRight:
            case R.id.rlIntro:
                // Section rows must carry their SectionsBean as the view tag. A null tag would
                // fail at isFree() below.
                StoreDetailStudentData.CourseBean.SectionsBean sectionsBean = (StoreDetailStudentData.CourseBean.SectionsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, SectionDetailsStudentActivity.class);
                if (data != null) {
                    intent.putExtra("data", data);
                } else if (mydata != null) {
                    // The purchased course goes under the key "dataMy", not "mydata", for the next
                    // screen.
                    intent.putExtra("dataMy", mydata);
                }
                intent.putExtra("section_data", sectionsBean);
                // isBuy is always false from this screen. isFree is copied from the tapped
                // section.
                intent.putExtra("isBuy", false);
                intent.putExtra("isFree", sectionsBean.isFree());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.mbLike:
                // The progress dialog opens before the request and is closed by
                // likedOrDislikedApi's callbacks.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    if (data != null) {
                        likedOrDislikedApi(data.get_id(), data.isLiked());
                    } else if (mydata != null) {
                        likedOrDislikedApi(mydata.get_id(), mydata.isLiked());
                    }
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }

                break;

            case R.id.mbShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                // The text is the greeting resource and the institute name, a newline, the store
                // listing link, a blank line, then the course-name label and the name.
                String url = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " \n";
                // For example, if data is null and mydata is named "Algebra", the name is
                // "Algebra". If both are null, it is an empty string, so the label ends with a
                // trailing space.
                String courseName = data != null ? data.getName() : (mydata != null ? mydata.getName() : "");
                sendIntent.putExtra(Intent.EXTRA_TEXT, url + "https://play.google.com/store/apps/details?id=com.example.app" + "\n\n" + getResources().getString(R.string.Course_name) + " " + courseName);
                // Uses a chooser, so the user picks the sending app each time.
                Env.currentActivity.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Choose_one)));
                break;
        }
    }
}
