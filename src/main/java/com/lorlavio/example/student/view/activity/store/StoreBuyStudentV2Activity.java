/*
 * Shows a store course's purchase page and runs its checkout. The course arrives as a serialized
 * intent extra, and its details are fetched and bound into content counts, prices and a section
 * list. A buy tap leads either to a bill dialog or to an account-details dialog, depending on a
 * string resource. The bill dialog computes the payable amount from the base price and percentage
 * discount, or from a coupon that applyCoupon validates with the server, and keeps the result in
 * shared fields. createOrder reads those fields to pick the order endpoint and then opens Razorpay
 * checkout. Its success callback verifies the payment, and its error callback re-fetches the
 * course to see whether it was bought.
 */
package com.lorlavio.example.student.view.activity.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.CouponData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.dao.RazorPayVerifyOrderRequest;
import com.lorlavio.example.student.adapter.store.SectionListBuyStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives Razorpay's payment result callbacks. It is also the click listener for its own buttons
 * and for the section rows built by the adapter.
 */
public class StoreBuyStudentV2Activity extends BaseActivity implements PaymentResultWithDataListener {
    private RecyclerView sectionsRecyclerView;
    private DisplayImageOptions imageOptions;
    private LinearLayoutManager layoutManager;
    /**
     * Holds this activity as a listener so it can be handed to the section adapter; row clicks
     * then arrive in onClick.
     */
    private View.OnClickListener clickListener;
    private RelativeLayout buyLayout;
    private TextView testCountText, materialCountText, videoCountText, discountOffText, priceText, descriptionText, finalPriceText;
    private RelativeLayout taxLayout;
    /**
     * These four views live in the bill dialog, not the activity layout. They are assigned each
     * time showBillDialog runs and are null before that, so applyCoupon's callback relies on the
     * dialog having been built first.
     */
    private TextView taxLabelText, taxAmountText, totalAmountText, applyText;
    CoordinatorLayout coordinatorLayout;
    private MaterialButton shareButton, likeButton;
    private SectionListBuyStudentAdapter sectionsAdapter;
    private SkeletonScreen skeletonScreen;
    private LinearLayout mainLayout;

    private ImageButton backButton;
    private Toolbar toolbar;
    /**
     * The course passed in by the caller under the "data" extra, or null when the extra is
     * missing. Its id drives every request and its cost drives the price math. It is also
     * forwarded to the section and content screens.
     */
    StoreStudentV2Data.CoursesBean course = null;
    /**
     * Total shown in the bill dialog. It is set to base minus the percentage discount, or base
     * minus the coupon amount, and must be above zero for checkout to open.
     */
    private float payableAmount = 0;
    private ShapeableImageView courseImage;

