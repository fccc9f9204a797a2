/*
 * Lets a user edit or delete an existing batch that arrives in the launching intent as a
 * serialized ClassDetailsData under the key "data". onCreate reads that extra and runs initViews,
 * which binds the views, wires the listeners and loads the teacher list from the cached
 * "all_teacher" preference or from the server; once the list is loaded, setData fills the form
 * from the batch. The batch-type, payment-type and validity dropdowns set the integer fields
 * batchType, subscriptionType and validity and switch sections of the form on and off. createBatch
 * checks those fields and sends a CreateBatchRequest through BatchViewModel; it finds each teacher
 * id by position in the parallel allTeachers and allTeachersID lists. The activity itself is the
 * click listener for its buttons and for the edit icons in the month-payment rows.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.adapter.batches.MonthPaymentAdapter;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassPaymentData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.MonthData;
import com.lorlavio.example.teacher.dao.MonthPaymentData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The activity is assigned to a View.OnClickListener field and overrides onClick, so BaseActivity
 * must supply that interface. onClick picks the action by view id for every button registered in
 * initViews and for the month rows that MonthPaymentAdapter receives this listener for.
 */
public class EditBatchV2Activity extends BaseActivity{

    private Toolbar toolbar;

    private ImageButton backButton;
    private ImageButton doneButton;
    private TextInputLayout paymentLayout;
    private TextInputLayout monthLayout;
    /**
     * Set by the batch dropdown listener or by setData. createBatch rejects 0 and maps 1, 2 and 3
     * to the payment types "free", "ot"/"sub" and "priv".
     */
    private int batchType = 0; // 0=none 1=open 2=paid 3=private
    private View.OnClickListener clickListener;
    private EditText edtName, edtDescription;
    private MultiAutoCompleteTextView autoCompleteTeacher;
    private ArrayAdapter<String> adapter;
    /**
     * Only read when batchType is 2: createBatch sends "ot" for 1 and "sub" for any other value
     * that gets past validation.
     */
    private int subscriptionType = 0; //0=none 1=pay once 2= subscription
    private AutoCompleteTextView autoCompleteTxtBatch;
    private AutoCompleteTextView autoCompleteType;
    private AutoCompleteTextView autoCompleteTypeMonth;
    /**
     * Every teacher name, kept in the same order as allTeachersID so that index i in one list
     * matches index i in the other when createBatch looks up ids.
     */
    private ArrayList<String> allTeachers = new ArrayList<>();
    /**
     * Backing list of the teacher suggestion adapter. Names are removed from it as they are picked
     * so they are not offered twice, and it is refilled from allTeachers when the selection is
     * reset.
     */
    private ArrayList<String> allTeachersName = new ArrayList<>();
    private ArrayList<String> allTeachersID = new ArrayList<>();
    /**
     * Names the user has picked or that setData preselected. createBatch needs at least one and
     * turns each into an id.
     */
    private ArrayList<String> selectedTeachers = new ArrayList<>();
    /**
     * Month rows for a subscription, shared by reference with MonthPaymentAdapter and kept sorted
     * by timestamp. Each amount is stored as text and parsed with Integer.parseInt in createBatch.
     */
    private ArrayList<MonthPaymentData> monthPaymentsData = new ArrayList<>();
    private RelativeLayout rlPaymentOnce, rlTax, llMonth, rlBatchRequest;
    private EditText edtAmount, edtTax;
    private SwitchMaterial swtText, swtRequest;
    /**
     * Mirrors the tax switch for showing the tax row. createBatch reads swtText.isChecked()
     * directly instead.
     */
    private boolean isTaxEnabled = false;
    private CoordinatorLayout coordinatorLayout;
    private TextView txtPayment, txtPaymentMonth, txtMonthlyInstallment;
    private ImageView imvDelete;

    /**
     * Length of the trimmed teacher text after the last change. afterTextChanged compares against
     * it to see whether the text got shorter.
     */
    private int autoPosition = 0;
    private MaterialButton mbAdd;
    /**
     * Number of months picked in the validity dropdown, from position + 1, or copied from the
     * server batch in setData. 0 means nothing was chosen.
     */
    private int validity = 0;
    /**
     * Batch being edited, taken from the intent in onCreate. It stays null if the extra is
     * missing, and then setData, createBatch and delete fail inside their own catch blocks.
     */
    private ClassDetailsData classDetailsData = null;
    private RecyclerView recyclerView;
    private MonthPaymentAdapter adapterMonth;
    private TextView txtStartDate;

