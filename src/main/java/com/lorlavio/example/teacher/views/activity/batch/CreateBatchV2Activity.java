/*
 * Builds a form for creating a batch and sends it to the server. It collects name, description,
 * start date and teachers, plus a batch type (free, paid or private); each type shows its own
 * payment or validity fields. Dropdown, switch and picker listeners write shared state (batchType,
 * paymentType, validityMonths, monthPayments, selectedTeachers), and createBatch reads it when the
 * create button is pressed. createBatch validates the fields in a fixed order, builds a
 * ClassPaymentData and a CreateBatchRequest, and sends them through BatchViewModel, observing the
 * reply. The teacher list comes from a JSON string cached in preferences, or from the server,
 * which then fills that cache.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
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
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.adapter.batches.MonthPaymentAdapter;
import com.lorlavio.example.teacher.dao.ClassPaymentData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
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
 * The activity is its own click listener: onClick dispatches on the clicked view's id, covering
 * the back and create buttons, the start date, the add-month button and the edit buttons inside
 * month rows.
 */
public class CreateBatchV2Activity extends BaseActivity {

    private Toolbar toolbar;
    private ImageButton backButton;
    private FloatingActionButton createButton;
    private CoordinatorLayout coordinatorLayout;

    // Batch Type Fields
    private AutoCompleteTextView batchTypeInput;
    private ArrayAdapter<String> dropdownAdapter;
    /**
     * Set only by the batch type dropdown. It decides which layouts are visible and which checks
     * createBatch applies; while it is still 0, creation is refused.
     */
    private int batchType = 0; // 0: none, 1: Free, 2: Paid, 3: Private

    // Paid Batch Fields
    private RelativeLayout taxLayout;
    private EditText taxInput;
    private AutoCompleteTextView paymentTypeInput;
    /**
     * Set by the payment-type dropdown. createBatch reads it only when batchType is 2.
     */
    private int paymentType = 0; // 0: none, 1: Once, 2: Subscription
    private TextView batchPaymentView;
    private TextInputLayout batchPaymentLayout;
    private RelativeLayout paymentOnceLayout;
    private EditText amountInput;
    private RelativeLayout monthPaymentLayout;
    private MaterialButton addMonthButton;
    private TextView paymentMonthView;
    private TextInputLayout paymentMonthLayout;
    private TextView monthlyInstallmentView;
    private RecyclerView monthPaymentRecycler;
    private SwitchMaterial taxSwitch;

    // Private Batch Fields
    private RelativeLayout batchRequestLayout;
    private AutoCompleteTextView monthTypeInput;
    private SwitchMaterial requestSwitch;
    /**
     * Set to the validity dropdown position plus one, so it ranges from 1 to 12; 0 means nothing
     * has been picked. Private batches and subscriptions both use it.
     */
    private int validityMonths = 0;

    // Common Fields
    private EditText batchNameInput;
    private EditText batchDescInput;
    private TextView startDateView;
    private MultiAutoCompleteTextView teacherInput;

    /**
     * Backing list of the teacher dropdown. Names leave it as they are picked, so a teacher cannot
     * be chosen twice.
     */
    private ArrayList<String> teacherNames = new ArrayList<>();
    /**
     * Every loaded teacher name, in load order. The dropdown is restored from it when the
     * selection resets.
     */
    private ArrayList<String> allTeacherNames = new ArrayList<>();
    /**
     * Parallel to allTeacherNames: the id at index i belongs to the name at index i, and
     * createBatch relies on this to map names to ids.
     */
    private ArrayList<String> teacherIds = new ArrayList<>();
    /**
     * Names picked in the teacher field, in the order they were picked.
     */
    private ArrayList<String> selectedTeachers = new ArrayList<>();
    private ArrayAdapter<String> teacherAdapter;
    private MonthPaymentAdapter monthPaymentAdapter;
    /**
     * Subscription month rows, kept sorted by timestamp. The same list object is handed to every
     * MonthPaymentAdapter, so changes here are what the rows display.
     */
    private ArrayList<MonthPaymentData> monthPayments = new ArrayList<>();
    private View.OnClickListener clickListener;

