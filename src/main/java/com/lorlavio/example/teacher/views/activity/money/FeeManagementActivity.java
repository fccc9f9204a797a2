/*
 * Hosts the fee screen: a tabbed pager of fee pages plus a floating menu with two actions,
 * managing fee groups and recording a new fee entry. For a new entry, onClick shows a progress
 * dialog and calls loadFeeGroups, and the result reaches onFeeGroupsLoaded, which opens a
 * full-screen dialog. Inside it, picking a group fills the student dropdown, picking a student
 * fills the installment dropdown, and picking an installment reveals the amount field and the
 * create button. The picks are kept in selectedStudentId, selectedInstallmentId and
 * originalAmount. submitNewEntry checks them and sends them to the server through FeeViewModel,
 * and onNewEntryCreated closes the dialog on success.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.fee.FeeViewPagerAdapter;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.model.FeeViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

public class FeeManagementActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FeeViewPagerAdapter pagerAdapter;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionsMenu fabMenu;
    private ImageButton backButton;
    private FloatingActionButton groupFab, newEntryFab;

    /**
     * These dialog views are reassigned on each call to showNewEntryDialog, so after each call
     * they point at that call's dialog.
     */
    private AutoCompleteTextView groupInput, studentInput, installmentInput;
    private ArrayAdapter<String> groupAdapter, studentAdapter, installmentAdapter;
    private TextInputLayout studentInputLayout, installmentInputLayout;
    private TextView studentChangeIndicatorText, installmentChangeIndicatorText;

    private RelativeLayout amountLayout;
    private EditText amountEdit, descriptionEdit;
    private MaterialButton createButton;

    /**
     * An empty value means nothing is picked yet. submitNewEntry refuses to send until both are
     * set, and picking a new group clears both.
     */
    private String selectedStudentId = "", selectedInstallmentId = "";
    /**
     * Amount of the picked installment. It is compared with the typed amount to decide whether the
     * entry counts as modified.
     */
    private float originalAmount = 0f;

    private void populateStudents(FeeGroupData.FeeGroupsBean feeGroupsBean) {
        try {
            List<String> studentNames = new ArrayList<>();

            // Names are added in the same order as getStudents(), which the click handler relies
            // on when it matches repeated names.
            for (FeeGroupData.FeeGroupsBean.StudentsBean studentsBean : feeGroupsBean.getStudents()) {
                studentNames.add(studentsBean.getName());
            }

            studentAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, studentNames);
            studentInput.setAdapter(studentAdapter);
            studentInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedGroup = (String) parent.getItemAtPosition(position);
                    // Names can repeat, so the handler counts the earlier dropdown entries that
                    // share the picked name, ignoring case. It then passes over that many matching
                    // students. Example: names X, Y, x with position 2 give skip 1. The first
                    // student X is passed over because skip-- compares 1 before dropping to 0, Y
                    // does not match, and the third student's id is chosen.
                    int skip = 0;
                    for (int i = 0; i < position; i++) {
                        if (selectedGroup.equalsIgnoreCase((String) parent.getItemAtPosition(i))) skip++;
                    }
                    for (FeeGroupData.FeeGroupsBean.StudentsBean studentsBean : feeGroupsBean.getStudents()) {
                        if (selectedGroup.equalsIgnoreCase(studentsBean.getName()) && skip-- == 0) {
                            selectedStudentId = studentsBean.get_id();
                            break;
                        }
                    }
                    // The installment dropdown is rebuilt from the same group each time a student
                    // is picked. selectedInstallmentId keeps its earlier value until another
                    // installment is chosen.
                    populateInstallments(feeGroupsBean.getInstallments());
                    installmentInputLayout.setVisibility(View.VISIBLE);
                    installmentChangeIndicatorText.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNewEntryCreated(AlertDialog dialog, GenericData data) {
        // Closes the progress dialog from submitNewEntry whatever the result.
        Util.dismissProDialog();

        // On a null response or any code other than 200, the entry dialog stays open so the user
        // can correct the entry and submit again.
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, "New Entry Created", Env.currentActivity);
            dialog.dismiss();
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void onFeeGroupsLoaded(FeeGroupData data) {
        Util.dismissProDialog();

        // Without a code-200 response, the progress dialog is only closed and no entry dialog
        // opens.
        if (data != null && data.getCode() == 200) {
            showNewEntryDialog(data.getFee_groups());
        }
    }

    private void setupPager() {
        try {
            pagerAdapter = new FeeViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            // Linking the tabs to the pager lets the tabs take their titles from the adapter and
            // keeps the selected tab and page in step.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewEntryDialog(List<FeeGroupData.FeeGroupsBean> feeGroups) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle("");

            // Inflated with no parent because the dialog supplies its own window as the container.
            final View popupView = getLayoutInflater().inflate(R.layout.pop_up_fee_new_enrtry, null);
            builder.setView(popupView);

            AlertDialog dialog = builder.create();
            // Copies the window's current attributes and changes only the width and height,
            // keeping the other settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());

            //This makes the dialog take up the full width and height
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            dialog.show();

            // Views are looked up on popupView, which already exists after inflation, so these
            // lookups do not depend on the dialog having been shown first.
            MaterialButton closeButton = popupView.findViewById(R.id.mbClose);
            createButton = popupView.findViewById(R.id.mbCreate);
            groupInput = popupView.findViewById(R.id.autoCompleteGroup);
            studentInput = popupView.findViewById(R.id.autoCompleteStudent);
            installmentInput = popupView.findViewById(R.id.autoCompleteInstallment);

            studentInputLayout = popupView.findViewById(R.id.txtInputStudent);
            installmentInputLayout = popupView.findViewById(R.id.txtInputInstall);

            studentChangeIndicatorText = popupView.findViewById(R.id.studentChangeIndicatorText);
            installmentChangeIndicatorText = popupView.findViewById(R.id.installmentChangeIndicatorText);

            amountLayout = popupView.findViewById(R.id.rlAmout);
            amountEdit = popupView.findViewById(R.id.edtAmount);
            descriptionEdit = popupView.findViewById(R.id.edtDescription);

            // Only the group dropdown is filled here. The student and installment dropdowns are
            // filled as the earlier picks are made.
            populateGroups(feeGroups);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitNewEntry(dialog);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitNewEntry(AlertDialog dialog) {
        try {
            // The checks run in the order amount, student, installment. The first one that fails
            // shows its own message and stops the submit.
            String amount = amountEdit.getText().toString().trim();

            if (TextUtils.isEmpty(amount)) {
                Util.showErrorSnackBar(coordinatorLayout, "Please enter amount", Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(selectedStudentId)) {
                Util.showErrorSnackBar(coordinatorLayout, "Please select student", Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(selectedInstallmentId)) {
                Util.showErrorSnackBar(coordinatorLayout, "Please select installment", Env.currentActivity);
                return;
            }

            // Text that is not a number makes parseFloat throw, which ends in the catch below.
            // modified is true only when the typed value differs from the picked installment's
            // amount: for an installment of 500, typing 500.0 gives false and typing 450 gives
            // true.
            float newAmount = Float.parseFloat(amount);
            boolean modified = originalAmount != newAmount;

            if (Util.hasInternet(Env.currentActivity)) {
                // The progress dialog shown here is closed in onNewEntryCreated once the server
                // answers.
                Util.showProDialog(Env.currentActivity);

                // ViewModelProviders gives the FeeViewModel scoped to this activity, creating it
                // on the first call and returning the same instance afterwards.
                FeeViewModel feeViewModel = ViewModelProviders.of(this).get(FeeViewModel.class);
                feeViewModel.init();

                // The trimmed text is sent as typed, not the parsed float.
                feeViewModel.newFeeEntryToServer(selectedInstallmentId, amount, selectedStudentId, modified).observe(FeeManagementActivity.this, data -> {
                    onNewEntryCreated(dialog, data);
                });

            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            // Closes a progress dialog that may already be showing when setting up the request
            // throws.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void loadFeeGroups() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                FeeViewModel feeViewModel = ViewModelProviders.of(this).get(FeeViewModel.class);
                feeViewModel.init();

                feeViewModel.getFeeGroupFromServer().observe(this, data -> {
                    onFeeGroupsLoaded(data);
                });

            } else {
                // onClick shows the progress dialog before calling this method, so the offline
                // branch has to close it.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            tabLayout = findViewById(R.id.tabLiveClass);
            viewPager = findViewById(R.id.vpLiveClass);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            fabMenu = findViewById(R.id.fabs);
            backButton = findViewById(R.id.imbBack);
            groupFab = findViewById(R.id.fabGroup);
            newEntryFab = findViewById(R.id.fabNewEntry);

            backButton.setOnClickListener(this::onClick);
            groupFab.setOnClickListener(this::onClick);
            newEntryFab.setOnClickListener(this::onClick);

            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    // The menu icon switches between a cross while the menu is open and a plus
                    // while it is closed.
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_cross_black));
                }

                @Override
                public void onMenuCollapsed() {
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_add_black));
                }
            });

            setupPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateGroups(List<FeeGroupData.FeeGroupsBean> feeGroups) {
        try {
            List<String> groupNames = new ArrayList<>();

            for (FeeGroupData.FeeGroupsBean feeGroup : feeGroups) {
                groupNames.add(feeGroup.getName());
            }

            groupAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, groupNames);
            groupInput.setAdapter(groupAdapter);
            groupInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedGroup = (String) parent.getItemAtPosition(position);
                    FeeGroupData.FeeGroupsBean feeGroupsBean = null;
                    // Takes the first group whose name matches, ignoring case, so groups that
                    // share a name all resolve to the first one. If none matches, populateStudents
                    // gets null, its own catch absorbs the failure, and the visibility changes
                    // below still run.
                    for (FeeGroupData.FeeGroupsBean feeGroup : feeGroups) {
                        if (selectedGroup.equalsIgnoreCase(feeGroup.getName())) {
                            feeGroupsBean = feeGroup;
                            break;
                        }
                    }

                    // Clearing both ids keeps a student or installment picked under an earlier
                    // group from being submitted with the new group.
                    selectedStudentId = "";
                    selectedInstallmentId = "";
                    populateStudents(feeGroupsBean);
                    studentInputLayout.setVisibility(View.VISIBLE);
                    studentChangeIndicatorText.setVisibility(View.VISIBLE);
                    // Hides the later steps so they show again only as the user picks a student
                    // and then an installment.
                    amountLayout.setVisibility(View.GONE);
                    installmentInputLayout.setVisibility(View.GONE);
                    installmentChangeIndicatorText.setVisibility(View.GONE);
                    descriptionEdit.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateInstallments(List<FeeGroupData.FeeGroupsBean.InstallmentsBean> installments) {
        try {
            List<String> installmentNames = new ArrayList<>();
            // Labels are numbered from 1 in list order, so the second entry reads Installment 2
            // followed by the rupee sign and its amount.
            int counter = 1;
            for (FeeGroupData.FeeGroupsBean.InstallmentsBean installmentsBean : installments) {
                installmentNames.add("Installment " + counter + " ₹" + installmentsBean.getAmount());
                counter++;
            }

            installmentAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, installmentNames);
            installmentInput.setAdapter(installmentAdapter);

            installmentInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dropdown position indexes installments directly because the labels were
                    // built in the same order as the list.
                    FeeGroupData.FeeGroupsBean.InstallmentsBean installmentsBean = installments.get(position);
                    selectedInstallmentId = installmentsBean.get_id();
                    originalAmount = installmentsBean.getAmount();
                    amountLayout.setVisibility(View.VISIBLE);
                    // Fills the amount field with the installment's own value, which the user may
                    // change before creating the entry.
                    amountEdit.setText(installmentsBean.getAmount() + "");
                    descriptionEdit.setVisibility(View.VISIBLE);
                    createButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fabGroup:
                // The menu is collapsed first, so it closes whether or not the action goes ahead.
                fabMenu.collapse();
                // Both menu actions need the money or admin flag from Config. Without either flag,
                // a no-permission dialog appears instead.
                if (Config.getIsMoney() || Config.getIsAdmin()) {
                    // Request code 111 marks the result that comes back from
                    // ManageFeeGroupActivity.
                    startActivityForResult(new Intent(Env.currentActivity, ManageFeeGroupActivity.class), 111);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.fabNewEntry:
                fabMenu.collapse();
                if (Config.getIsMoney() || Config.getIsAdmin()) {
                    Util.showProDialog(Env.currentActivity);
                    loadFeeGroups();
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_managment);
        // Called from onCreate on the main thread, so initViews runs at once, after setContentView
        // has set the layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

}