    /**
     * Runs once from onCreate. It binds the views, attaches the listeners, fills the batch-type
     * dropdown and loads the teacher list. Loading the teachers is what finally calls setData, so
     * the form fields must all be bound before that step at the end.
     */
    private void initViews() {
        try {

            // Kept in a field so the month adapters created here and in showDialogWithoutDateField
            // send row clicks to this activity's onClick.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            imvDelete = findViewById(R.id.imbDelete);
            edtDescription = findViewById(R.id.batch_desc);
            backButton.setOnClickListener(this);
            imvDelete.setOnClickListener(this);

            toolbar = findViewById(R.id.toolbar);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            paymentLayout = findViewById(R.id.txtILBatchPayment);
            monthLayout = findViewById(R.id.txtIPaymentMonth);
            autoCompleteTypeMonth = findViewById(R.id.autoCompleteTypeMonth);
            txtPaymentMonth = findViewById(R.id.batchPaymentMonth);
            txtMonthlyInstallment = findViewById(R.id.txtMonthlyInstallment);

            toolbar.setTitle(getResources().getString(R.string.edit_batch));

            doneButton = findViewById(R.id.imbDone);
            rlTax = findViewById(R.id.rlTax);


            doneButton.setOnClickListener(this);

            autoCompleteTxtBatch = findViewById(R.id.autoComplete);
            edtTax = findViewById(R.id.edtTax);
            autoCompleteType = findViewById(R.id.autoCompleteType);
            txtPayment = findViewById(R.id.batchPayment);

            rlPaymentOnce = findViewById(R.id.rlPaymentOnce);
            edtAmount = findViewById(R.id.edtAmount);


            mbAdd = findViewById(R.id.mbAdd);
            swtText = findViewById(R.id.swtText);
            swtRequest = findViewById(R.id.swtRequest);
            llMonth = findViewById(R.id.llMonthPayment);
            autoCompleteTeacher = findViewById(R.id.autoCompleteTeacher);

            recyclerView = findViewById(R.id.recycler_view);
            // Nested scrolling is turned off both on the view and through ViewCompat, so the month
            // list does not take scroll gestures itself.
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter wraps the same monthPaymentsData list. Because of that, setData can add
            // rows to the list and only call notifyDataSetChanged.
            adapterMonth = new MonthPaymentAdapter(Env.currentActivity, monthPaymentsData, clickListener);
            recyclerView.setAdapter(adapterMonth);

            rlBatchRequest = findViewById(R.id.rlSelectBatchRequest);
            edtName = findViewById(R.id.batch_name_Text);
            txtStartDate = findViewById(R.id.txtStartDate);
            // Defaults the start date to today. setData overwrites it when the batch already has a
            // start date.
            txtStartDate.setText(Util.getCurrentDate("dd/MM/yyyy"));
            mbAdd.setOnClickListener(this);
            txtStartDate.setOnClickListener(this);
            autoCompleteTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped dropdown row is a TextView, and its trimmed text is the teacher
                    // name that gets moved from the suggestions into the selection.
                    TextView selected = (TextView) view;
                    selectedTeachers.add(selected.getText().toString().trim());
                    allTeachersName.remove(selected.getText().toString().trim());
                    // Tells the adapter that its backing list, allTeachersName, lost the picked
                    // name.
                    adapter.notifyDataSetChanged();

                }
            });
            autoCompleteTeacher.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Any edit that leaves non-empty text shorter than before resets the
                    // selection. For example, deleting one character turns "Ann, Bob," (length 9)
                    // into "Ann, Bob" (length 8), which is below autoPosition 9, so the field and
                    // both lists are rebuilt from allTeachers. Clearing the field in one step
                    // gives empty text, which skips the reset.
                    String text = s.toString().trim();
                    // Text got shorter than before: reset the teacher selection
                    if(!TextUtils.isEmpty(text) && text.length()<autoPosition){
                        // Clearing the field runs this watcher again with empty text, and that
                        // nested call only sets autoPosition to 0.
                        autoCompleteTeacher.setText("");
                        allTeachersName.clear();
                        selectedTeachers.clear();
                        allTeachersName.addAll(allTeachers);
                        // A new adapter over the refilled allTeachersName brings back every name.
                        // The comma tokenizer is set again so several names can be entered.
                        adapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, allTeachersName);
                        autoCompleteTeacher.setAdapter(adapter);
                        autoCompleteTeacher.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                        autoPosition=0;
                    }

                    // Records the length for the next comparison. On the reset path this is the
                    // length of the text that caused the reset, not the cleared text.
                    autoPosition = text.length();

                }
            });
            // Shows the tax row only while the switch is on. setData turns the switch on or off
            // from the saved tax, which also runs this listener.
            swtText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isTaxEnabled = isChecked;
                    if (isTaxEnabled) {
                        rlTax.setVisibility(View.VISIBLE);
                    } else {
                        rlTax.setVisibility(View.GONE);
                    }
                }
            });

            // The batch-type adapter is set up before any teacher loading, so setData can later
            // put a label in this dropdown.
            setBatchType();
            // A cached teacher list saved by displayAllTeachers avoids a network call. With no
            // cache and no internet, setData is never reached, so the form keeps its empty
            // defaults.
            if (TextUtils.isEmpty(Config.preferences.getString("all_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity)) {
                    getTeachers();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // A TypeToken is needed because Gson cannot read the element type of a generic
                    // List from List.class alone.
                    Type type = new TypeToken<List<Teacher>>() {
                    }.getType();
                    List<Teacher> allTeachersLocal = new Gson().fromJson(Config.preferences.getString("all_teacher", ""), type);
                    setTeachers(allTeachersLocal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayAdapter<String> batchAdapter;

    /**
     * Fills the first dropdown with three labels. On selection, it sets batchType and the
     * visibility of the payment, request and validity sections.
     */
    private void setBatchType() {
        try {
            List<String> Seasons = new ArrayList<String>();
            Seasons.add("Open (Free for everyone)");
            Seasons.add("Paid (Pay to enter)");
            Seasons.add("Private (Only admin can manage students)");

            batchAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, Seasons);

            autoCompleteTxtBatch.setAdapter(batchAdapter);

            autoCompleteTxtBatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The choice is made by comparing label text, so these labels must match the
                    // strings in the list above and the ones setData writes into the dropdown.
                    String selectedType = Seasons.get(position);
                    if (selectedType.equalsIgnoreCase("Open (Free for everyone)")) {
                        batchType = 1;
                        paymentLayout.setVisibility(View.GONE);
                        txtPayment.setVisibility(View.GONE);
                        rlBatchRequest.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);

                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                    } else if (selectedType.equalsIgnoreCase("Paid (Pay to enter)")) {
                        // Paid shows only the payment-type dropdown. The amount, tax and month
                        // sections stay hidden until payTypes' listener sees a choice.
                        batchType = 2;
                        paymentLayout.setVisibility(View.VISIBLE);
                        txtPayment.setVisibility(View.VISIBLE);
                        rlBatchRequest.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);

                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                        // Attaches the second dropdown's adapter and listener, which set
                        // subscriptionType.
                        payTypes();
                    } else if (selectedType.equalsIgnoreCase("Private (Only admin can manage students)")) {
                        // Private shows the join-request switch and the validity dropdown.
                        // createBatch then sends the switch state and validity with type "priv".
                        batchType = 3;
                        paymentLayout.setVisibility(View.GONE);
                        txtPayment.setVisibility(View.GONE);
                        rlBatchRequest.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);

                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.VISIBLE);
                        mbAdd.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                        // The validity dropdown gets its options here, because this path never
                        // goes through payTypes.
                        setMonthType();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers 1 to 12 months. The chosen position maps straight to validity, so "Till 3 months" at
     * position 2 gives validity 3.
     */
    private void setMonthType() {
        try {
            List<String> months = new ArrayList<String>();
            months.add("Till 1 month");
            months.add("Till 2 months");
            months.add("Till 3 months");
            months.add("Till 4 months");
            months.add("Till 5 months");
            months.add("Till 6 months");
            months.add("Till 7 months");
            months.add("Till 8 months");
            months.add("Till 9 months");
            months.add("Till 10 months");
            months.add("Till 11 months");
            months.add("Till 12 months");


            // Replaces batchAdapter, the same field used by setBatchType and payTypes. The field
            // only holds the adapter that was set up last, while each dropdown keeps its own
            // adapter.
            batchAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, months);

            autoCompleteTypeMonth.setAdapter(batchAdapter);

            autoCompleteTypeMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection sets only validity. The text shown comes from the picked row.
                    validity = position + 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the payment-type dropdown and switches between the one-off amount section and the
     * monthly subscription section.
     */
    private void payTypes() {
        try {
            List<String> Seasons = new ArrayList<String>();
            Seasons.add("Pay once");
            Seasons.add("Pay every month (subscription)");

            batchAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, Seasons);

            autoCompleteType.setAdapter(batchAdapter);

            autoCompleteType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedType = Seasons.get(position);
                    // Pay once shows the amount row and llMonth, and hides the month-list
                    // controls.
                    if (selectedType.equalsIgnoreCase("Pay once")) {
                        subscriptionType = 1;
                        rlPaymentOnce.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.VISIBLE);
                        mbAdd.setVisibility(View.GONE);

                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                    } else if (selectedType.equalsIgnoreCase("Pay every month (subscription)")) {
                        // Subscription shows the add-month button, the month list and the validity
                        // dropdown. createBatch then needs a validity and at least one month row.
                        subscriptionType = 2;
                        rlPaymentOnce.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.VISIBLE);

                        txtPaymentMonth.setVisibility(View.VISIBLE);
                        monthLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        txtMonthlyInstallment.setVisibility(View.VISIBLE);
                        setMonthType();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the form in a fixed order and shows a snackbar only for the first check that fails.
     * When all checks pass and the device is online, it builds a CreateBatchRequest carrying this
     * batch's id and sends it as an edit, and the reply goes to onBatchCreated.
     */
    private void createBatch() {
        try {
            String name = edtName.getText().toString().trim();
            String description = edtDescription.getText().toString().trim();
            String startDate = txtStartDate.getText().toString().trim();

            String amountText = edtAmount.getText().toString().trim();
            String taxText = edtTax.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_batch_name), Env.currentActivity);
            } else if (TextUtils.isEmpty(description)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_batch_desc), Env.currentActivity);
                } else if (TextUtils.isEmpty(startDate)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_enter_NewBatchClass_Start_Date), Env.currentActivity);
            } else if (selectedTeachers == null || selectedTeachers.size() < 1) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_enter_Teacher_Name_OR_Reload_Page), Env.currentActivity);
            } else if (batchType == 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_batch_type), Env.currentActivity);
            } else if (batchType == 2 && subscriptionType == 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_subscription_type), Env.currentActivity);
            } else if (batchType == 2 && subscriptionType == 1 && TextUtils.isEmpty(amountText)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_the_amount), Env.currentActivity);
            } else if ((batchType == 2 && subscriptionType == 1) && amountText.equalsIgnoreCase("0")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_the_valid_amount), Env.currentActivity);
            } else if (batchType == 2 && swtText.isChecked() && TextUtils.isEmpty(taxText)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_the_tax), Env.currentActivity);
            } else if (batchType == 2 && swtText.isChecked() && taxText.equalsIgnoreCase("0")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.tax_not_zero), Env.currentActivity);
            } else if ((batchType == 2 && subscriptionType == 2) && validity== 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_validity), Env.currentActivity);
            } else if ((batchType == 2 && subscriptionType == 2) && monthPaymentsData.size() < 1) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.add_months), Env.currentActivity);
            } else {
                if (Util.hasInternet(Env.currentActivity)) {
                    // The progress dialog opened here is closed by onBatchCreated, or by the catch
                    // block below if building the request throws.
                    Util.showProDialog(Env.currentActivity);
                    // Turns each selected name into an id. Names are matched case-insensitively,
                    // and the id is taken from allTeachersID at the index of the matching name in
                    // allTeachers. The HashSet drops duplicate ids, for example if the same
                    // teacher was picked twice.
                    HashSet<String> liUserIDs = new HashSet<>();
                    for (String selected : selectedTeachers) {
                        for (String nameTeacher : allTeachers) {
                            if (nameTeacher.equalsIgnoreCase(selected)) {
                                liUserIDs.add(allTeachersID.get(allTeachers.indexOf(nameTeacher)));
                            }
                        }
                    }

                    // Converts the picker's dd/MM/yyyy text into the yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
                    // form, which is the reverse of the conversion setData does on the server
                    // value.
                    String startDateString = Util.parseDateFormat(txtStartDate.getText().toString().trim(), "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    ClassPaymentData batchPaymentData = new ClassPaymentData();
                    // Each case fills only the fields of its payment type. Any other batchType
                    // value leaves a blank ClassPaymentData, but validation has already ruled out
                    // 0.
                    switch (batchType) {
                        case 1:
                            batchPaymentData.setType("free");
                            break;
                        case 2:
                            if (subscriptionType == 1) {
                                // Integer.parseInt throws on text that is not an integer. The
                                // catch block then closes the dialog without a message.
                                int amount = Integer.parseInt(amountText);
                                batchPaymentData.setType("ot");
                                batchPaymentData.setValidity(validity);
                                batchPaymentData.setOt_amount(amount);
                                if (swtText.isChecked()) {
                                    // A tax is only sent while the switch is on. Otherwise 0 is
                                    // sent, the same value setData reads as "no tax".
                                    batchPaymentData.setTax(Integer.parseInt(taxText));
                                } else {
                                    batchPaymentData.setTax(0);
                                }
                            } else {
                                batchPaymentData.setType("sub");
                                batchPaymentData.setValidity(validity);
                                if (swtText.isChecked()) {
                                    batchPaymentData.setTax(Integer.parseInt(taxText));
                                } else {
                                    batchPaymentData.setTax(0);
                                }

                                // Each month row's "MonthName year" text is split on the space.
                                // The month name becomes a number through Util.getMonthNumber and
                                // the year is parsed, so a row without a space keeps its month and
                                // year unset but still sends its amount.
                                ArrayList<MonthData> monthData = new ArrayList<>();
                                for (MonthPaymentData monthPayment : monthPaymentsData) {
                                    MonthData data = new MonthData();
                                    int amount = Integer.parseInt(monthPayment.getAmount());
                                    String dateString = monthPayment.getDate();
                                    if (dateString.contains(" ")) {
                                        String[] dateSplit = dateString.split(" ");
                                        data.setMonth(Util.getMonthNumber(dateSplit[0]));
                                        data.setYear(Integer.parseInt(dateSplit[1]));
                                    }
                                    data.setAmount(amount);
                                    monthData.add(data);
                                }
                                batchPaymentData.setMonthly(monthData);
                            }
                            break;
                        case 3:
                            batchPaymentData.setType("priv");
                            batchPaymentData.setRequest(swtRequest.isChecked());
                            batchPaymentData.setValidity(validity);
                            break;
                    }
                    // ViewModelProviders.of(this) gives back the same BatchViewModel for this
                    // activity each time. init is called before every request here, as in the
                    // other request methods.
                    BatchViewModel batchModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                    batchModel.init();
                    CreateBatchRequest data = new CreateBatchRequest();
                    data.setName(name);
                    data.setDescription(description);
                    // Copies the id set into a list for the request. The order follows the
                    // HashSet, not the selection order.
                    List<String> liUserID = new ArrayList<>();
                    for (String teac : liUserIDs) {
                        liUserID.add(teac);
                    }
                    data.setTeachers(liUserID);
                    data.setStart_date(startDateString);
                    data.setPayments(batchPaymentData);
                    // The id comes from the intent data. If classDetailsData is null, this throws
                    // and is handled by the catch below.
                    data.setBatch_id(classDetailsData.getBatch().get_id());
                    // The response LiveData is observed with this activity as lifecycle owner, so
                    // onBatchCreated runs on the main thread while the activity is active.
                    batchModel.editBatchToServer(data).observe(this, response -> onBatchCreated(response));
                } else {
                    Util.dismissProDialog();
                    Util.showNoInternetToast();
                }
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker on the given month and year. The month is passed straight from
     * Calendar.MONTH, so it is the zero-based Calendar value.
     */
    private MonthYearPickerDialogFragment createDialogWithoutDateField(int month, int year) {
        return MonthYearPickerDialogFragment
                .getInstance(month, year, "Select Month and Year");
    }


    /**
     * With isEdit false it adds a new month row, and position is unused (mbAdd passes -1). With
     * isEdit true it replaces the month of the row at position, using the index taken from the
     * tapped edit icon's tag.
     */
    private void showDialogWithoutDateField(boolean isEdit, int position) {
        try {
            final Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            MonthYearPickerDialogFragment dialogFragment = createDialogWithoutDateField(calendar.get(Calendar.MONTH), currentYear);

            dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int year, int monthOfYear) {
                    // Once any month exists, the month section is shown and the button reads "Add
                    // another month".
                    llMonth.setVisibility(View.VISIBLE);
                    mbAdd.setText("Add another month");
                    // The row text is "<month name> <year>". It is parsed back with the pattern
                    // "MMMM yyyy" to get the timestamp used for sorting, and createBatch splits
                    // the same text on its space.
                    String currentDateTime = Util.getMonthName(monthOfYear) + " " + year;
                    long timeStamp = Util.convertDateTimeToMilliSeconds(currentDateTime, "MMMM yyyy");
                    if (isEdit) {
                        monthPaymentsData.get(position).setDate(currentDateTime);
                        monthPaymentsData.get(position).setTimestamp(timeStamp);
                    } else {
                        MonthPaymentData payment = new MonthPaymentData();
                        payment.setDate(currentDateTime);
                        // New rows start with the amount "0". It must stay integer text because
                        // createBatch parses it.
                        payment.setAmount("0");
                        payment.setTimestamp(timeStamp);
                        monthPaymentsData.add(payment);
                    }

                    // Keeps the rows in time order. Because this can move rows, positions from
                    // earlier edit tags no longer apply, which is why a new adapter is attached
                    // right after.
                    Collections.sort(monthPaymentsData, new Comparator<MonthPaymentData>() {
                        @Override
                        public int compare(MonthPaymentData o1, MonthPaymentData o2) {
                            return Long.compare(o1.timestamp, o2.timestamp);
                        }
                    });
                    // Builds a fresh adapter over the same list instead of notifying the existing
                    // one, so every row is bound again with its new position.
                    adapterMonth = new MonthPaymentAdapter(Env.currentActivity, monthPaymentsData, clickListener);
                    recyclerView.setAdapter(adapterMonth);
                }
            });
            dialogFragment.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles the edit response. Only a non-null reply with code 200 counts as success, and it
     * posts FinishWithResult to run 500 ms later, so the success snackbar stays on screen for that
     * long first.
     */
    private void onBatchCreated(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Batch_Created_Successfully), Env.currentActivity);
            // new Handler() uses the current thread's looper. This runs as a LiveData observer,
            // which is on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new FinishWithResult(this), 500);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Batch_Creation_Unsuccessful), Env.currentActivity);
        }
    }

    /**
     * Same flow as onBatchCreated, but for the delete response, with its own success and error
     * strings.
     */
    private void onBatchDeleted(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Batch_delete_Successfully), Env.currentActivity);
            Handler handler = new Handler();
            handler.postDelayed(new FinishWithResult(this), 500);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * The caller has already opened the progress dialog. It is closed here when offline or on an
     * exception, and otherwise by onBatchDeleted.
     */
    private void deleteOneBatch(String batchID) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel batchModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchModel.init();
                batchModel.deleteBatch(batchID).observe(this, response -> onBatchDeleted(response));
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
     * Server path for teacher loading. On a 200 reply with at least one teacher, it caches the
     * list as JSON, fills the name and id lists in parallel, attaches the suggestion adapter and
     * then fills the form. An empty list or an error shows a snackbar and leaves the form
     * unfilled.
     */
    private void displayAllTeachers(UserTeachersResponseData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {

            if (data.getTeachers().size() > 0) {
                Gson gson = new Gson();
                String strTeachers = gson.toJson(data.getTeachers());
                // The JSON saved under "all_teacher" is what initViews reads the next time, so
                // later openings skip this request. commit writes it synchronously.
                Config.editor.putString("all_teacher", strTeachers);
                Config.editor.commit();

                allTeachers.clear();

                // Names and ids are added in the same loop and the same order, which keeps index i
                // in allTeachers matched to allTeachersID for the lookup in createBatch.
                for (int i = 0; i < data.getTeachers().size(); i++) {
                    String name = data.getTeachers().get(i).getName();
                    allTeachersName.add(name);
                    allTeachers.add(name);
                    String id = data.getTeachers().get(i).getId();
                    allTeachersID.add(id);
                }
                adapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, allTeachersName);
                autoCompleteTeacher.setAdapter(adapter);
                autoCompleteTeacher.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                // setData must run after the lists are filled, because it matches the batch's
                // teachers against allTeachersName.
                setData(classDetailsData);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_teacher_found_please_add), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Copies the server batch into the form. setText with filter false and direct assignments are
     * used instead of dropdown clicks, so the listeners never run, and this method sets batchType,
     * subscriptionType, validity and section visibility itself to match what those listeners would
     * have set.
     */
    private void setData(ClassDetailsData classDetailsData) {
        try {
            edtName.setText(classDetailsData.getBatch().getName());
            edtDescription.setText(classDetailsData.getBatch().getDescription());
            // Turns the stored yyyy-MM-dd'T'HH:mm:ss.SSS'Z' value back into the dd/MM/yyyy text
            // that createBatch converts again.
            if (!TextUtils.isEmpty(classDetailsData.getBatch().getStart_date())) {
                txtStartDate.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy", classDetailsData.getBatch().getStart_date()));
            }
            String teachers = "";
            if (classDetailsData.getBatch().getPayments() != null) {
                // The server type string picks the case. An unknown type, or missing payments,
                // leaves batchType at 0, so createBatch asks for a batch type.
                switch (classDetailsData.getBatch().getPayments().getType()) {
                    case "free":
                        autoCompleteTxtBatch.setText("Open (Free for everyone)", false);
                        batchType = 1;
                        paymentLayout.setVisibility(View.GONE);
                        txtPayment.setVisibility(View.GONE);
                        rlBatchRequest.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);
                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.GONE);
                        break;
                    case "ot":
                        autoCompleteTxtBatch.setText("Paid (Pay to enter)", false);
                        batchType = 2;
                        paymentLayout.setVisibility(View.VISIBLE);
                        txtPayment.setVisibility(View.VISIBLE);
                        rlBatchRequest.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);
                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                        // payTypes runs first so the payment-type dropdown has its adapter and
                        // listener before its label is written. The state it would set on a click
                        // is then set here by hand.
                        payTypes();
                        autoCompleteType.setText("Pay once", false);
                        subscriptionType = 1;
                        rlPaymentOnce.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.VISIBLE);
                        mbAdd.setVisibility(View.GONE);

                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        // A tax of 0 is read as "no tax", matching createBatch, which sends 0 when
                        // the switch is off.
                        if (classDetailsData.getBatch().getPayments().getTax() != 0) {
                            swtText.setChecked(true);
                            edtTax.setText("" + classDetailsData.getBatch().getPayments().getTax());
                        } else {
                            swtText.setChecked(false);
                        }
                        edtAmount.setText("" + classDetailsData.getBatch().getPayments().getOt_amount());
                        monthLayout.setVisibility(View.VISIBLE);
                        setMonthType();
                        // validity is copied directly, because writing the label text does not
                        // fire the validity dropdown's item listener.
                        validity = classDetailsData.getBatch().getPayments().getValidity();
                        autoCompleteTypeMonth.setText("Till " + classDetailsData.getBatch().getPayments().getValidity() + " month", false);
                        break;
                    case "sub":
                        autoCompleteTxtBatch.setText("Paid (Pay to enter)", false);
                        batchType = 2;
                        paymentLayout.setVisibility(View.VISIBLE);
                        txtPayment.setVisibility(View.VISIBLE);
                        rlBatchRequest.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);
                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.GONE);
                        mbAdd.setVisibility(View.GONE);
                        payTypes();
                        autoCompleteType.setText("Pay every month (subscription)", false);
                        subscriptionType = 2;
                        rlPaymentOnce.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.VISIBLE);
                        mbAdd.setVisibility(View.VISIBLE);

                        txtPaymentMonth.setVisibility(View.VISIBLE);
                        monthLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        setMonthType();
                        validity = classDetailsData.getBatch().getPayments().getValidity();
                        autoCompleteTypeMonth.setText("Till " + classDetailsData.getBatch().getPayments().getValidity() + " month", false);
                        if (classDetailsData.getBatch().getPayments().getTax() != 0) {
                            swtText.setChecked(true);
                            edtTax.setText("" + classDetailsData.getBatch().getPayments().getTax());
                        } else {
                            swtText.setChecked(false);
                        }
                        // Each saved month becomes a MonthPaymentData with the same "<month name>
                        // <year>" text and timestamp the picker produces, so edited and new rows
                        // sort and split the same way.
                        if (classDetailsData.getBatch().getPayments().getMonthly() != null && classDetailsData.getBatch().getPayments().getMonthly().size() > 0) {
                            mbAdd.setText("Add another month");
                            for (ClassDetailsData.BatchBean.PaymentsBean.MonthlyBean data : classDetailsData.getBatch().getPayments().getMonthly()) {
                                MonthPaymentData payment = new MonthPaymentData();
                                String currentDateTime = Util.getMonthName(data.getMonth()) + " " + data.getYear();
                                long timeStamp = Util.convertDateTimeToMilliSeconds(currentDateTime, "MMMM yyyy");
                                payment.setDate(currentDateTime);
                                payment.setAmount(String.valueOf(data.getAmount()));
                                payment.setTimestamp(timeStamp);
                                monthPaymentsData.add(payment);
                            }
                            //Sorting Data
                            Collections.sort(monthPaymentsData, new Comparator<MonthPaymentData>() {
                                @Override
                                public int compare(MonthPaymentData o1, MonthPaymentData o2) {
                                    return Long.compare(o1.timestamp, o2.timestamp);
                                }
                            });
                            // Notifying is enough here because the adapter built in initViews
                            // wraps this same monthPaymentsData list.
                            adapterMonth.notifyDataSetChanged();
                        }
                        break;
                    case "priv":
                        autoCompleteTxtBatch.setText("Private (Only admin can manage students)", false);
                        batchType = 3;
                        paymentLayout.setVisibility(View.GONE);
                        txtPayment.setVisibility(View.GONE);
                        rlBatchRequest.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.GONE);
                        rlPaymentOnce.setVisibility(View.GONE);
                        txtPaymentMonth.setVisibility(View.GONE);
                        monthLayout.setVisibility(View.VISIBLE);
                        mbAdd.setVisibility(View.GONE);
                        txtMonthlyInstallment.setVisibility(View.GONE);
                        // Copies the saved join-request flag into the switch that createBatch
                        // reads for "priv" batches.
                        swtRequest.setChecked(classDetailsData.getBatch().getPayments().isRequest());
                        setMonthType();
                        validity = classDetailsData.getBatch().getPayments().getValidity();
                        autoCompleteTypeMonth.setText("Till " + classDetailsData.getBatch().getPayments().getValidity() + " month", false);
                        break;
                }
            }
            // Preselects the batch's teachers that appear in the loaded list and removes them from
            // the suggestions. A batch teacher missing from allTeachersName is still written into
            // the text but is not selected, so createBatch will not send it.
            int position = 0;
            selectedTeachers.clear();
            for (ClassDetailsData.BatchBean.TeachersBean date : classDetailsData.getBatch().getTeachers()) {
                if (allTeachersName.contains(date.getName())) {
                    position = allTeachersName.indexOf(date.getName());
                    selectedTeachers.add(allTeachersName.get(position));
                    allTeachersName.remove(date.getName());
                }
                // Builds the field text with a trailing separator. For teachers Ann and Bob it
                // becomes "Ann, Bob, ", and the TextWatcher then stores autoPosition as 9, the
                // length of the trimmed "Ann, Bob,".
                teachers = teachers + date.getName() + ", ";
            }
            autoCompleteTeacher.setText(teachers, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache path for teacher loading. It fills the lists, attaches the suggestion adapter and
     * calls setData the same way displayAllTeachers does, without writing the cache again. An
     * empty list does nothing, so setData is not called.
     */
    private void setTeachers(List<Teacher> teacherList) {
        try {

            if (teacherList.size() > 0) {

                allTeachers.clear();

                for (int i = 0; i < teacherList.size(); i++) {
                    String name = teacherList.get(i).getName();
                    allTeachersName.add(name);
                    allTeachers.add(name);
                    String id = teacherList.get(i).getId();
                    allTeachersID.add(id);
                }

                adapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, allTeachersName);
                autoCompleteTeacher.setAdapter(adapter);
                autoCompleteTeacher.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                setData(classDetailsData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the teacher list and sends the reply to displayAllTeachers. When offline it closes
     * any progress dialog and shows the no-internet toast.
     */
    private void getTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                BatchViewModel batchModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchModel.init();
                batchModel.getTeachers().observe(this, response -> displayAllTeachers(response));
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
     * Shared handler for every view that got this activity as its listener. The ids checked here
     * are the toolbar buttons, the start date, the add-month button and the month rows' edit
     * icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtStartDate:
                // The picker writes its result straight into txtStartDate, which createBatch later
                // reads and converts.
                Util.showDatePicker(txtStartDate);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbDelete:
                // Delete is only offered when one of the Config permission flags allows it.
                // Otherwise an OK dialog shows the no-permission message.
                if (Config.getIsBatchesEditCreate() || Config.getIsAdmin()) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    dialog.dismiss();
                                    // The progress dialog is opened before deleteOneBatch, which
                                    // then relies on onBatchDeleted or its own error paths to
                                    // close it.
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        deleteOneBatch(classDetailsData.getBatch().get_id());
                                    } else {
                                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                    builder.setTitle(getResources().getString(R.string.Delete_Batch));
                    builder.setMessage(getResources().getString(R.string.Are_you_sure)).setPositiveButton(getResources().getString(R.string.Yes), dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.No), dialogClickListener).show();
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.mbAdd:
                // Passes -1 because adding a row ignores position.
                showDialogWithoutDateField(false, -1);
                break;
            case R.id.imvEdit:
                // The row's tag is expected to hold its Integer position in monthPaymentsData. It
                // is unboxed through the cast, so any other tag type throws here.
                int position = (int) v.getTag();
                showDialogWithoutDateField(true, position);
                break;
            case R.id.imbDone:
                // The internet check is repeated inside createBatch, just before the request is
                // sent.
                if (Util.hasInternet(Env.currentActivity)) {
                    createBatch();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The batch is read from the intent before the layout is inflated. initViews reads the
        // classDetailsData field only indirectly, when teacher loading reaches setData.
        classDetailsData = getIntent().hasExtra("data") ? (ClassDetailsData) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_edit_batch_v2);
        // Called from onCreate on the main thread, so runOnUiThread runs initViews straight away
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