    private boolean taxEnabled = false;
    /**
     * Trimmed length of the teacher field after the last edit. A smaller length on the next edit
     * means the user deleted text.
     */
    private int previousTextLength = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch_v2);

        // Called from onCreate on the main thread, so runOnUiThread runs bindViews at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews();
            }
        });
    }

    /**
     * Initializes all views and sets up initial state
     */
    private void bindViews() {
        try {
            // Handing the activity itself to the month adapter lets each row's edit button reach
            // the imvEdit case of onClick.
            clickListener = this; // for the edit button of month rows
            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);
            monthlyInstallmentView = findViewById(R.id.txtMonthlyInstallment);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            batchPaymentLayout = findViewById(R.id.txtILBatchPayment);
            paymentMonthLayout = findViewById(R.id.txtIPaymentMonth);
            monthTypeInput = findViewById(R.id.autoCompleteTypeMonth);
            paymentMonthView = findViewById(R.id.batchPaymentMonth);
            batchDescInput = findViewById(R.id.batch_desc);

            toolbar.setTitle(getResources().getString(R.string.add_new_batch));

            createButton = findViewById(R.id.fbCreateNew);
            taxLayout = findViewById(R.id.rlTax);
            createButton.setOnClickListener(this);
            batchTypeInput = findViewById(R.id.autoComplete);
            taxInput = findViewById(R.id.edtTax);
            paymentTypeInput = findViewById(R.id.autoCompleteType);
            batchPaymentView = findViewById(R.id.batchPayment);
            paymentOnceLayout = findViewById(R.id.rlPaymentOnce);
            amountInput = findViewById(R.id.edtAmount);

            addMonthButton = findViewById(R.id.mbAdd);
            taxSwitch = findViewById(R.id.swtText);
            requestSwitch = findViewById(R.id.swtRequest);

            monthPaymentLayout = findViewById(R.id.llMonthPayment);
            teacherInput = findViewById(R.id.autoCompleteTeacher);

            monthPaymentRecycler = findViewById(R.id.recycler_view);
            // The list sits inside a scrolling parent. Turning nested scrolling off lets the outer
            // layout do the scrolling while the list grows with its rows.
            monthPaymentRecycler.setHasFixedSize(false);
            monthPaymentRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(monthPaymentRecycler, false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            monthPaymentRecycler.setLayoutManager(layoutManager);
            // The adapter gets monthPayments itself, not a copy, so rows reflect that list.
            monthPaymentAdapter = new MonthPaymentAdapter(Env.currentActivity, monthPayments, clickListener);
            monthPaymentRecycler.setAdapter(monthPaymentAdapter);

            batchRequestLayout = findViewById(R.id.rlSelectBatchRequest);
            batchNameInput = findViewById(R.id.batch_name_Text);
            startDateView = findViewById(R.id.txtStartDate);
            // Defaults to today in dd/MM/yyyy, the same pattern createBatch parses when it
            // converts the date.
            startDateView.setText(Util.getCurrentDate("dd/MM/yyyy"));

            addMonthButton.setOnClickListener(this::onClick);
            startDateView.setOnClickListener(this::onClick);

            // Moves the picked name from the dropdown list to selectedTeachers. For example, with
            // teacherNames [Ann, Bob, Cy], picking Bob leaves selectedTeachers [Bob] and a
            // dropdown of [Ann, Cy].
            teacherInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView selectedText = (TextView) view;
                    selectedTeachers.add(selectedText.getText().toString().trim());
                    teacherNames.remove(selectedText.getText().toString().trim());
                    teacherAdapter.notifyDataSetChanged();
                }
            });

            teacherInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    String currentText = editable.toString().trim();

                    // A deletion does not remove one token; it resets the whole selection. For
                    // example, going from "Ann, Bob," (9 chars) to "Ann, Bob" (8) clears the
                    // field, empties selectedTeachers and refills the dropdown from
                    // allTeacherNames. The setText("") call fires this watcher again with empty
                    // text, and the isEmpty test stops that second call from looping.
                    if (!TextUtils.isEmpty(currentText) && currentText.length() < previousTextLength) {
                        teacherInput.setText("");
                        teacherNames.clear();
                        selectedTeachers.clear();
                        teacherNames.addAll(allTeacherNames);

                        // Builds a new adapter over the refilled teacherNames and reattaches the
                        // comma tokenizer, so several names can be entered again.
                        teacherAdapter = new ArrayAdapter(Env.currentActivity,
                                R.layout.dropdown_menu_popup_item, teacherNames);
                        teacherInput.setAdapter(teacherAdapter);
                        teacherInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                        previousTextLength = 0;
                    }

                    // Runs on every edit, including the one just reset, so the next comparison
                    // starts from the current length.
                    previousTextLength = currentText.length();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            // Only shows or hides the tax input. createBatch reads taxSwitch.isChecked() directly,
            // not taxEnabled.
            taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    taxEnabled = isChecked;

                    if (taxEnabled) {
                        taxLayout.setVisibility(View.VISIBLE);
                    } else {
                        taxLayout.setVisibility(View.GONE);
                    }
                }
            });

            setupBatchTypeDropdown();

            // An empty cache under "all_teacher" means the teachers have never been loaded, so
            // they are fetched from the server when the device is online; if it is offline, only a
            // toast appears and the teacher dropdown stays empty.
            if (TextUtils.isEmpty(Config.preferences.getString("all_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity)) {
                    fetchTeachers();
                } else {
                    Toast.makeText(Env.currentActivity,
                            getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // A TypeToken keeps the List<Teacher> element type, which Gson needs to
                    // deserialize into Teacher objects rather than generic maps.
                    Type token = new TypeToken<List<Teacher>>() {}.getType();
                    List<Teacher> teachers = new Gson().fromJson(Config.preferences.getString("all_teacher", ""), token);
                    populateTeachers(teachers);
                } catch (Exception ex) {
                    // If the cached JSON cannot be parsed, the stack trace is printed and the
                    // teacher dropdown stays empty; nothing is refetched.
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the batch type dropdown and handles selection changes
     */
    private void setupBatchTypeDropdown() {
        try {
            // The listener below compares these exact label strings, so editing a label here means
            // editing the matching check as well.
            List<String> options = new ArrayList();
            options.add("Open (Free for everyone)");
            options.add("Paid (Pay to enter)");
            options.add("Private (Only admin can manage students)");

            dropdownAdapter = new ArrayAdapter(Env.currentActivity,
                    R.layout.dropdown_menu_popup_item, options);
            batchTypeInput.setAdapter(dropdownAdapter);

            batchTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same options list that backs the adapter, so it maps
                    // straight to a label.
                    String selectedItem = options.get(position);

                    if (selectedItem.equalsIgnoreCase("Open (Free for everyone)")) {
                        // A free batch needs no payment or validity input, so every payment and
                        // validity view is hidden.
                        batchType = 1;
                        batchPaymentLayout.setVisibility(View.GONE);
                        batchPaymentView.setVisibility(View.GONE);
                        batchRequestLayout.setVisibility(View.GONE);
                        monthPaymentLayout.setVisibility(View.GONE);
                        paymentOnceLayout.setVisibility(View.GONE);
                        paymentMonthView.setVisibility(View.GONE);
                        paymentMonthLayout.setVisibility(View.GONE);
                        monthlyInstallmentView.setVisibility(View.GONE);
                        addMonthButton.setVisibility(View.GONE);

                    } else if (selectedItem.equalsIgnoreCase("Paid (Pay to enter)")) {
                        // Only the payment-type field appears at this point. The amount field and
                        // the month list stay hidden until a payment type is chosen.
                        batchType = 2;
                        batchPaymentLayout.setVisibility(View.VISIBLE);
                        batchPaymentView.setVisibility(View.VISIBLE);
                        batchRequestLayout.setVisibility(View.GONE);
                        monthPaymentLayout.setVisibility(View.GONE);
                        paymentOnceLayout.setVisibility(View.GONE);
                        monthlyInstallmentView.setVisibility(View.GONE);
                        paymentMonthView.setVisibility(View.GONE);
                        paymentMonthLayout.setVisibility(View.GONE);
                        addMonthButton.setVisibility(View.GONE);

                        // Attaches the payment-type adapter and listener each time Paid is chosen.
                        // A new listener replaces the one set before.
                        setupPaymentTypeDropdown();

                    } else if (selectedItem.equalsIgnoreCase("Private (Only admin can manage students)")) {
                        // Shows the request switch and paymentMonthLayout, then wires the validity
                        // dropdown whose choice becomes validityMonths.
                        batchType = 3;
                        batchPaymentLayout.setVisibility(View.GONE);
                        batchPaymentView.setVisibility(View.GONE);
                        batchRequestLayout.setVisibility(View.VISIBLE);
                        monthPaymentLayout.setVisibility(View.GONE);
                        paymentOnceLayout.setVisibility(View.GONE);
                        paymentMonthView.setVisibility(View.GONE);
                        monthlyInstallmentView.setVisibility(View.GONE);
                        paymentMonthLayout.setVisibility(View.VISIBLE);

                        setupValidityDropdown();
                        addMonthButton.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the validity month dropdown
     */
    private void setupValidityDropdown() {
        try {
            // Twelve entries in ascending order, so the listener's position + 1 is the number of
            // months; for example, "Till 6 months" is position 5, which gives 6.
            List<String> options1 = new ArrayList();
            options1.add("Till 1 month");
            options1.add("Till 2 months");
            options1.add("Till 3 months");
            options1.add("Till 4 months");
            options1.add("Till 5 months");
            options1.add("Till 6 months");
            options1.add("Till 7 months");
            options1.add("Till 8 months");
            options1.add("Till 9 months");
            options1.add("Till 10 months");
            options1.add("Till 11 months");
            options1.add("Till 12 months");

            // Overwrites the shared dropdownAdapter field. The batch type field keeps its own
            // adapter, because setAdapter already took that instance.
            dropdownAdapter = new ArrayAdapter(Env.currentActivity,
                    R.layout.dropdown_menu_popup_item, options1);
            monthTypeInput.setAdapter(dropdownAdapter);

            monthTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    validityMonths = position + 1;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up payment type dropdown for paid batches
     */
    private void setupPaymentTypeDropdown() {
        try {
            List<String> options = new ArrayList();
            options.add("Pay once");
            options.add("Pay every month (subscription)");

            dropdownAdapter = new ArrayAdapter(Env.currentActivity,
                    R.layout.dropdown_menu_popup_item, options);
            paymentTypeInput.setAdapter(dropdownAdapter);

            paymentTypeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = options.get(position);

                    if (selectedItem.equalsIgnoreCase("Pay once")) {
                        // A one-time payment shows the amount field inside monthPaymentLayout but
                        // hides the month list and the add-month button.
                        paymentType = 1;
                        paymentOnceLayout.setVisibility(View.VISIBLE);
                        monthPaymentLayout.setVisibility(View.VISIBLE);
                        addMonthButton.setVisibility(View.GONE);
                        paymentMonthView.setVisibility(View.GONE);
                        paymentMonthLayout.setVisibility(View.GONE);
                        monthPaymentRecycler.setVisibility(View.GONE);
                        monthlyInstallmentView.setVisibility(View.GONE);

                    } else if (selectedItem.equalsIgnoreCase("Pay every month (subscription)")) {
                        // A subscription shows the month list, the add-month button and the
                        // validity field, and wires the validity dropdown.
                        paymentType = 2;
                        paymentOnceLayout.setVisibility(View.GONE);
                        monthPaymentLayout.setVisibility(View.VISIBLE);
                        addMonthButton.setVisibility(View.VISIBLE);
                        monthlyInstallmentView.setVisibility(View.VISIBLE);
                        paymentMonthView.setVisibility(View.VISIBLE);
                        paymentMonthLayout.setVisibility(View.VISIBLE);
                        monthPaymentRecycler.setVisibility(View.VISIBLE);

                        setupValidityDropdown();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Validates batch data and sends it to the server
     */
    private void createBatch() {
        try {
            // Every input is read up front, including amount and tax even when their fields are
            // hidden; only the checks below decide which of them matter.
            String batchName = batchNameInput.getText().toString().trim();
            String batchDesc = batchDescInput.getText().toString().trim();
            String startDate = startDateView.getText().toString().trim();
            String amount = amountInput.getText().toString().trim();
            String tax = taxInput.getText().toString().trim();

            // Each failing check shows its own snackbar, and nothing is sent until every check
            // passes. The order of the checks decides which message the user sees first, and the
            // payment checks apply only to paid batches (batchType 2).
            if (TextUtils.isEmpty(batchName)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.please_select_batch_name), Env.currentActivity);
            } else if (TextUtils.isEmpty(batchDesc)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.please_select_batch_desc), Env.currentActivity);
            } else if (TextUtils.isEmpty(startDate)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.Please_enter_NewBatchClass_Start_Date), Env.currentActivity);
            } else if (selectedTeachers == null || selectedTeachers.size() < 1) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.Please_enter_Teacher_Name_OR_Reload_Page), Env.currentActivity);
            } else if (batchType == 0) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.select_batch_type), Env.currentActivity);
            } else if ((batchType == 2) && (paymentType == 0)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.select_subscription_type), Env.currentActivity);
            } else if ((batchType == 2) && (paymentType == 1) && (TextUtils.isEmpty(amount))) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.enter_the_amount), Env.currentActivity);
            } else if ((batchType == 2) && (paymentType == 1) && amount.equalsIgnoreCase("0")) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.enter_the_valid_amount), Env.currentActivity);
            } else if ((batchType == 2) && (taxSwitch.isChecked()) && (TextUtils.isEmpty(tax))) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.enter_the_tax), Env.currentActivity);
            } else if ((batchType == 2) && (taxSwitch.isChecked()) && tax.equalsIgnoreCase("0")) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.tax_not_zero), Env.currentActivity);
            } else if ((batchType == 2) && (paymentType == 2) && (validityMonths == 0)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.select_validity), Env.currentActivity);
            } else if ((batchType == 2) && (paymentType == 2) && (monthPayments.size() < 1)) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.add_months), Env.currentActivity);
            } else {
                if (Util.hasInternet(Env.currentActivity)) {
                    // The progress dialog opened here is dismissed in onBatchCreated or in the
                    // catch block below.
                    Util.showProDialog(Env.currentActivity);

                    // Turns the selected names back into ids with a case-insensitive match against
                    // allTeacherNames, taking the id at indexOf of the matched name. For example,
                    // with names [Ann, Bob], ids [t1, t2] and selection [bob], the result is {t2}.
                    // indexOf finds the first equal name, and the set removes duplicate ids.
                    HashSet<String> selectedTeacherIds = new HashSet();
                    for (String selectedName : selectedTeachers) {
                        for (String teacherName : allTeacherNames) {
                            if (teacherName.equalsIgnoreCase(selectedName)) {
                                selectedTeacherIds.add(teacherIds.get(allTeacherNames.indexOf(teacherName)));
                            }
                        }
                    }

                    // Converts the shown dd/MM/yyyy date into the request's pattern, where T and Z
                    // are literal characters.
                    String formattedStartDate = Util.parseDateFormat(startDate,
                            "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    ClassPaymentData classPayment = new ClassPaymentData();

                    if (batchType == 1) {
                        classPayment.setType("free");
                    } else if (batchType == 2) {
                        if (paymentType == 1) {
                            // A non-numeric or out-of-range amount makes parseInt throw. The outer
                            // catch then dismisses the dialog and prints the trace: no request is
                            // sent and no message is shown.
                            int otAmount = Integer.parseInt(amount);

                            classPayment.setType("ot");
                            classPayment.setOt_amount(otAmount);  // Set as int

                            if (taxSwitch.isChecked()) {
                                classPayment.setTax(Integer.parseInt(tax));  // Set as int
                            } else {
                                classPayment.setTax(0);  // Set default as int
                            }

                            // A one-time payment is always sent with a validity of 1.
                            classPayment.setValidity(1);
                        } else {
                            classPayment.setType("sub");
                            classPayment.setValidity(validityMonths);  // Set as int

                            if (taxSwitch.isChecked()) {
                                classPayment.setTax(Integer.parseInt(tax));  // Set as int
                            } else {
                                classPayment.setTax(0);  // Set default as int
                            }

                            ArrayList<MonthData> monthlyData = new ArrayList<>();
                            // Each row becomes a MonthData. Its amount string is parsed (new rows
                            // start at "0"), and its "MonthName year" date is split on the space:
                            // the name goes through Util.getMonthNumber and the year is parsed as
                            // an int.
                            for (MonthPaymentData monthPayment : monthPayments) {
                                MonthData monthData = new MonthData();
                                int monthAmount = Integer.parseInt(monthPayment.getAmount());
                                String monthDate = monthPayment.getDate();

                                // A date without a space leaves month and year unset on that
                                // MonthData; only the amount is filled.
                                if (monthDate.contains(" ")) {
                                    String[] dateParts = monthDate.split(" ");
                                    monthData.setMonth(Util.getMonthNumber(dateParts[0]));
                                    monthData.setYear(Integer.parseInt(dateParts[1]));
                                }

                                monthData.setAmount(monthAmount);
                                monthlyData.add(monthData);
                            }
                            classPayment.setMonthly(monthlyData);
                        }
                    } else if (batchType == 3) {
                        // A private batch sends whether join requests are enabled, plus the
                        // validity chosen in the validity dropdown.
                        classPayment.setType("priv");
                        classPayment.setRequest(requestSwitch.isChecked());
                        classPayment.setValidity(validityMonths);  // Set as int
                    }

                    // ViewModelProviders.of(this) returns the activity-scoped instance, so this
                    // call and fetchTeachers share one BatchViewModel. init() is called before
                    // each request.
                    BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                    batchViewModel.init();

                    CreateBatchRequest requestData = new CreateBatchRequest();
                    requestData.setName(batchName);
                    requestData.setDescription(batchDesc);

                    List<String> teacherIdsList = new ArrayList<>();
                    // Copies the id set into a list for the request. The list follows the set's
                    // iteration order, not the order teachers were selected in.
                    for (String teacherId : selectedTeacherIds) {
                        teacherIdsList.add(teacherId);
                    }
                    requestData.setTeachers(teacherIdsList);
                    requestData.setStart_date(formattedStartDate);
                    requestData.setPayments(classPayment);

                    // Observes with the activity as lifecycle owner, so the callback stops once
                    // the activity is destroyed. Every press of create adds an observer to the
                    // LiveData returned for that request.
                    batchViewModel.createBatchToServer(requestData).observe(this,
                            new Observer<CreateClassData>() {
                                @Override
                                public void onChanged(CreateClassData response) {
                                    onBatchCreated(response);
                                }
                            });

                } else {
                    Util.dismissProDialog();
                    Util.showNoInternetToast();
                }
            }

        } catch (Exception ex) {
            Util.dismissProDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Handles batch creation response
     */
    private void onBatchCreated(CreateClassData response) {
        // The dialog is dismissed before any snackbar, whether the reply succeeded or not.
        Util.dismissProDialog();
        // Only a non-null reply with code 200 counts as success; a null reply shows the same error
        // as a failing code.
        if (response != null && response.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout,
                    getResources().getString(R.string.Batch_Created_Successfully), Env.currentActivity);

            // ClassDetailLauncher is posted as a Runnable 500 ms later, so the success snackbar
            // can be seen first. Handler() binds to the main looper of the calling thread.
            new Handler().postDelayed(new ClassDetailLauncher(this, response), 500);
        } else {
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.Batch_Creation_Unsuccessful), Env.currentActivity);
        }
    }

    /**
     * Fetches the teacher list from the server
     */
    private void fetchTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                // Called from bindViews only when no teachers are cached. The reply goes to
                // onTeachersLoaded.
                batchViewModel.getTeachers().observe(this, (responseData) -> {
                    onTeachersLoaded(responseData);
                });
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
     * Handles teacher data response
     */
    private void onTeachersLoaded(UserTeachersResponseData responseData) {
        Util.dismissProDialog();
        if (responseData != null && responseData.getCode() == 200) {
            // An empty teacher list shows the "no teacher" message and writes nothing to the
            // cache, so the next opening of the screen fetches again.
            if (responseData.getTeachers().size() > 0) {
                allTeacherNames.clear();

                // The list is cached as JSON under "all_teacher", which bindViews reads on later
                // openings. commit() writes synchronously.
                String teachersJson = new Gson().toJson(responseData.getTeachers());
                Config.editor.putString("all_teacher", teachersJson);
                Config.editor.commit();

                // Names are appended to both name lists and ids to teacherIds in the same index
                // order, which keeps ids aligned with allTeacherNames.
                for (int i = 0; i < responseData.getTeachers().size(); i++) {
                    String teacherName = responseData.getTeachers().get(i).getName();
                    teacherNames.add(teacherName);
                    allTeacherNames.add(teacherName);

                    String teacherId = responseData.getTeachers().get(i).getId();
                    teacherIds.add(teacherId);
                }

                // A new adapter over teacherNames, with a comma tokenizer so the field accepts
                // several names.
                teacherAdapter = new ArrayAdapter(Env.currentActivity,
                        R.layout.dropdown_menu_popup_item, teacherNames);
                teacherInput.setAdapter(teacherAdapter);
                teacherInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

            } else {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.no_teacher_found_please_add), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Populates teacher dropdown from local data
     */
    private void populateTeachers(List<Teacher> teacherList) {
        try {
            // The cache path, mirroring onTeachersLoaded but without touching the network, the
            // cache or the progress dialog.
            allTeacherNames.clear();

            for (int i = 0; i < teacherList.size(); i++) {
                String teacherName = teacherList.get(i).getName();
                teacherNames.add(teacherName);
                allTeacherNames.add(teacherName);

                String teacherId = teacherList.get(i).getId();
                teacherIds.add(teacherId);
            }

            teacherAdapter = new ArrayAdapter(Env.currentActivity,
                    R.layout.dropdown_menu_popup_item, teacherNames);
            teacherInput.setAdapter(teacherAdapter);
            teacherInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates month-year picker dialog
     */
    private MonthYearPickerDialogFragment createMonthPickerDialog(int currentMonth, int currentYear) {
        // currentMonth comes from Calendar.MONTH, so it is zero-based. The title is shown on the
        // dialog.
        return MonthYearPickerDialogFragment
                .getInstance(currentMonth, currentYear, "Select Month and Year");
    }

    /**
     * Shows month payment picker for payment type 2
     */
    private void showMonthPaymentPicker(final boolean isEdit, final int editPosition) {
        try {
            // The picker opens on the current month and year.
            final Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);

            final MonthYearPickerDialogFragment dialogFragment = createMonthPickerDialog(currentMonth, currentYear);

            dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(int selectedYear, int selectedMonth) {
                    monthPaymentLayout.setVisibility(View.VISIBLE);
                    // Once any month has been picked, the add button's label changes to invite
                    // further months.
                    addMonthButton.setText("Add another month");

                    // The row text is the month name, a space and the year. The timestamp parsed
                    // back from it with "MMMM yyyy" is the key for both the duplicate check and
                    // the sort.
                    String monthYearText = Util.getMonthName(selectedMonth) + " " + selectedYear;
                    long timestamp = Util.convertDateTimeToMilliSeconds(monthYearText, "MMMM yyyy");

                    // Scans every row, including the one being edited, so re-picking the same
                    // month during an edit is reported as already existing.
                    boolean exists = false;
                    for (MonthPaymentData monthPayment : monthPayments) {
                        if (monthPayment.getTimestamp() == timestamp) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        // An edit changes the row's date and timestamp but keeps its amount. A new
                        // row starts with amount "0".
                        if (isEdit) {
                            monthPayments.get(editPosition).setDate(monthYearText);
                            monthPayments.get(editPosition).setTimestamp(timestamp);
                        } else {
                            MonthPaymentData monthPayment = new MonthPaymentData();
                            monthPayment.setDate(monthYearText);
                            monthPayment.setAmount("0");
                            monthPayment.setTimestamp(timestamp);

                            monthPayments.add(monthPayment);
                        }

                        // Sorts ascending by timestamp, so the rows show in calendar order
                        // whatever order they were added in.
                        Collections.sort(monthPayments, new Comparator<MonthPaymentData>() {
                            @Override
                            public int compare(MonthPaymentData data1, MonthPaymentData data2) {
                                return Long.compare(data1.timestamp, data2.timestamp);
                            }
                        });

                        // A new adapter is set over the re-sorted list so every row is rebound,
                        // and each edit button gets its row's new position.
                        monthPaymentAdapter = new MonthPaymentAdapter(Env.currentActivity,
                                monthPayments, clickListener);
                        monthPaymentRecycler.setAdapter(monthPaymentAdapter);

                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This month is already exists",
                                Env.currentActivity);
                    }
                }
            });

            // getSupportFragmentManager manages the dialog, and no tag is given.
            dialogFragment.show(getSupportFragmentManager(), null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles activity result from child activities
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If an activity started from this screen returns code 105 or 110, this screen passes 105
        // on to its own caller and closes.
        if (resultCode == 105 || resultCode == 110) {
            setResult(105);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbCreateNew:
                // Connectivity is checked here before createBatch runs; createBatch checks it
                // again itself.
                if (Util.hasInternet(Env.currentActivity)) {
                    createBatch();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.txtStartDate:
                Util.showDatePicker(startDateView);
                break;
            case R.id.mbAdd:
                showMonthPaymentPicker(false, -1);
                break;
            case R.id.imvEdit:
                // The month adapter stores the row position in the edit button's tag; that
                // position selects which row the picker replaces.
                int editPosition = (Integer) view.getTag();
                showMonthPaymentPicker(true, editPosition);
                break;
            default:
                break;
        }
    }
}
