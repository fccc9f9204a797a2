/*
 * Shows one batch's details to a teacher. It reads the batch id from the launching intent, covers
 * the layout with a skeleton placeholder, and observes BatchViewModel.getClassDetail; a response
 * with code 200 then fills the screen. The batch's payment type (priv, ot/sub or free) decides
 * which count rows are visible and which students screen a tap opens. Child screens, except the
 * request list, are started with request code 111, and their result codes drive onActivityResult.
 * classDetails keeps the last shown response for the click handlers.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.views.activity.notification.NotificationTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class ClassDetailTeacherActivity extends BaseActivity {
    private ImageButton backButton, editButton;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout mainLayout, teachersLayout;
    private Toolbar toolbar;
    private TextView batchNameView, descriptionView, dateView, studentCountView, blockCountView, typeView,
            requestCountView, paymentCountView;
    private LinearLayoutCompat blockLayout, paymentLayout, requestLayout, studentsLayout;
    private MaterialButton rightButton, blockButton, paymentButton;
    /**
     * Stays empty when the intent has no "batch_id"; it is still passed as is to the view model
     * and to child screens.
     */
    private String batchId = "";
    private DisplayImageOptions imageOptions;
    /**
     * Created only on the online path of loadClassDetails, which is also the only place the
     * observer calling onClassDetailLoaded is registered, so it is set whenever that callback
     * runs.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * Null until a response with code 200 reaches showClassDetails; the edit, student, block and
     * payment handlers in onClick read it.
     */
    private ClassDetailsData classDetails = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";

        setContentView(R.layout.activity_class_detail_teacher);

        // onCreate runs on the main thread, so runOnUiThread calls initViews at once, after
        // setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Binds the views, sends every click to onClick and sets the toolbar title, then starts the
     * load. If any step throws, the exception is only printed, and loadClassDetails is skipped
     * when the throw comes before it.
     */
    private void initViews() {
        try {
            // Shared by every teacher avatar: images are cached in memory and on disk, and EXIF
            // orientation is applied.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();

            blockCountView = findViewById(R.id.txtBlock);
            backButton = findViewById(R.id.imbBack);
            blockButton = findViewById(R.id.imvRightBlock);
            paymentButton = findViewById(R.id.imvRightPayemnt);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            descriptionView = findViewById(R.id.txtDescription);
            editButton = findViewById(R.id.imbEdit);
            mainLayout = findViewById(R.id.rlMain);
            blockLayout = findViewById(R.id.llBlock);
            rightButton = findViewById(R.id.imvRight);
            teachersLayout = findViewById(R.id.llTeachers);
            paymentLayout = findViewById(R.id.llMonthPayment);
            requestLayout = findViewById(R.id.llRequest);
            studentsLayout = findViewById(R.id.llStudents);
            batchNameView = findViewById(R.id.txtBatchName);
            studentCountView = findViewById(R.id.txtStudentCount);
            requestCountView = findViewById(R.id.txtRequestCount);
            paymentCountView = findViewById(R.id.txtPaymentCount);
            dateView = findViewById(R.id.txtDate);
            typeView = findViewById(R.id.txtType);

            // onClick tells these nine views apart by id, so every id set here needs a matching
            // case there.
            backButton.setOnClickListener(this::onClick);
            editButton.setOnClickListener(this::onClick);
            studentsLayout.setOnClickListener(this::onClick);
            requestLayout.setOnClickListener(this::onClick);
            paymentLayout.setOnClickListener(this::onClick);
            blockLayout.setOnClickListener(this::onClick);
            rightButton.setOnClickListener(this::onClick);
            blockButton.setOnClickListener(this::onClick);
            paymentButton.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.classes));

            // Called last because the skeleton binds to mainLayout and the result handler writes
            // to the views bound above.
            loadClassDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skeleton is hidden on every emission. A null response or a code other than 200 leaves
     * the screen unfilled and shows a server-error snackbar.
     */
    private void onClassDetailLoaded(ClassDetailsData classDetailsData) {
        skeletonScreen.hide();
        if (classDetailsData != null && classDetailsData.getCode() == 200) {
            showClassDetails(classDetailsData);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Stores the response and fills the screen. An exception partway is only printed, so the
     * fields set before it stay filled.
     */
    private void showClassDetails(ClassDetailsData classDetailsData) {
        try {
            classDetails = classDetailsData;
            batchNameView.setText(classDetailsData.getBatch().getName());

            // An empty description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(classDetailsData.getBatch().getDescription())) {
                descriptionView.setText(classDetailsData.getBatch().getDescription());
            }

            // Picks the visible count rows by payment type. A missing or unknown type matches no
            // case, so row visibility and the type label keep their layout values.
            if (classDetailsData.getBatch().getPayments() != null &&
                    !TextUtils.isEmpty(classDetailsData.getBatch().getPayments().getType())) {
                switch (classDetailsData.getBatch().getPayments().getType()) {
                    // Private batches show the pending-request row, filled with the size of the
                    // pending request list.
                    case "priv":
                        typeView.setText("Private");
                        paymentLayout.setVisibility(View.GONE);
                        blockLayout.setVisibility(View.GONE);
                        requestLayout.setVisibility(View.VISIBLE);
                        studentsLayout.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);

                        requestCountView.setText("" + classDetailsData.getPending_requests().size());
                        break;
                    // One-time and subscription batches share the "Paid" label and show the
                    // purchase count.
                    case "ot":
                    case "sub":
                        typeView.setText("Paid");
                        paymentLayout.setVisibility(View.VISIBLE);
                        requestLayout.setVisibility(View.GONE);
                        blockLayout.setVisibility(View.GONE);
                        studentsLayout.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                        paymentCountView.setText("" + classDetailsData.getPurchases());
                        break;
                    // Free batches show the blocked-student count in place of payments or
                    // requests.
                    case "free":
                        typeView.setText("Free");
                        paymentLayout.setVisibility(View.GONE);
                        requestLayout.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                        studentsLayout.setVisibility(View.VISIBLE);
                        blockLayout.setVisibility(View.VISIBLE);
                        blockCountView.setText("" + classDetailsData.getBlocked());
                        break;
                }
            }

            // The enrollment count is shown for every payment type.
            studentCountView.setText("" + classDetailsData.getEnrollments());

            // The start instant, parsed with the same pattern, is compared to now. A future start
            // shows "Starts from:", and a past or current one shows "Started on:". Either way the
            // date is shown as day and short month name.
            if (!TextUtils.isEmpty(classDetailsData.getBatch().getStart_date())) {
                if (Util.convertDateTimeToMilliSeconds(classDetailsData.getBatch().getStart_date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        > System.currentTimeMillis()) {
                    dateView.setText("Starts from: " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM",
                            classDetailsData.getBatch().getStart_date()));
                } else {
                    dateView.setText("Started on: " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM",
                            classDetailsData.getBatch().getStart_date()));
                }
            }

            // Inflates one row per teacher with name and avatar and appends it to teachersLayout.
            // The container is made visible only when the list has at least one teacher.
            if (classDetailsData.getBatch().getTeachers() != null
                    && classDetailsData.getBatch().getTeachers().size() > 0) {
                for (ClassDetailsData.BatchBean.TeachersBean teacher
                        : classDetailsData.getBatch().getTeachers()) {
                    View view = getLayoutInflater().inflate(R.layout.item_teacher_list, null);
                    CircleImageView profileView = view.findViewById(R.id.civProfileImage);
                    TextView nameView = view.findViewById(R.id.txtName);

                    nameView.setText(teacher.getName());
                    // The avatar address is a fixed base address followed by the teacher's
                    // profileimage path.
                    ImageLoader.getInstance().displayImage("https://api.example/" + teacher.getProfileimage(), profileView, imageOptions);

                    teachersLayout.addView(view);
                }
                teachersLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a connection, it shows the skeleton and subscribes to the batch details tied to this
     * activity's lifecycle. Without one, it dismisses the progress dialog and shows a toast, so no
     * skeleton is made and nothing loads. Exceptions also dismiss the dialog.
     */
    private void loadClassDetails() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(mainLayout)
                        .load(R.layout.item_class_details_skeleton)
                        .show();
                // ViewModelProviders.of(this) scopes the model to this activity, so the same
                // instance is returned across configuration changes.
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                model.getClassDetail(batchId).observe(this,
                        batchModel -> onClassDetailLoaded(batchModel));
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Acts on the result code alone, whatever the request code. 105 closes this screen too and
     * passes 105 up to its caller, for example when the edit screen finishes through
     * FinishWithResult. 103 and 104 update the student and blocked counts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 105) {
            setResult(105);
            finish();
            Util.endAct(Env.currentActivity);
        } else if (resultCode == 103) {
            // A missing "size" becomes -1 and leaves the count as it was. A size of 0 still shows
            // "0".
            int size = data.hasExtra("size") ? data.getIntExtra("size", -1) : -1;
            if (size > -1) {
                studentCountView.setText("" + size);
            }
        } else if (resultCode == 104) {
            int size = data.hasExtra("size") ? data.getIntExtra("size", -1) : -1;
            if (size > -1) {
                blockCountView.setText("" + size);
            }
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * 110, the same code the back button sends.
     */
    @Override
    public void onBackPressed() {
        setResult(110);
        super.onBackPressed();
    }

    /**
     * Dispatches clicks by view id; each row and its arrow button share one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                setResult(110);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbEdit:
                // Editing is allowed only with the batch edit/create flag or the admin flag. The
                // loaded details go to EditBatchV2Activity as the "data" extra.
                if (Config.getIsBatchesEditCreate() || Config.getIsAdmin()) {
                    Intent createIntent = new Intent(Env.currentActivity, EditBatchV2Activity.class);
                    createIntent.putExtra("data", classDetails);
                    startActivityForResult(createIntent, 111);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.llStudents:
            case R.id.imvRight:
                // The students screen is chosen by payment type, ignoring case. Only the
                // subscription screen also receives the payments bean, and a type matching none of
                // the four opens nothing.
                if (classDetails.getBatch().getPayments().getType().equalsIgnoreCase("priv")) {
                    Intent stdIntent = new Intent(Env.currentActivity, PrivateBatchStudentsActivity.class);
                    stdIntent.putExtra("batch_id", batchId);
                    stdIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    startActivityForResult(stdIntent, 111);
                    Util.startAct(Env.currentActivity);
                } else if (classDetails.getBatch().getPayments().getType().equalsIgnoreCase("ot")) {
                    Intent stdIntent = new Intent(Env.currentActivity, PaidBatchStudentsActivity.class);
                    stdIntent.putExtra("batch_id", batchId);
                    stdIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    startActivityForResult(stdIntent, 111);
                    Util.startAct(Env.currentActivity);
                } else if (classDetails.getBatch().getPayments().getType().equalsIgnoreCase("sub")) {
                    Intent stdIntent = new Intent(Env.currentActivity, PaidSubcriptionBatchStudentsActivity.class);
                    stdIntent.putExtra("batch_id", batchId);
                    stdIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    stdIntent.putExtra("paymentsBean", classDetails.getBatch().getPayments());
                    startActivityForResult(stdIntent, 111);
                    Util.startAct(Env.currentActivity);
                } else if (classDetails.getBatch().getPayments().getType().equalsIgnoreCase("free")) {
                    Intent stdIntent = new Intent(Env.currentActivity, FreeBatchStudentsActivity.class);
                    stdIntent.putExtra("batch_id", batchId);
                    stdIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    startActivityForResult(stdIntent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.llRequest:
                // The request list is opened without a result code, and this screen closes right
                // after.
                startActivity(new Intent(Env.currentActivity, NotificationTeacherActivity.class));
                Util.startAct(Env.currentActivity);
                finish();
                break;
            case R.id.llBlock:
            case R.id.imvRightBlock:
                // The blocked list opens only when at least one student is blocked; a count of 0
                // makes the tap do nothing.
                if (classDetails.getBlocked() > 0) {
                    Intent blockIntent = new Intent(Env.currentActivity, FreeBatchBlockStudentsActivity.class);
                    blockIntent.putExtra("batch_id", batchId);
                    blockIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    startActivityForResult(blockIntent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.llMonthPayment:
            case R.id.imvRightPayemnt:
                // The purchase list likewise opens only when there is at least one purchase.
                if (classDetails.getPurchases() > 0) {
                    Intent purchaseIntent = new Intent(Env.currentActivity, PaidPurchaseStudentsActivity.class);
                    purchaseIntent.putExtra("batch_id", batchId);
                    purchaseIntent.putExtra("batch_name", classDetails.getBatch().getName());
                    startActivityForResult(purchaseIntent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
        }
    }
}
