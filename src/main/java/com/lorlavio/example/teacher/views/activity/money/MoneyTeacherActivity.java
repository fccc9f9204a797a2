/*
 * Runs the teacher's fee screen and a dialog for recording a new payment. On create it builds four
 * tabs, fetches the fee list, turns the whole response back into JSON and hands it to the pager
 * adapter. The floating button opens a full-screen dialog that loads students and batches into two
 * autocomplete fields. Picking a student and then a batch fetches that student's installments, and
 * toggling installments sums their amounts into the collected-fee field. OK posts the payment, and
 * on success the fee list is fetched again and the pager rebuilt. Dialog views and the entry's
 * totals live in fields, so the dialog's listeners and the network callbacks can share them.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.MoneyPageAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AllBatchesData;
import com.lorlavio.example.dao.FeeListResponseData;
import com.lorlavio.example.dao.New_PaymentRequestData;
import com.lorlavio.example.dao.New_PaymentResponseData;
import com.lorlavio.example.dao.StudentFeeDataResponseData;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.dao.singleton.BatchSingletonClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.Fargment.DuePaymentFragment;
import com.lorlavio.example.views.Fargment.PaidPaymentFragment;
import com.lorlavio.example.views.Fargment.UpcomingPaymentFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives callbacks from the Due, Upcoming and Paid fragments, and handles clicks on the back
 * icon and the fee button itself.
 */