    /**
     * Id of the last accepted coupon; it is only sent when couponApplied is true.
     */
    private String couponId = "";
    /**
     * Chooses between the coupon and plain order endpoints in createOrder. It is cleared when a
     * coupon is removed or a payment fails.
     */
    private boolean couponApplied = false;
    /**
     * Flat amount of the accepted coupon, kept so that removing the coupon can add it back to
     * payableAmount.
     */
    private float couponAmount = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the course before the layout is set; initViews treats a null course as an error
        // state.
        course = getIntent().hasExtra("data") ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_store_buy_student_v2);
        // onCreate runs on the main thread, so runOnUiThread executes initViews immediately rather
        // than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    private void initViews() {
        // Any exception while finding or configuring views is caught and printed, which can leave
        // the screen only partly set up.
        try {

            // These options cache the course picture in memory and on disk and honour EXIF
            // orientation; bindCourseDetails reuses them.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            clickListener = this;
            backButton = this.findViewById(R.id.imbBack);

            RelativeLayout rlPurachseFor = this.findViewById(R.id.rlPurachseValid);
            RelativeLayout rlPurachseNow = this.findViewById(R.id.rlPurachseNow);
            RelativeLayout rlPurachseAmount = this.findViewById(R.id.rlPurachseAmount);

            backButton.setOnClickListener(this::onClick);
            toolbar = this.findViewById(R.id.toolbar);
            shareButton = this.findViewById(R.id.mbShare);
            courseImage = this.findViewById(R.id.image_view);

            buyLayout = this.findViewById(R.id.rlBuy);

            float cornerSize = getResources().getDimension(R.dimen._8sdp);
            // Rounds all four corners of the course image by the _8sdp dimension.
            courseImage.setShapeAppearanceModel(courseImage.getShapeAppearanceModel().toBuilder().setAllCorners(0, cornerSize).build());

            coordinatorLayout = this.findViewById(R.id.coordinatorLayout);
            descriptionText = this.findViewById(R.id.txtDescription);
            finalPriceText = this.findViewById(R.id.txtFinalPrice);

            RelativeLayout discountLayout = this.findViewById(R.id.rlDiscount);
            videoCountText = this.findViewById(R.id.txtVideoCount);
            testCountText = this.findViewById(R.id.txtTestCount);
            materialCountText = this.findViewById(R.id.txtMaterialCount);
            discountOffText = this.findViewById(R.id.txtDiscountOff);


            sectionsRecyclerView = findViewById(R.id.recycler_view);
            // Nested scrolling is turned off so the list sizes to its content inside the parent
            // scroll instead of scrolling on its own.
            sectionsRecyclerView.setHasFixedSize(false);
            sectionsRecyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(sectionsRecyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            sectionsRecyclerView.setLayoutManager(layoutManager);

            priceText = this.findViewById(R.id.txtPrice);

            likeButton = this.findViewById(R.id.mbLike);
            // Like, share and the buy bar all route to this activity's onClick.
            likeButton.setOnClickListener(this);

            shareButton.setOnClickListener(this);
            buyLayout.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            mainLayout = this.findViewById(R.id.llMain);

            // Details are only requested when a course was passed in and the device is online.
            // When offline, a toast is shown and the layout stays unbound.
            if (course != null) {
                toolbar.setTitle(course.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseDetails();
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

    @Override
    public void onClick(View view) {
        // Dispatches by view id: back, like, share, the section row targets set up by the adapter,
        // and the buy bar.
        switch (view.getId()) {

            case R.id.imbBack:
                this.finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbLike:
                if (Util.hasInternet(Env.currentActivity)) {
                    // The progress dialog shown here is dismissed in toggleLike's callbacks.
                    Util.showProDialog(Env.currentActivity);
                    toggleLike(course);
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.mbShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                String str = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " " + "\n";
                // Builds the share text from the institute name, a store listing link and the
                // course name, so the course must be non-null here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, str + "https://play.google.com/store/apps/details?id=com.example.studentapp" + "\n\n" + getResources().getString(R.string.Course_name) + " " + course.getName());
                Env.currentActivity.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Choose_one)));
                break;

            case R.id.imvRight:
            case R.id.imvLock:
            case R.id.rlIntro:
                // The adapter must tag these row views with their SectionsBean. The section, the
                // course and the section's isFree flag go to the section screen with isBuy set to
                // true.
                StoreDetailStudentData.CourseBean.SectionsBean data = (StoreDetailStudentData.CourseBean.SectionsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, SectionDetailsStudentActivity.class);
                intent.putExtra("data", course);
                intent.putExtra("section_data", data);
                intent.putExtra("isBuy", true);
                intent.putExtra("isFree", data.isFree());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.rlBuy:
                // When the isPayment string resource equals "0" (ignoring case), an unpurchased
                // course gets the bill dialog. Any other value shows account details fetched from
                // the server instead.
                if (getResources().getString(R.string.isPayment).equalsIgnoreCase("0")) {

                    // Purchase state comes from the course passed in the intent, not from the
                    // fetched details.
                    if (!course.isPurchased()) {
                        showBillDialog(course);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.You_already_purchase_this_course), Env.currentActivity);
                    }


                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        showAccountDetails();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }

                }
                break;

        }
    }

    /**
     * Fetches account details with the JWT and shows the phone number and details text in a
     * non-cancelable dialog closed only by OK. Both callbacks dismiss the progress dialog opened
     * in onClick. A failed call or an empty response shows a server error snackbar.
     */
    private void showAccountDetails() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.getAccountDetils(Config.getJwtToken());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null && response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null && response.isSuccessful()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                            builder.setTitle("Account Details:");
                            builder.setMessage("Phone Number: " + data.getPhone_number() +
                                    "\nDetails: " + data.getDetails())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();

            }
        });
    }

    /**
     * Sends a like toggle for the course id. Only after a successful response with a body does it
     * flip the icon and the course's liked flag together. The reply's content is not otherwise
     * read. A transport failure only prints the cause and hides the progress dialog.
     */
    private void toggleLike(StoreStudentV2Data.CoursesBean data) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.storeLike(Config.getJwtToken(), data.get_id());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data1 = response.body();
                    if (data1 != null && response.isSuccessful()) {
                        // Example: if course.isLiked() was true, the icon becomes the unfilled
                        // heart and the flag becomes false. The flip reads the intent course's
                        // flag, while bindCourseDetails sets the first icon from the fetched
                        // details' flag.
                        if (data.isLiked()) {
                            likeButton.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
                            data.setLiked(false);
                        } else {
                            likeButton.setIcon(getResources().getDrawable(R.drawable.ic_heart));
                            data.setLiked(true);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Covers mainLayout with a skeleton while the details request runs. Only a body whose code
     * field is 200 is bound. Other codes or a missing body show a retry snackbar, and a transport
     * failure only prints the cause.
     */
    private void loadCourseDetails() {
        skeletonScreen = Skeleton.bind(mainLayout).load(R.layout.item_class_details_skeleton).show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreDetailStudentData> call = apiInterface.storeDetailsTeacherV2(Config.getJwtToken(), course.get_id());
        call.enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                // Hidden before parsing, so the skeleton clears even if binding throws.
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            bindCourseDetails(data.getCourse());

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

            @Override
            public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });

    }

    /**
     * Fills the screen from the fetched details in this order: picture, description, like icon,
     * content counts, discount badge, prices, then the section list. Any exception, such as a null
     * list or content field, stops binding at that point and is printed.
     */
    private void bindCourseDetails(StoreDetailStudentData.CourseBean data) {
        try {
            // The picture field is appended to a fixed API base address; no image request is made
            // when it is empty.
            if (!TextUtils.isEmpty(data.getPicture()))
                ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + data.getPicture(), courseImage, imageOptions);
            if (!TextUtils.isEmpty(data.getDescription())) {
                descriptionText.setText(data.getDescription());
            }

            if (!data.isLiked()) {
                likeButton.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
            } else {
                likeButton.setIcon(getResources().getDrawable(R.drawable.ic_heart));
            }

            // The three counts accumulate across every section and its subsections.
            int VideoCount = 0, MateialCount = 0, TestCount = 0;

            // Direct section content counts as a test when its type is "test". Otherwise a
            // material of type 2 counts as a video and anything else counts as study material.
            for (StoreDetailStudentData.CourseBean.SectionsBean sectionData : data.getSections()) {
                if (sectionData.getContent().size() > 0) {
                    for (StoreDetailStudentData.CourseBean.SectionsBean.ContentBean contentData : sectionData.getContent()) {
                        if (contentData.getType().equalsIgnoreCase("test")) {
                            TestCount = TestCount + 1;
                        } else {
                            if (contentData.getMaterial_id().getType() == 2) {
                                VideoCount = VideoCount + 1;
                            } else {
                                MateialCount = MateialCount + 1;
                            }
                        }
                    }
                }
                // Subsection content uses a different test rule: any item with a non-null test id
                // is a test, and the rest are split by material type as above. Example: a section
                // holding one "test" item and one type-2 material, plus a subsection holding one
                // type-1 material, gives 1 video, 1 test and 1 study material.
                if (sectionData.getSubsections().size() > 0) {
                    for (StoreDetailStudentData.CourseBean.SectionsBean.SubsectionsBean subSectionData : sectionData.getSubsections()) {
                        if (subSectionData.getContent().size() > 0) {
                            for (StoreDetailStudentData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentData : subSectionData.getContent()) {
                                if (contentData.getTest_id() != null) {
                                    TestCount = TestCount + 1;
                                } else {
                                    if (contentData.getMaterial_id().getType() == 2) {
                                        VideoCount = VideoCount + 1;
                                    } else {
                                        MateialCount = MateialCount + 1;
                                    }

                                }
                            }

                        }
                    }
                }
            }

            videoCountText.setText(VideoCount + " Video Lectures");
            testCountText.setText(TestCount + " Test Papers");
            materialCountText.setText(MateialCount + " Study Materials");

            // The percentage badge reads the fetched cost, while the price lines below use the
            // intent course's cost.
            if (data.getCost().getDiscount() > 0) {
                discountOffText.setVisibility(View.VISIBLE);
                discountOffText.setText(data.getCost().getDiscount() + "% OFF");
            } else {
                discountOffText.setVisibility(View.GONE);
            }
            // Example: a base of 1000 with a discount of 20 gives a discount of 200.0. The price
            // then shows the rupee symbol and 800.0, and the struck line shows the symbol and
            // 1000. A missing cost or a zero base shows the Free label and clears the struck
            // price.
            if (course.getCost() != null && course.getCost().getBase() > 0) {
                float discountAmount = (course.getCost().getDiscount() / 100.0F) * course.getCost().getBase();
                float discountedPrice = course.getCost().getBase() - discountAmount;
                String price = getResources().getString(R.string.rupee_symbol) + discountedPrice;
                String originalPrice = getResources().getString(R.string.rupee_symbol) + course.getCost().getBase();
                SpannableString spannableString = new SpannableString(originalPrice);
                // The strike starts at index 1, so the first character, which comes from the rupee
                // symbol string, is not struck.
                spannableString.setSpan(new StrikethroughSpan(), 1, originalPrice.length(), 0);
                finalPriceText.setText(spannableString);
                priceText.setText(price);
            } else {

                priceText.setText(getResources().getString(R.string.Free));
                finalPriceText.setText("");
            }


            setupSections(data.getSections());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on each call, with this activity as the row click listener. An empty
     * section list hides the recycler view.
     */
    private void setupSections(List<StoreDetailStudentData.CourseBean.SectionsBean> sectionBeans) {
        try {
            if (sectionBeans.size() > 0) {
                sectionsRecyclerView.setVisibility(View.VISIBLE);
                sectionsAdapter = new SectionListBuyStudentAdapter(Env.currentActivity, clickListener, sectionBeans);
                sectionsRecyclerView.setAdapter(sectionsAdapter);


            } else {
                sectionsRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full-screen bill dialog, computes the starting payable amount, and wires the
     * promo reveal, the apply/remove toggle, and the confirm and cancel actions.
     */
    private void showBillDialog(StoreStudentV2Data.CoursesBean datum) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle("");

            View view = getLayoutInflater().inflate(R.layout.pop_up_course_bill, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();

            // Set the layout parameters
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the window's current attributes so only width and height change. The window
            // is available because create() has already been called.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            dialog.show();

            Button btnCancel = (MaterialButton) view.findViewById(R.id.btnCancel);
            Button btnOk = (MaterialButton) view.findViewById(R.id.btnOk);

            TextView txtBatchName = view.findViewById(R.id.txtBatchName);
            TextView txtAmount = view.findViewById(R.id.txtAmount);
            totalAmountText = view.findViewById(R.id.txtAmountTotal);
            TextView txtPromo = view.findViewById(R.id.txtPromo);
            applyText = view.findViewById(R.id.txtApply);
            taxLabelText = view.findViewById(R.id.txtTax);
            RelativeLayout rlPromo = view.findViewById(R.id.rlPromo);
            EditText edtCoupen = view.findViewById(R.id.edtCoupen);
            // Coupon input is upper-cased as it is typed.
            edtCoupen.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            taxLayout = view.findViewById(R.id.rlTax);
            taxAmountText = view.findViewById(R.id.txtAmountTax);

            txtBatchName.setText(datum.getName());

            // Cost is read from the activity's course field. From onClick that is the same object
            // as datum.
            float discountAmount = (course.getCost().getDiscount() / 100.0F) * course.getCost().getBase();

            txtAmount.setText("\u20b9 " + course.getCost().getBase());
            // With a discount, the tax row is reused to show it: a base of 1000 at 20 percent
            // shows minus 200.0 and a total of 800.0. Without a discount the row is hidden and the
            // total equals the base.
            if (course.getCost().getDiscount() > 0) {
                taxLayout.setVisibility(View.VISIBLE);
                taxLabelText.setText("Discount");
                taxAmountText.setText("- \u20b9" + discountAmount);
                payableAmount = course.getCost().getBase() - discountAmount;
                totalAmountText.setText("\u20b9" + payableAmount);
            } else {
                taxLayout.setVisibility(View.GONE);
                payableAmount = course.getCost().getBase();
                totalAmountText.setText("\u20b9 " + payableAmount);
            }
            // Rewrites the total set in either branch using the spaced format.
            totalAmountText.setText("\u20b9 " + payableAmount);

            txtPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlPromo.setVisibility(View.VISIBLE);
                    txtPromo.setVisibility(View.GONE);
                }
            });

            applyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeyboard(StoreBuyStudentV2Activity.this, edtCoupen);
                    // The same button toggles between applying and removing, chosen by its current
                    // label. applyCoupon changes the label to "Remove" on success.
                    if (applyText.getText().toString().trim().equalsIgnoreCase("Apply")) {
                        String couponCode = edtCoupen.getText().toString().trim();

                        // An empty code shows a toast; with no connection nothing further happens.
                        // applyCoupon's callbacks dismiss the progress dialog opened here.
                        if (TextUtils.isEmpty(couponCode)) {
                            Util.showToast("Please enter your coupon code");
                            return;
                        } else if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            applyCoupon(couponCode, course.get_id());
                        }
                    } else {
                        // Removing restores the promo link, clears the input and marks the coupon
                        // as unused. couponId keeps its value, but createOrder ignores it while
                        // couponApplied is false.
                        rlPromo.setVisibility(View.GONE);
                        txtPromo.setVisibility(View.VISIBLE);
                        applyText.setText("Apply");
                        edtCoupen.setText("");
                        couponApplied = false;

                        // With a percentage discount, the total is rebuilt from the base. Without
                        // one, the coupon is added back and then couponAmount is zeroed. Example:
                        // a base of 500 with a 100 coupon had a total of 400.0, which returns to
                        // 500.0.
                        if (course.getCost().getDiscount() > 0) {
                            taxLayout.setVisibility(View.VISIBLE);
                            taxLabelText.setText("Discount");
                            float discount = (course.getCost().getDiscount() / 100.0F) * course.getCost().getBase();
                            taxAmountText.setText("- \u20b9" + discount);
                            payableAmount = course.getCost().getBase() - discount;
                            totalAmountText.setText("\u20b9" + payableAmount);
                        } else {
                            taxLayout.setVisibility(View.GONE);
                            payableAmount = payableAmount + couponAmount;
                            totalAmountText.setText("\u20b9 " + payableAmount);
                            couponAmount = 0;
                            taxAmountText.setText("-\u20b9 " + couponAmount);
                        }


                    }
                }
            });


            // Confirm closes the dialog before ordering. The progress dialog shown here is
            // dismissed in createOrder's callbacks.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        createOrder(course.get_id());
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a payment order for the course. It uses the coupon endpoint with
     * couponId when couponApplied is true, and the plain endpoint otherwise.
     */
    private void createOrder(String purchaseId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RazorPayCourseOrderData> call;
        if (couponApplied)
            call = apiInterface.paymentWithCoupon(Config.getJwtToken(), couponId, purchaseId);
        else
            call = apiInterface.doPayment(Config.getJwtToken(), purchaseId);

        call.enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData data = response.body();

                    // A course must be set for anything to happen. A zero or negative payable
                    // amount, for example a coupon of 1000 on a base of 1000, shows the
                    // zero-payable message instead of checkout.
                    if (data != null && course != null) {
                        if (payableAmount > 0) {
                            openRazorpayCheckout(data, payableAmount); // Pass the amount
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.Payable_amount_is_zero), Env.currentActivity);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Fills the checkout options from the server's order. Currency, amount and order id come from
     * the order, contact details come from the user, and the purchase id goes into notes.
     */
    private void openRazorpayCheckout(RazorPayCourseOrderData data, float payableAmount) {
        try {
            Checkout checkout = new Checkout();

            try {
                checkout.setImage(R.mipmap.ic_launcher);
                JSONObject options = new JSONObject();
                options.put("name", Env.currentActivity.getResources().getString(R.string.CoachingName));
                options.put("description", "Course Name: " + course.getName());
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                // The charged amount is the order's amount from the server response, not a value
                // computed on this screen.
                options.put("currency", data.getOrder().getCurrency());
                options.put("amount", data.getOrder().getAmount());
                options.put("order_id", data.getOrder().getId());
                JSONObject prefill = new JSONObject();
                prefill.put("email", data.getUser().getEmail());
                prefill.put("contact", data.getUser().getPhone_number());
                options.put("prefill", prefill);
                JSONObject notes = new JSONObject();
                notes.put("purchase_id", data.getOrder().getNotes().getPurchase_id());
                options.put("notes", notes);
                JSONObject modal = new JSONObject();
                boolean isOptional = false;
                // Tapping outside the checkout does not close it.
                modal.put("backdropclose", isOptional);
                options.put("modal", modal);
                checkout.setFullScreenDisable(true);
                // Results come back through onPaymentSuccess or onPaymentError on this activity.
                checkout.open(this, options);
            } catch (Exception e) {
                // Any error while building the options or opening checkout is shown in a toast
                // with its message.
                Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order id, payment id and signature from the payment data, together with the given
     * purchase id, to the verify endpoint. The response goes to BuyPurchaseCallback, which is
     * given this activity, the payment data and the purchase id.
     */
    final void verifyPayment(final PaymentData data, String purchaseId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        RazorPayVerifyOrderRequest request = new RazorPayVerifyOrderRequest();
        request.setPurchase_id(purchaseId);
        request.setRazorpay_order_id(data.getOrderId());
        request.setRazorpay_payment_id(data.getPaymentId());
        request.setRazorpay_signature(data.getSignature());

        apiInterface.verifyOrder(Config.getJwtToken(), request).enqueue(new BuyPurchaseCallback(this, data, purchaseId));

    }

    @Override
    public void onPaymentSuccess(String orderId, PaymentData data) {
        Util.showSuccessSnackBar(coordinatorLayout, "Payment has been successfully made.", Env.currentActivity);
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            verifyPayment(data, orderId);
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onPaymentError(int errorCode, String errorDescription, PaymentData data) {
        try {
            JSONObject jsonObject = new JSONObject(errorDescription);
            JSONObject errorObject = jsonObject.has("error") ? jsonObject.getJSONObject("error") : null;
            String description = errorObject != null && errorObject.has("description") ? errorObject.getString("description") : "";
            Util.showErrorSnackBar(coordinatorLayout, description, Env.currentActivity);
            // Clears the coupon flag, then re-fetches the course. The content screen opens only if
            // the server already reports the course as purchased.
            couponApplied = false;
            if (Util.hasInternet(Env.currentActivity)) {
                openPurchasedCourse();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same request as loadCourseDetails, but on code 200 it checks the response's
     * purchased flag. If the flag is set it opens the content screen for result with request code
     * 110; otherwise it shows a retry snackbar.
     */
    private void openPurchasedCourse() {
        skeletonScreen = Skeleton.bind(mainLayout).load(R.layout.item_class_details_skeleton).show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreDetailStudentData> call = apiInterface.storeDetailsTeacherV2(Config.getJwtToken(), course.get_id());
        call.enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            if (data.isPurchased()) {
                                Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                                intent.putExtra("data", course);
                                intent.putExtra("isFree", false);
                                intent.putExtra("isBuy", true);
                                startActivityForResult(intent, 110);
                                Util.startAct(Env.currentActivity);

                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                            }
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

            @Override
            public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 105) {
            setResult(104);
            this.finish();
        }
    }


    /**
     * Validates the entered code for this course with the server. A code other than 200 shows the
     * server's err text. A failed call or an empty response shows a server error snackbar.
     */
    private void applyCoupon(String couponCode, String courseId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<CouponData> call = apiInterface.applyCoupan(Config.getJwtToken(), couponCode, courseId);
        call.enqueue(new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null && response.isSuccessful()) {
                        CouponData data = response.body();
                        if (data != null && response.isSuccessful()) {
                            if (data.getCode() == 200) {
                                Toast.makeText(Env.currentActivity, "Coupon Applied", Toast.LENGTH_LONG).show();
                                couponApplied = true;
                                couponAmount = data.getCoupon().getAmount();
                                couponId = data.getCoupon().get_id();
                                // The total is computed from the base, so the coupon replaces any
                                // percentage discount rather than adding to it. Example: a base of
                                // 1000 with a 150 coupon gives 850.0.
                                payableAmount = course.getCost().getBase() - couponAmount;
                                taxLayout.setVisibility(View.VISIBLE);
                                taxLabelText.setText("Coupon Discount");
                                taxAmountText.setText("-\u20b9 " + couponAmount);
                                totalAmountText.setText("\u20b9 " + payableAmount);
                                applyText.setText("Remove");
                            } else {
                                Toast.makeText(Env.currentActivity, data.getErr(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();

            }
        });
    }


}
