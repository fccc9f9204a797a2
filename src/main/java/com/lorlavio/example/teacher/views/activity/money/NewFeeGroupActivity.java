/*
 * Collects a fee group's name, a list of dated installments and a set of students, then submits
 * them as one NewFeeGroupRequest through FeeViewModel. initViews puts one row in the installment
 * list and hands that list to MonthInstallmentAdapter. onClick then adds or removes rows in that
 * same list and notifies the adapter. Students are picked in ManageFeeStudentsActivity, which is
 * started for a result, and onActivityResult replaces selectedStudents with the returned list.
 * Pressing create checks connectivity, createGroup validates input and builds the request, and
 * onGroupCreated closes the screen with result 105 on a 200 response.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.fee.MonthInstallmentAdapter;
import com.lorlavio.example.teacher.dao.FeeInstallments;
import com.lorlavio.example.teacher.dao.MonthInstallmentData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.teacher.model.FeeViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class NewFeeGroupActivity extends BaseActivity {

    /**
     * Students returned from ManageFeeStudentsActivity. The same list is sent to that screen as
     * the "data" extra when it is opened, and only each entry's getId() goes into the request.
     */
    ArrayList<StudentIdData> selectedStudents = new ArrayList<>();
    private ImageButton backButton;
    private TextView studentCountText;
    private FloatingActionButton createButton;
    private LinearLayoutCompat studentsLayout;
    private EditText nameEditText;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Set to this activity in initViews and passed to MonthInstallmentAdapter. onClick handles
     * R.id.imvDelete, which no view in this class is wired to directly.
     */
    private View.OnClickListener clickListener;
    private MonthInstallmentAdapter adapter;
    /**
     * Installment rows shown by the adapter. It holds one row after initViews, onClick appends and
     * removes rows here, and createGroup converts each row into a FeeInstallments.
     */
    private ArrayList<MonthInstallmentData> installments = new ArrayList<>();
    private MaterialButton addButton;
    private Toolbar toolbar;

    /**
     * Validates in a fixed order: name, then installments, then students. It stops at the first
     * failure with a snackbar, before the progress dialog is shown. Only when all three pass does
     * it show the dialog, build the request and subscribe to the create call; onGroupCreated
     * dismisses the dialog.
     */
    private void createGroup() {
        try {
            // Because the text is trimmed, a name made only of spaces counts as empty.
            String feeGroupName = nameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(feeGroupName)) {
                Util.showErrorSnackBar(coordinatorLayout, "Please enter group name", Env.currentActivity);
                return;
            }
            // The list starts with one row, so this check fails only after every row has been
            // deleted through the imvDelete click.
            if (installments.size() < 1) {
                Util.showErrorSnackBar(coordinatorLayout, "Please select installments", Env.currentActivity);
                return;
            }
            if (selectedStudents.size() < 1) {
                Util.showErrorSnackBar(coordinatorLayout, "Please add students in this group", Env.currentActivity);
                return;
            }

            Util.showProDialog(Env.currentActivity);

            NewFeeGroupRequest request = new NewFeeGroupRequest();
            request.setName(feeGroupName);

            List<String> students = new ArrayList<>();
            // Only IDs are sent. For example, three selected students give the request a
            // three-element list of their getId() values in list order.
            for (StudentIdData data : selectedStudents) {
                students.add(data.getId());
            }
            request.setStudents(students);

            List<FeeInstallments> installmentsData = new ArrayList<>();
            for (MonthInstallmentData installmentData : installments) {
                FeeInstallments data = new FeeInstallments();
                // The amount is sent as text via String.valueOf. The date is stored in dd/MM/yyyy
                // form, as set by getCurrentDate, and Util.changeDateFormatUTC rewrites it into
                // the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern.
                data.setAmount(String.valueOf(installmentData.getAmount()));
                String formattedDate = Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", installmentData.getDate());
                data.setDue_date(formattedDate);
                installmentsData.add(data);
            }
            request.setInstallments(installmentsData);

            // ViewModelProviders returns the FeeViewModel scoped to this activity, so repeated
            // create taps reuse one instance, and init() runs before createNewGroup on every tap.
            // The result is observed with this activity as lifecycle owner and handed to
            // onGroupCreated.
            FeeViewModel feeViewModel = ViewModelProviders.of(this).get(FeeViewModel.class);
            feeViewModel.init();
            feeViewModel.createNewGroup(request).observe(this, this::onGroupCreated);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, sets up the list, adds the first installment row and registers this
     * activity as click listener for the back, students, add and create views. It must finish
     * before any handler runs, since every handler uses the fields assigned here.
     */
    private void initViews() {
        try {
            clickListener = this;

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("New Fee Group");

            createButton = findViewById(R.id.fbCreateNew);
            studentCountText = findViewById(R.id.txtStudentCount);
            backButton = findViewById(R.id.imbBack);
            studentsLayout = findViewById(R.id.llStudents);
            nameEditText = findViewById(R.id.txtName);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            addButton = findViewById(R.id.mbAdd);
            recyclerView = findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);

            // The first row has today's date in dd/MM/yyyy, amount 0 and count 1, so the form
            // opens with one installment and counting starts at 1.
            MonthInstallmentData monthInstallmentData = new MonthInstallmentData();
            monthInstallmentData.setDate(Util.getCurrentDate("dd/MM/yyyy"));
            monthInstallmentData.setAmount(0);
            monthInstallmentData.setCount(1);
            installments.add(monthInstallmentData);

            // The adapter is built over the installments field. onClick changes that list in place
            // and then calls notifyDataSetChanged.
            adapter = new MonthInstallmentAdapter(Env.currentActivity, installments, clickListener);
            recyclerView.setAdapter(adapter);

            backButton.setOnClickListener(this);
            studentsLayout.setOnClickListener(this);
            addButton.setOnClickListener(this);
            createButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog shown by createGroup is dismissed first, whatever the result. A null
     * result shows the server_error_try string. A result with code 200 shows a success snackbar
     * and posts FinishRunnable 1500 ms later, which sets result 105 and finishes.
     */
    private void onGroupCreated(GenericData genericData) {
        Util.dismissProDialog();
        if (genericData != null) {
            if (genericData.getCode() == 200) {
                Util.showSuccessSnackBar(coordinatorLayout, "Group Created", Env.currentActivity);
                new Handler().postDelayed(new FinishRunnable(this), 1500);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 111. A 105 result with a "data" extra
        // replaces selectedStudents with the returned serializable list, and the count text shows
        // its size, e.g. "4" for four students.
        if (resultCode == 105) {
            if (data != null) {
                if (data.hasExtra("data")) {
                    selectedStudents = (ArrayList) data.getSerializableExtra("data");
                } else {
                    selectedStudents = null;
                }
                studentCountText.setText("" + selectedStudents.size());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llStudents:
                Intent intent = new Intent(Env.currentActivity, ManageFeeStudentsActivity.class);
                // The picker gets the selected batch ID and name from Config and the current
                // selection under "data". It is started with request code 111, and Util.startAct
                // runs after it is started.
                intent.putExtra("batch_id", Config.getSelectedBatchId());
                intent.putExtra("batch_name", Config.getSelectedBatchName());
                intent.putExtra("data", selectedStudents);
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imvDelete:
                // The view's tag must hold an Integer row index. It is unboxed, that row is
                // removed from installments, and the adapter is refreshed.
                int position = (int) view.getTag();
                installments.remove(position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.mbAdd:
                MonthInstallmentData monthInstallmentData = new MonthInstallmentData();
                monthInstallmentData.setDate(Util.getCurrentDate("dd/MM/yyyy"));
                monthInstallmentData.setAmount(0);
                // A new row's count is the list size plus one; e.g. with two rows present it gets
                // 3. Its date defaults to today and its amount to 0.
                monthInstallmentData.setCount(installments.size() + 1);
                installments.add(monthInstallmentData);
                adapter.notifyDataSetChanged();
                break;
            case R.id.imbBack:
                // Back closes the screen without setting a result.
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fbCreateNew:
                // Connectivity is checked here, before createGroup validates anything. When
                // offline, a toast is shown and nothing is sent.
                if (Util.hasInternet(Env.currentActivity)) {
                    createGroup();
                } else {
                    Util.showNoInternetToast();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fee_group);

        // Activity.runOnUiThread runs the action at once when called on the UI thread, as it is in
        // onCreate, so initViews completes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
