/*
 * A teacher screen that lists the students of one batch, split into those enrolled in the paid
 * subscription and those not yet added, and lets the teacher grant a single month of access to a
 * student. onCreate reads the batch id, batch name and payment plan from the intent, then
 * initViews wires the search view, filter chips and list. When the device is online, initViews
 * shows a skeleton placeholder and requests the students through BatchViewModel.
 * onPaidSubStudentsLoaded rebuilds allStudents, which the chip filters and the search query copy
 * into visibleStudents, the list the adapter displays. A click on a row opens
 * showSubscriptionDialog, whose confirm button sends one month and year through
 * addStudentSubscription, and a successful reply reloads the list.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.PaidSubStudentsAdapter;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Also serves as the click listener for its own buttons and for the adapter rows, so every click
 * goes through onClick at the bottom.
 */
public class ManageSubcriptionStudentActivity extends BaseActivity {
    private ImageButton backButton;
    private View.OnClickListener clickListener;
    /**
     * Replaced on every successful load, but each instance is built on the same visibleStudents
     * list.
     */
    private PaidSubStudentsAdapter adapter;
    private RecyclerView recyclerView;
    private ImageButton searchButton;
    private LinearLayoutManager layoutManager;
    private SearchView searchView;
    private Toolbar toolbar;
    private FloatingActionButton createFab;
    private TextView noStudentsText;
    private Chip allChip, batchChip, notBatchChip;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    /**
     * Full result of the last successful load, with enrolled students first and not-added students
     * after them; filters and search read from it and never change it.
     */
    private ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>();
    /**
     * The list instance the adapter holds; filters clear and refill it in place and then notify
     * the adapter, so assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<StudentData.StudentsBean> visibleStudents = new ArrayList<>();
    /**
     * Empty strings stand in when the intent lacks the extras.
     */
    private String batchId = "", batchName = "";