public class MoneyTeacherActivity extends BaseActivity implements DuePaymentFragment.OnFragmentInteractionListener,
        UpcomingPaymentFragment.OnFragmentInteractionListener, PaidPaymentFragment.OnFragmentInteractionListener,
        View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private ImageView backButton;
    private FloatingActionButton feeFab;
    /**
     * Number of installment views toggled on in the open dialog; when it drops back to zero the
     * collected-fee row is hidden.
     */
    private int selectedInstallmentCount = 0;

    /**
     * These three are looked up again each time the dialog opens, so callbacks always write into
     * the newest dialog's views.
     */
    private AutoCompleteTextView studentEditText;
    private AutoCompleteTextView subjectEditText;
    private TextInputLayout subjectLayout;
    /**
     * Ids are found by matching the picked name in the parallel name list; both stay null until a
     * pick is made, and resetEntry sets them back to null.
     */
    private String selectedBatchId;
    private String selectedStudentId;
    private LinearLayout installmentLayout;
    private TextView firstInstallmentView;
    /**
     * The four installment amounts come from the last student-fee response; resetEntry does not
     * clear them, so they keep old values until a new response overwrites them.
     */
    private int firstInstallmentAmount;

    private TextView secondInstallmentView;
    private int secondInstallmentAmount;
    private TextView thirdInstallmentView;
    private int thirdInstallmentAmount;
    private TextView fourthInstallmentView;
    private int fourthInstallmentAmount;
    /**
     * Boxed flags that the click listeners unbox; they are set to false before any listener can
     * read them.
     */
    private Boolean firstSelected;
    private Boolean secondSelected;
    private Boolean thirdSelected;
    private Boolean fourthSelected;
    /**
     * Each holds its installment's share of totalFee, or zero while that installment is not
     * selected.
     */
    private int selectedFirstAmount;
    private int selectedSecondAmount;
    private int selectedThirdAmount;
    private int selectedFourthAmount;
    /**
     * totalFee is the sum of the four selected amounts; collectedFee is read from the
     * collected-fee field; their difference is shown as the amount due.
     */
    private int totalFee;
    private int collectedFee;
    /**
     * Due list taken from the most recent successful fee-list response.
     */
    private ArrayList<FeeListResponseData.Duelist> dueList;
    /**
     * Parallel lists: index i of studentNames belongs to index i of studentIds, and the same holds
     * for batchNames and batchIds. Lookups go through indexOf on the name, so when two names are
     * equal the first id wins.
     */
    private ArrayList<String> studentIds = new ArrayList<>();
    private ArrayList<Student> students = new ArrayList<>();
    private ArrayList<String> studentNames = new ArrayList<>();
    private ArrayList<String> batchNames = new ArrayList<>();
    private ArrayList<String> batchIds = new ArrayList<>();
    /**
     * Built in initViews and built again with a freshly read token on every fee-list load.
     */
    private APIInterface apiInterface;
    private String jwtToken;

    /**
     * The full fee-list response turned back into JSON with Gson; this string is what
     * MoneyPageAdapter receives.
     */
    private String feeJson;

    {
        // Instance initializer, so the Boolean flags hold false rather than null from construction
        // onward.
        resetEntry();
    }

    // the add-entry dialog's totals, selections and chosen student and batch, cleared for each new entry
    private void resetEntry() {
        totalFee = 0;
        collectedFee = 0;
        selectedInstallmentCount = 0;
        firstSelected = false;
        secondSelected = false;
        thirdSelected = false;
        fourthSelected = false;
        selectedFirstAmount = 0;
        selectedSecondAmount = 0;
        selectedThirdAmount = 0;
        selectedFourthAmount = 0;
        selectedStudentId = null;
        selectedBatchId = null;
    }

    @Override
    public void onClick(View view) {
        // Only the back icon and the fee button are given this listener, in initViews.
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.feeFab:
                showAddEntryDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fee_management);
        BatchSingletonClass.getInstance().getBatchesResponseData();
        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    /**
     * Sends the payment request asynchronously. On code 200 it shows success, closes the dialog
     * that was passed in and calls loadFeeList, which builds a new pager adapter with fresh data.
     * A null body or any other code shows a server error and leaves the dialog open so the entry
     * can be retried.
     */
    private void submitPayment(String jwtToken, New_PaymentRequestData requestData, AlertDialog dialogBox) {
        apiInterface.new_payment_Reponse(jwtToken, requestData).enqueue(new Callback<New_PaymentResponseData>() {
            @Override
            public void onResponse(Call<New_PaymentResponseData> call, Response<New_PaymentResponseData> response) {
                try {
                    New_PaymentResponseData paymentResponseData = response.body();
                    // Closes the progress dialog that the OK button opened.
                    Util.dismissProDialog();
                    if (paymentResponseData != null && paymentResponseData.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Successful), Env.currentActivity);
                        dialogBox.dismiss();
                        loadFeeList();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                    // The keyboard is hidden after both success and error.
                    Util.hideKeyboard(MoneyTeacherActivity.this, coordinatorLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<New_PaymentResponseData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Asynchronously fetches all batches and appends each name and id to the parallel lists.
     * showAddEntryDialog clears both lists just before calling this, so reopening the dialog does
     * not add duplicates. The date argument is not used in this body.
     */
    private void loadBatches(String token, String date) {
        apiInterface.allBatchesList(token).enqueue(new Callback<AllBatchesData>() {
            @Override
            public void onResponse(Call<AllBatchesData> call, Response<AllBatchesData> response) {
                Util.dismissProDialog();
                AllBatchesData batchesResponseData = response.body();
                // A null body, a missing list or an empty list all lead to the add-a-batch prompt.
                if (batchesResponseData != null && (batchesResponseData.getBatches()) != null && (batchesResponseData.getBatches()).size() > 0) {
                    for (AllBatchesData.Batches batches : batchesResponseData.getBatches()) {
                        batchNames.add(batches.getName());
                        batchIds.add(batches.getId());
                    }
                    if (batchNames.size() > 0) {
                        // The adapter holds the batchNames list itself, so clearing that list
                        // later also empties the dropdown.
                        ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(MoneyTeacherActivity.this.getBaseContext(),
                                R.layout.item_batches_for_list, R.id.batch_name_info, batchNames);
                        subjectEditText.setAdapter(subjectAdapter);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<AllBatchesData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Called after every successful fee-list load. A new adapter replaces the old one, and the tab
     * count comes from the four tabs added in initViews.
     */
    private void setupViewPager(String feeJSON) {
        Log.i("sending data", feeJSON);
        final MoneyPageAdapter adapter = new MoneyPageAdapter(feeJSON, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab indicator in step when pages are swiped.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is tapped.
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.callOnClick();
                try {
                    // Position 3 is the fourth tab added in initViews, Expense. The fee button is
                    // hidden there and shown again on any other tab, and each visibility change
                    // happens only if the button is in the opposite state.
                    if (tab.getPosition() == 3) {
                        if (findViewById(R.id.feeFab).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.feeFab).setVisibility(View.GONE);
                        }
                    } else {
                        if (findViewById(R.id.feeFab).getVisibility() == View.GONE) {
                            findViewById(R.id.feeFab).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initViews() {
        try {
            // Both are set before any network call, because loadFeeList and the dialog use them.
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();
            tabLayout = (TabLayout) findViewById(R.id.tablayout);
            feeFab = (FloatingActionButton) findViewById(R.id.feeFab);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // The tab order Due, Upcoming, Paid, Expense fixes positions 0 to 3, which the pager
            // adapter and onTabSelected depend on.
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Due)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Upcoming)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Paid)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Expense)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // A limit of 4 keeps all four pages alive, so switching tabs does not recreate
            // fragments.
            viewPager.setOffscreenPageLimit(4);
            backButton = (ImageView) findViewById(R.id.ic_back);
            backButton.setOnClickListener(this);
            feeFab.setOnClickListener(this);
            // The progress dialog opened here is closed in loadFeeList's callbacks; without
            // internet only a snack bar is shown and no fee data loads.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadFeeList();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the token again and creates a new service on each call, so it can run after a payment
     * as well as at startup. On code 200 it stores the due list, serializes the whole response and
     * rebuilds the pager; otherwise it shows a server error.
     */
    private void loadFeeList() {
        jwtToken = Config.getJwtToken();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.feeListresponse(jwtToken).enqueue(new Callback<FeeListResponseData>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<FeeListResponseData> call, Response<FeeListResponseData> response) {
                Util.dismissProDialog();
                FeeListResponseData data = response.body();
                if (data != null && data.getCode() == 200) {
                    dueList = data.getFeeDetails().getDuelist();
                    Gson gson = new Gson();
                    feeJson = gson.toJson(data);
                    setupViewPager(feeJson);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<FeeListResponseData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Opens the add-payment dialog. resetEntry runs first so selections and totals from an earlier
     * entry do not carry into this one. Listeners are attached after the dialog is shown, and
     * student and batch loading starts last.
     */
    private void showAddEntryDialog() {
        try {
            resetEntry();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("");
            final View dialogView = getLayoutInflater().inflate(R.layout.pop_up_add_new_entry, null);
            dialogBuilder.setView(dialogView);
            //  Solving Alert dialog full screen issue
            final AlertDialog dialogBox = dialogBuilder.create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The current window attributes are copied first so only width and height change.
            layoutParams.copyFrom(dialogBox.getWindow().getAttributes());
            // Setting width
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Setting Height
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogBox.getWindow().setAttributes(layoutParams);
            dialogBox.show();
            // The fields are rebound here so later callbacks update this dialog's views.
            final Button cancelButton = (MaterialButton) dialogView.findViewById(R.id.btnCancel);
            final Button btnOk = (MaterialButton) dialogView.findViewById(R.id.btnOk);
            studentEditText = (AutoCompleteTextView) dialogView.findViewById(R.id.add_person_editext);
            subjectEditText = (AutoCompleteTextView) dialogView.findViewById(R.id.add_person_subject_editext);
            subjectLayout = dialogView.findViewById(R.id.text_layout_subject);
            TextInputLayout studentLayout = dialogView.findViewById(R.id.studentList);
            firstInstallmentView = dialogView.findViewById(R.id.first_installment);
            secondInstallmentView = dialogView.findViewById(R.id.second_installment);
            thirdInstallmentView = dialogView.findViewById(R.id.third_installment);
            fourthInstallmentView = dialogView.findViewById(R.id.four_installment);
            installmentLayout = dialogView.findViewById(R.id.installment_layout);
            LinearLayout feeCollected = (LinearLayout) dialogView.findViewById(R.id.fee_collected);
            LinearLayout feeDue = dialogView.findViewById(R.id.fee_due);
            EditText editTextFeeCollected = dialogView.findViewById(R.id.editext_fee_collected);
            TextView editTextFeeDue = dialogView.findViewById(R.id.edittext_due_fee);
            // Recomputes the balance on every edit. With totalFee 1500, typing 1000 gives a
            // balance of 500, which appears in the due row; typing 1500 gives 0 and hides the due
            // row.
            editTextFeeCollected.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        // An empty field counts as zero collected.
                        collectedFee = Integer.valueOf(charSequence.toString());
                    } else {
                        collectedFee = 0;
                    }
                    int balance = totalFee - collectedFee;
                    // The due row is shown only while something is still owed; it is hidden when
                    // the amount is paid in full or overpaid.
                    if (balance > 0) {
                        feeDue.setVisibility(View.VISIBLE);
                        editTextFeeDue.setText(Util.showInCurrency(String.valueOf(balance)));
                    } else {
                        feeDue.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Toggles the first installment in or out of the total. With the first installment at
            // 1000 and the third at 500 both on, totalFee is 1500; turning the first off drops it
            // to 500.
            firstInstallmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!firstSelected) {
                        firstSelected = true;
                        selectedInstallmentCount += 1;
                        // The amount comes from the last student-fee response.
                        selectedFirstAmount = firstInstallmentAmount;
                        feeCollected.setVisibility(View.VISIBLE);
                    } else {
                        firstSelected = false;
                        selectedInstallmentCount -= 1;
                        selectedFirstAmount = 0;
                    }
                    totalFee = selectedFirstAmount + selectedSecondAmount + selectedThirdAmount + selectedFourthAmount;
                    // setText fires the text watcher, so collectedFee and the due row follow
                    // totalFee until the user edits the field.
                    editTextFeeCollected.setText(String.valueOf(totalFee));
                    // Only when the last selected installment is turned off does the collected row
                    // disappear; the field still ends up showing 0.
                    if (selectedInstallmentCount == 0 && feeCollected.getVisibility() == View.VISIBLE) {
                        feeCollected.setVisibility(View.GONE);
                    }
                }
            });

            // Same toggle as the first installment, for the second one.
            secondInstallmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!secondSelected) {
                        secondSelected = true;
                        selectedInstallmentCount += 1;
                        feeCollected.setVisibility(View.VISIBLE);
                        selectedSecondAmount = secondInstallmentAmount;
                    } else {
                        secondSelected = false;
                        selectedInstallmentCount -= 1;
                        selectedSecondAmount = 0;
                    }
                    totalFee = selectedFirstAmount + selectedSecondAmount + selectedThirdAmount + selectedFourthAmount;
                    editTextFeeCollected.setText(String.valueOf(totalFee));
                    if (selectedInstallmentCount == 0 && feeCollected.getVisibility() == View.VISIBLE) {
                        feeCollected.setVisibility(View.GONE);
                    }
                }
            });

            // Same toggle as the first installment, for the third one.
            thirdInstallmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!thirdSelected) {
                        thirdSelected = true;
                        selectedInstallmentCount += 1;
                        feeCollected.setVisibility(View.VISIBLE);
                        selectedThirdAmount = thirdInstallmentAmount;
                    } else {
                        thirdSelected = false;
                        selectedInstallmentCount -= 1;
                        selectedThirdAmount = 0;
                    }
                    totalFee = selectedFirstAmount + selectedSecondAmount + selectedThirdAmount + selectedFourthAmount;
                    editTextFeeCollected.setText(String.valueOf(totalFee));
                    if (selectedInstallmentCount == 0 && feeCollected.getVisibility() == View.VISIBLE) {
                        feeCollected.setVisibility(View.GONE);
                    }
                }
            });


            // Same toggle as the first installment, for the fourth one.
            fourthInstallmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fourthSelected) {
                        fourthSelected = true;
                        selectedInstallmentCount += 1;
                        feeCollected.setVisibility(View.VISIBLE);
                        selectedFourthAmount = fourthInstallmentAmount;
                    } else {
                        fourthSelected = false;
                        selectedInstallmentCount -= 1;
                        selectedFourthAmount = 0;
                    }
                    totalFee = selectedFirstAmount + selectedSecondAmount + selectedThirdAmount + selectedFourthAmount;
                    editTextFeeCollected.setText(String.valueOf(totalFee));
                    if (selectedInstallmentCount == 0 && feeCollected.getVisibility() == View.VISIBLE) {
                        feeCollected.setVisibility(View.GONE);
                    }
                }
            });

            // Picking a batch maps its name to an id and requests fee data for the chosen student
            // in that batch. The batch field is shown only after a student is picked, so
            // selectedStudentId is normally set by this point.
            subjectEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);
                    Util.hideKeyboard(MoneyTeacherActivity.this, view);
                    // The id is found through the picked item's position in batchNames, which
                    // stays aligned with batchIds because loadBatches appends to both together.
                    selectedBatchId = batchIds.get(batchNames.indexOf(parent.getItemAtPosition(position)));
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        loadStudentFeeData(jwtToken, selectedStudentId, selectedBatchId);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            studentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Focusing the student field hides the batch field, so a student must be
                    // chosen again before a batch can be picked.
                    if (b) {
                        subjectLayout.setVisibility(View.GONE);
                    }
                }
            });
            studentEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Util.hideKeyboard(MoneyTeacherActivity.this, view);
                    // The student's id is found the same way, through the picked name's index in
                    // studentNames.
                    selectedStudentId = studentIds.get(studentNames.indexOf(parent.getItemAtPosition(position)));
                    if (subjectLayout.getVisibility() == View.GONE) {
                        subjectLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Cancel closes the dialog and empties the batch lists; the next opening clears and
            // reloads them anyway.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBox.dismiss();
                    batchIds.clear();
                    batchNames.clear();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // A request is built when at least one of a collected amount, a student id
                        // or a batch id is present; otherwise the tap does nothing.
                        if (collectedFee != 0 || !TextUtils.isEmpty(selectedStudentId) || !TextUtils.isEmpty(selectedBatchId)) {
                            Util.showProDialog(Env.currentActivity);
                            New_PaymentRequestData requestData = new New_PaymentRequestData();
                            requestData.setAmount(collectedFee);
                            // Type 0 and installment id 1 are sent whichever installments were
                            // toggled.
                            requestData.setType(0);
                            requestData.setStudent_id(selectedStudentId);
                            New_PaymentRequestData.InstallmentDetailsBean installmentDetails = new New_PaymentRequestData.InstallmentDetailsBean();
                            installmentDetails.setId(1);
                            // The payment is marked complete only when the amount collected equals
                            // the selected total. For example, a total of 1500 with 1000 collected
                            // is sent as not complete.
                            if (totalFee == collectedFee) {
                                installmentDetails.setComplete(true);
                            } else {
                                installmentDetails.setComplete(false);
                            }
                            installmentDetails.setBatch_id(selectedBatchId);
                            requestData.setInstallment_details(installmentDetails);
                            // The progress dialog opened above is closed by submitPayment's
                            // callbacks.
                            submitPayment(jwtToken, requestData, dialogBox);
                        }
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The batch lists are emptied before loading so names are not appended twice when the
            // dialog is reopened.
            batchIds.clear();
            batchNames.clear();
            if (Util.hasInternet(Env.currentActivity)) {
                // Students and batches load at the same time and share one progress dialog, which
                // the first response to arrive dismisses.
                Util.showProDialog(Env.currentActivity);
                loadStudents(jwtToken);
                loadBatches(jwtToken, Util.getTodayDate());
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 it shows the installment area and walks insPaid. Each entry with id 1 to 4
     * reveals the matching view and stores its amount; entries with a null id or any other id are
     * skipped. For example, entries with id 1 (1000) and id 3 (500) reveal the first and third
     * views and leave the second and fourth unchanged. A failed call only closes the progress
     * dialog.
     */
    private void loadStudentFeeData(String jwtToken, String studentId, String selectedBatchId) {
        try {
            apiInterface.studentfeedataresponse(jwtToken, studentId, selectedBatchId).enqueue(new Callback<StudentFeeDataResponseData>() {
                @Override
                public void onResponse(Call<StudentFeeDataResponseData> call, Response<StudentFeeDataResponseData> response) {
                    Util.dismissProDialog();
                    StudentFeeDataResponseData responseData = response.body();
                    if (responseData != null && responseData.getCode() == 200) {
                        installmentLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < responseData.getInsPaid().size(); i++) {
                            // The null check comes before the comparison, because unboxing a null
                            // id would throw.
                            if (responseData.getInsPaid().get(i).getId() != null && responseData.getInsPaid().get(i).getId() == 1) {
                                firstInstallmentView.setVisibility(View.VISIBLE);
                                firstInstallmentAmount = responseData.getInsPaid().get(i).getAmount();
                            }
                            if (responseData.getInsPaid().get(i).getId() != null && responseData.getInsPaid().get(i).getId() == 2) {
                                secondInstallmentView.setVisibility(View.VISIBLE);
                                secondInstallmentAmount = responseData.getInsPaid().get(i).getAmount();
                            }
                            if (responseData.getInsPaid().get(i).getId() != null && responseData.getInsPaid().get(i).getId() == 3) {
                                thirdInstallmentView.setVisibility(View.VISIBLE);
                                thirdInstallmentAmount = responseData.getInsPaid().get(i).getAmount();
                            }
                            if (responseData.getInsPaid().get(i).getId() != null && responseData.getInsPaid().get(i).getId() == 4) {
                                fourthInstallmentView.setVisibility(View.VISIBLE);
                                fourthInstallmentAmount = responseData.getInsPaid().get(i).getAmount();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<StudentFeeDataResponseData> call, Throwable t) {
                    Util.dismissProDialog();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the enrolled students, keeps the returned list and appends each name and id to the
     * parallel lists before binding the names to the student field. An empty or missing list
     * prompts the user to add a student; a non-200 code or a failed call shows a server error.
     */
    private void loadStudents(String jwtToken) {
        apiInterface.userStudentsResponse(jwtToken).enqueue(new Callback<EnrollStudentResponseData>() {
            @Override
            public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                Util.dismissProDialog();
                EnrollStudentResponseData studentListResponse = response.body();
                if (studentListResponse != null && studentListResponse.getCode() == 200) {
                    if (studentListResponse.getStudents() != null && studentListResponse.getStudents().size() > 0) {
                        // The response's own list becomes the students field.
                        students = studentListResponse.getStudents();
                        for (int i = 0; i < students.size(); i++) {
                            studentNames.add(students.get(i).getName());
                            studentIds.add(students.get(i).getId());
                        }
                        // This adapter also holds its list directly, here studentNames.
                        ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(MoneyTeacherActivity.this.getBaseContext(),
                                R.layout.item_batches_for_list, R.id.batch_name_info, studentNames);
                        studentEditText.setAdapter(subjectAdapter);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_student_first), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

}