    private Set<String> selectedStudentIds = new HashSet<>();
    private Set<String> previouslyEnrolledStudentIds = new HashSet<>();
    /**
     * Payment plan of the batch, whose monthly entries become the selectable months in the dialog;
     * null when the intent has no such extra.
     */
    private ClassDetailsData.BatchBean.PaymentsBean paymentsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";
        paymentsBean = getIntent().hasExtra("paymentsBean") ? (ClassDetailsData.BatchBean.PaymentsBean) getIntent().getSerializableExtra("paymentsBean") : null;
        // The extras are read before the layout is set, so initViews can use batchId when it
        // starts the first load.
        setContentView(R.layout.activity_manage_paid_student);
        // onCreate already runs on the UI thread, and runOnUiThread runs the action at once in
        // that case, so initViews finishes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    // handles the manage student API response
    private void onStudentManaged(GenericData response) {
        // Closes the progress dialog that the confirm button opened before the request.
        Util.dismissProDialog();
        // Only a non-null reply with code 200 counts as success; the list is then fetched again so
        // the granted student's months and enrolled state come from the server.
        if (response != null && response.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);
            loadPaidSubStudents();
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    // handles the subscription students API response
    private void onPaidSubStudentsLoaded(PaidSubStudentData response) {
        // The skeleton is hidden first, so it also goes away when the reply is an error.
        skeletonScreen.hide();
        if (response != null && response.getCode() == 200) {
            // The list is shown when either group has entries; only when both are null or empty
            // does the screen fall back to the no-students text.
            if ((response.getNot_added() != null && response.getNot_added().size() > 0) || (response.getEnrollments() != null && response.getEnrollments().size() > 0)) {
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noStudentsText.setVisibility(View.GONE);
                // Both lists are cleared before the rebuild so a reload after a grant does not
                // duplicate rows.
                visibleStudents.clear();
                allStudents.clear();
                // Enrolled students are flagged with select true and keep their sub entries for
                // the dialog, while not-added students get select false and no sub. For example, 2
                // enrollments and 3 not_added entries give 5 students, and only the first 2 are
                // flagged.
                if (response.getEnrollments() != null && response.getEnrollments().size() > 0) {
                    for (PaidSubStudentData.EnrollmentsBean enrollmentsBean : response.getEnrollments()) {

                        StudentData.StudentsBean student = new StudentData.StudentsBean();
                        student.set_id(enrollmentsBean.getStudent_id().get_id());
                        student.setName(enrollmentsBean.getStudent_id().getName());
                        student.setProfileimage(enrollmentsBean.getStudent_id().getProfileimage());
                        student.setPhone_number(enrollmentsBean.getStudent_id().getPhone_number());
                        student.setSelect(true);
                        student.setSub(enrollmentsBean.getSub());
                        allStudents.add(student);
                    }
                }

                if (response.getNot_added() != null && response.getNot_added().size() > 0) {
                    for (PaidSubStudentData.NotAddedBean notAddedBean : response.getNot_added()) {
                        StudentData.StudentsBean student = new StudentData.StudentsBean();
                        student.set_id(notAddedBean.get_id());
                        student.setName(notAddedBean.getName());
                        student.setProfileimage(notAddedBean.getProfileimage());
                        student.setPhone_number(notAddedBean.getPhone_number());
                        student.setSelect(false);
                        allStudents.add(student);
                    }
                }

                visibleStudents.addAll(allStudents);
                // The new adapter wraps the same visibleStudents instance, so later in-place
                // filtering still reaches it.
                adapter = new PaidSubStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
                recyclerView.setAdapter(adapter);
            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noStudentsText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_fount_in_your_batch), Env.currentActivity);
            }
        } else {
            // Covers both a null reply and any code other than 200.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    // method to check if list is empty or not
    private void updateEmptyState(List<StudentData.StudentsBean> listCount) {
        try {
            if (listCount.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noStudentsText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noStudentsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen dialog with one row per monthly entry of paymentsBean. Months the
     * student already holds are marked and their checkbox is hidden. The remaining checkboxes act
     * as a single choice by writing an enable flag onto the shared MonthlyBean objects. The
     * confirm button then reads those flags to pick the month to send.
     */
    private void showSubscriptionDialog(StudentData.StudentsBean studentData) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View customLayout = inflater.inflate(R.layout.pop_up_student_sub, null);
            builder.setView(customLayout);
            final AlertDialog dialog = builder.create();
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The window attributes are copied and widened to MATCH_PARENT before show so the
            // dialog fills the screen.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            MaterialButton btnNo = customLayout.findViewById(R.id.btnCancel);
            MaterialButton btnYes = customLayout.findViewById(R.id.btnOk);
            TextView txt_warning = customLayout.findViewById(R.id.txtWarning);
            TextView txtTitle = customLayout.findViewById(R.id.txtTitle);
            final LinearLayout llMonthlyPayment = customLayout.findViewById(R.id.llMonthPayment);

            // The message embeds the student's name and the batch name read from the intent.
            txtTitle.setText("Please select the months that you want to\ngive access to " + studentData.getName() + " in " + batchName);
            btnYes.setVisibility(View.VISIBLE);
            // With a null or empty monthly list no rows are added and the month container is not
            // made visible.
            if (paymentsBean.getMonthly() != null && paymentsBean.getMonthly().size() > 0) {
                for (ClassDetailsData.BatchBean.PaymentsBean.MonthlyBean monthlyBean : paymentsBean.getMonthly()) {

                    final View monthlyPaymentListView = getLayoutInflater().inflate(R.layout.item_monthly_payment_list, null);
                    CheckBox chBox = monthlyPaymentListView.findViewById(R.id.chBox);
                    TextView txt_name = monthlyPaymentListView.findViewById(R.id.txtName);
                    TextView txt_details = monthlyPaymentListView.findViewById(R.id.txtDetails);
                    // A plan month counts as already held when a sub entry has the same month and
                    // year.
                    if (studentData.getSub() != null) {
                        for (PaidSubStudentData.EnrollmentsBean.SubBean subBean : studentData.getSub()) {
                            if (subBean.getMonth() == monthlyBean.getMonth() && subBean.getYear() == monthlyBean.getYear()) {
                                // The added case is checked before the purchased case; the added
                                // date is converted from the ISO-style UTC pattern into a day,
                                // short month and year text.
                                if (subBean.isAdded()) {
                                    String string = "Mr. " + subBean.getAdded_by().getName() + " gave access on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", subBean.getAdded_at());
                                    SpannableString spannableString = new SpannableString(string);
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                    txt_details.setText(spannableString);

                                } else if (subBean.isPurchased()) {
                                    String string = "Purchased on";
                                    SpannableString spannableString = new SpannableString(string);
                                    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                                    txt_details.setText(spannableString);
                                }
                                // Any matching sub entry hides the checkbox, whatever its flags,
                                // so a held month cannot be picked again; INVISIBLE keeps the
                                // row's layout width.
                                chBox.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    txt_name.setText(Util.getMonthName(monthlyBean.getMonth()) + " " + monthlyBean.getYear());
                    // The row is tagged with its MonthlyBean so the checkbox listener can tell the
                    // rows apart by id.
                    monthlyPaymentListView.setTag(monthlyBean);
                    chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Scans every row. The row whose bean id equals this checkbox's bean
                            // takes the new state and its enable flag. When a box is checked,
                            // every other row is unchecked and disabled. Unchecking another box
                            // fires that box's own listener with false, which only clears its own
                            // flag. For example, checking March while February is checked leaves
                            // only March enabled.
                            int childCount = llMonthlyPayment.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View v = llMonthlyPayment.getChildAt(i);
                                MaterialCheckBox chBox1 = v.findViewById(R.id.chBox);
                                ClassDetailsData.BatchBean.PaymentsBean.MonthlyBean monthlyBean1 = (ClassDetailsData.BatchBean.PaymentsBean.MonthlyBean) v.getTag();
                                if (monthlyBean.get_id().equalsIgnoreCase(monthlyBean1.get_id())) {
                                    chBox1.setChecked(isChecked);
                                    if (isChecked) {
                                        monthlyBean1.setEnable(true);
                                        txt_warning.setVisibility(View.VISIBLE);
                                    } else {
                                        monthlyBean1.setEnable(false);
                                        txt_warning.setVisibility(View.VISIBLE);
                                    }
                                } else if (isChecked) {
                                    chBox1.setChecked(false);
                                    monthlyBean1.setEnable(false);
                                    txt_warning.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    // Each row spans the container width, with a top margin of 40 pixels below the
                    // row above it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(1, 40, 0, 0);
                    llMonthlyPayment.addView(monthlyPaymentListView, layoutParams);
                }
                llMonthlyPayment.setVisibility(View.VISIBLE);
            }
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Util.showProDialog(Env.currentActivity);
                    // Zero for both values means nothing was chosen. The loop keeps the last
                    // enabled bean, and the checkbox listener leaves at most one row checked.
                    int month = 0, year = 0;
                    // The enable flags live on the paymentsBean objects rather than on the dialog,
                    // so they are what this loop inspects.
                    for (ClassDetailsData.BatchBean.PaymentsBean.MonthlyBean monthlyBean : paymentsBean.getMonthly()) {
                        if (monthlyBean.isEnable()) {
                            month = monthlyBean.getMonth();
                            year = monthlyBean.getYear();
                        }
                    }
                    // The progress dialog was already shown above, so it is dismissed here before
                    // the error message appears.
                    if (month == 0 && year == 0) {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, "Please select month do you want to add", Env.currentActivity);
                    } else {
                        addStudentSubscription(studentData, month, year);
                    }
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // call manage student subscription
    private void addStudentSubscription(StudentData.StudentsBean studentData, int month, int year) {
        try {
            // When offline, the progress dialog opened by the confirm button is closed here,
            // because onStudentManaged will not run.
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                ManageStudentRequest request = new ManageStudentRequest();
                request.setBatch_id(batchId);
                ArrayList<StudentIdData> allStudentIds = new ArrayList<>();
                StudentIdData studentIdData = new StudentIdData();
                studentIdData.setId(studentData.get_id());
                studentIdData.setMonth(month);
                studentIdData.setYear(year);
                allStudentIds.add(studentIdData);
                request.setAdd(allStudentIds);
                // The observer is bound to this activity's lifecycle, so the reply is handled only
                // while the screen is active.
                viewModel.manageStudentServer(request).observe(ManageSubcriptionStudentActivity.this, genericData -> onStudentManaged(genericData));
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request also closes the progress dialog.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    // call get Subscription API
    private void loadPaidSubStudents() {
        try {

            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                viewModel.getPaidSubStudents(batchId).observe(ManageSubcriptionStudentActivity.this, paidSubStudentData -> onPaidSubStudentsLoaded(paidSubStudentData));
            } else {
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the first chip with the primary colour and white text, and resets the other two
     * to a white background with grey text.
     */
    private void selectChip(Chip chipOne, Chip chipTwo, Chip ChipThree) {
        try {
            chipOne.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            chipOne.setTextColor(getResources().getColor(R.color.white));

            chipTwo.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chipTwo.setTextColor(getResources().getColor(R.color.material_grey800));

            ChipThree.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            ChipThree.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the screen. The activity is set as the row click listener, the adapter is attached to
     * the still empty visibleStudents list, and the chip, search and close listeners are
     * registered. The first load starts only when the device is online.
     */
    private void initViews() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            noStudentsText = findViewById(R.id.txtNoChat);
            ChipGroup chipGroup = findViewById(R.id.chipGroup);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            notBatchChip = findViewById(R.id.chipNotBatch);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            createFab = findViewById(R.id.fbCreateNew);
            createFab.setOnClickListener(this::onClick);
            toolbar.setTitle("Add/Edit Students");
            searchView = findViewById(R.id.searchView);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // An adapter is attached before any data arrives so the skeleton below has one to
            // wrap.
            adapter = new PaidSubStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
            recyclerView.setAdapter(adapter);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    // Each case resets the search query before clearing visibleStudents, so
                    // anything the query listener refills is discarded and the chip's filter
                    // decides the list.
                    switch (checkedId) {
                        case R.id.chipAll:
                            selectChip(allChip, batchChip, notBatchChip);
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            // When no students are loaded, the case only clears visibleStudents.
                            if (allStudents != null && allStudents.size() > 0) {
                                visibleStudents.addAll(allStudents);
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipBatch:
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            selectChip(batchChip, allChip, notBatchChip);
                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    // select is true only for students built from enrollments, so
                                    // this chip shows the enrolled group.
                                    if (studentsBean.isSelect()) {
                                        visibleStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipNotBatch:
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            selectChip(notBatchChip, allChip, batchChip);
                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    // Students built from not_added carry select false, so this
                                    // chip shows the students not yet enrolled.
                                    if (!studentsBean.isSelect()) {
                                        visibleStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });

            // Closing the search brings back the back and search buttons and restores all
            // students, whatever chip is highlighted. Returning false leaves SearchView's own
            // close handling in place.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    visibleStudents.clear();
                    visibleStudents.addAll(allStudents);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(ManageSubcriptionStudentActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    visibleStudents.clear();

                    for (StudentData.StudentsBean student : allStudents) {
                        if (!TextUtils.isEmpty(student.getPhone_number())) {
                            if (student.getName().toLowerCase().trim().contains(newText.toLowerCase()) || student.getPhone_number().toLowerCase().trim().contains(newText.toLowerCase())) {
                                visibleStudents.add(student);
                            }
                        } else {
                            if (student.getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                                visibleStudents.add(student);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            // The skeleton is created only here, over the adapter, and onPaidSubStudentsLoaded
            // hides it when the reply arrives.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
                loadPaidSubStudents();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the back and search buttons while the search view is open; setIconified(false)
            // expands the view for typing.
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.rel_new:
                // Expects the clicked row's tag to be its StudentsBean, which the dialog needs for
                // the name and held months.
                StudentData.StudentsBean studentsBean = (StudentData.StudentsBean) v.getTag();
                showSubscriptionDialog(studentsBean);
                break;
            default:
        }

    }
}
