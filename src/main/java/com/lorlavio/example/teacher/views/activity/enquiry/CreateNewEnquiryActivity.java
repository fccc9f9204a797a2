/*
 * Collects an enquiry's details (name, phone, address, course, reference, comment, follow-up date)
 * and sends them to the server, either as a new enquiry or as an update to one passed in the
 * intent extra "enquiryData". onCreate reads that extra, binds the views, wires clicks to onClick
 * and, in edit mode, pre-fills the form. The done icon checks connectivity and then calls
 * submitEnquiry, which validates, builds a parameter map and picks the update or create endpoint
 * from whether the enquiry field is null. The fields enquiry and reference are the shared state
 * read at submit time, and success returns result 104 to the caller.
 */
package com.lorlavio.example.teacher.views.activity.enquiry;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNewEnquiryActivity extends BaseActivity {

    private EditText nameInput, phoneNumberInput, addressInput, courseInput;
    private ImageView crossIcon, doneIcon;
    private TextInputEditText dateInput, commentInput;
    private LinearLayout dateLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Label text of the chosen spinner item, set by the spinner listener; it stays empty until a
     * selection fires and is only sent when non-empty.
     */
    private String reference = "";
    private Spinner referenceSpinner;
    private MaterialTextView titleText;
    /**
     * Null means create mode; non-null switches the title, pre-fills the inputs, adds enquiry_id
     * and uses the update endpoint.
     */
    private FollowupData.EnquiriesBean enquiry = null;

    /**
     * Fields are checked in order: name, phone, course, then date. The first one that fails shows
     * a snackbar and returns before the progress dialog exists, so these early exits need no
     * dismiss.
     */
    private void submitEnquiry() {
        try {

            String name = nameInput.getText().toString().trim();
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            String address = addressInput.getText().toString().trim();
            String course = courseInput.getText().toString().trim();
            String comment = commentInput.getText().toString().trim();
            String date = dateInput.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                nameInput.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_student_name), Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(phoneNumber)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_mobile_number), Env.currentActivity);
                return;
            }
            // Phone numbers shorter than ten characters are rejected before Util's check runs,
            // e.g. "98765" (length 5) fails here whatever Util would say.
            if (phoneNumber.length() < 10 || !Util.isValidPhoneNumber(phoneNumber)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_mobile_correct_number), Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(course)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_course_interested_in), Env.currentActivity);
                return;
            }
            if (TextUtils.isEmpty(date)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                return;
            }

            // The picker's day/month/year text is rewritten through Util into the ISO-style
            // timestamp pattern the server payload carries; fillEnquiryData does the reverse
            // conversion.
            date = Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date);

            // Shown only after validation passes; onResponse, onFailure and the catch block each
            // dismiss it.
            Util.showProDialog(Env.currentActivity);

            // Name, phone and date are always sent; the optional keys below are added only when
            // non-empty, so blank fields are left out rather than sent as empty strings.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("phone_number", phoneNumber);
            map.put("follow_up_date", date);
            if (!TextUtils.isEmpty(address))
                map.put("address", address);
            if (!TextUtils.isEmpty(course))
                map.put("course", course);
            if (!TextUtils.isEmpty(reference))
                map.put("reference", reference);
            if (!TextUtils.isEmpty(comment))
                map.put("comment", comment);
            // Edit mode identifies the record by its id; an enquiry with an empty id gets no
            // enquiry_id key.
            if (enquiry != null && !TextUtils.isEmpty(enquiry.get_id()))
                map.put("enquiry_id", enquiry.get_id());

            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = null;

            // An existing enquiry is updated, otherwise a new one is created
            if (enquiry != null) {
                call = apiService.updateEnquiry(Config.getJwtToken(), map);
            } else {
                call = apiService.createNewEnquiry(Config.getJwtToken(), map);
            }

            // The request is asynchronous; Retrofit on Android delivers these callbacks on the
            // main thread, so they can touch views directly.
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData data = null;

                    // With a null body only the dialog is dismissed and the user sees no message.
                    if (response.body() != null)
                    {
                        data = response.body();

                    // Only HTTP 200 acts; every other code is silently ignored, leaving the form
                    // open for another try.
                    switch (response.code()) {
                        case 200:
                            Util.showSuccessSnackBar(coordinatorLayout,data.getStatus(), Env.currentActivity);
                            // The 2000 ms delay leaves the success snackbar visible before the
                            // screen closes with result 104, which tells the caller the save
                            // succeeded.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(104);
                                    finish();
                                    Util.endAct(Env.currentActivity);
                                }
                            }, 2000);
                            break;
                        default:
                            break;
                    }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // Network or conversion failures are only logged; the form stays as it was.
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                }
            });


        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Views must be bound before setListeners and fillEnquiryData run, since both dereference
     * them. The date defaults to today in dd/MM/yyyy, so the date check in submitEnquiry passes
     * unless the user clears the field.
     */
    private void initViews() {
        try {
            crossIcon = (ImageView) findViewById(R.id.ic_cross);
            referenceSpinner = (Spinner) findViewById(R.id.spnChoice);
            titleText = (MaterialTextView) findViewById(R.id.txtTitle);
            nameInput = (EditText) findViewById(R.id.txtName);
            doneIcon = (ImageView) findViewById(R.id.ic_done);
            dateLayout = (LinearLayout) findViewById(R.id.llDate);
            dateInput = (TextInputEditText) findViewById(R.id.txtDate);
            phoneNumberInput = (EditText) findViewById(R.id.txtPhoneNumber);
            addressInput = (EditText) findViewById(R.id.txtAddress);
            courseInput = (EditText) findViewById(R.id.txtCourse);
            commentInput = (TextInputEditText) findViewById(R.id.edtComment);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            dateInput.setText(Util.getCurrentDate("dd/MM/yyyy"));
            setupReferenceSpinner();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The seven labels fill the spinner in this order, which fixes each label's position for
     * fillEnquiryData's lookup.
     */
    private void setupReferenceSpinner() {
        try {
            List<String> references = new ArrayList<>();
            references.add(getResources().getString(R.string.Saw_an_ad_on_social_media));
            references.add(getResources().getString(R.string.Saw_page_on_social_media));
            references.add(getResources().getString(R.string.Saw_an_ad_in_newspaper));
            references.add(getResources().getString(R.string.Heard_from_friend));
            references.add(getResources().getString(R.string.Hard_from_family));
            references.add(getResources().getString(R.string.Searched_us_on_google));
            references.add(getResources().getString(R.string.Other));


            CustomSpinnerAdapter adapter
                    = new CustomSpinnerAdapter(Env.currentActivity, references);

            referenceSpinner.setAdapter(adapter);

            referenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Child 0 is the view showing the current selection; it is recoloured black on
                    // each selection.
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.BLACK);
                    }

                    // The label text itself, not its index, becomes the value sent as "reference".
                    reference = references.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setupReferenceSpinner, because it casts and queries the spinner's adapter.
     */
    private void fillEnquiryData(FollowupData.EnquiriesBean data) {
        try {

            titleText.setText(getResources().getString(R.string.Edit_Enquiry));
            nameInput.setText(data.getName());
            addressInput.setText(data.getAddress());
            courseInput.setText(data.getCourse());
            phoneNumberInput.setText(data.getPhone_number());
            commentInput.setText(data.getComment());
            String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy", data.getFollow_up_date());
            dateInput.setText(date);
            // A stored reference that matches none of the seven labels gives a negative position
            // and leaves the default selection. A match triggers the listener, which sets the
            // reference field.
            int referencePosition = ((CustomSpinnerAdapter) referenceSpinner.getAdapter()).getPosition(data.getReference());
            if (referencePosition >= 0)
                referenceSpinner.setSelection(referencePosition);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity itself handles all four clicks in onClick.
     */
    private void setListeners() {
        try {
            dateInput.setOnClickListener(this);
            crossIcon.setOnClickListener(this);
            doneIcon.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog always opens on today's date, not the date already in the field. The result is
     * written back in the dd/MM/yyyy pattern submitEnquiry expects. Calendar's zero-based month
     * passes straight through from picker to set, so no adjustment is needed.
     */
    private void showDatePickerDialog() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(selectedyear, selectedmonth, selectedday);

                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                dateInput.setText(sdf.format(myCalendar.getTime()));
            }
        }, mYear, mMonth, mDay);

        mDatePicker.show();

    }

    /**
     * Result 504 tells the caller the screen was left by back press without saving.
     */
    @Override
    public void onBackPressed() {
        setResult(504);
        super.onBackPressed();
        Util.endAct(Env.currentActivity);
    }

    /**
     * The cross icon finishes without setting a result explicitly. The date row and the date field
     * open different pickers: Util's picker for the row, showDatePickerDialog for the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_cross:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.ic_done:
                if (Util.hasInternet(Env.currentActivity)) {
                    submitEnquiry();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.llDate:
                Util.showDatePicker(dateInput);
                break;

            case R.id.txtDate:
                showDatePickerDialog();
                break;
        }
    }

    /**
     * The order matters: extra read, layout inflated, views bound, listeners set, then pre-fill in
     * edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a serialized EnquiriesBean; its absence leaves enquiry null and the
        // screen in create mode.
        enquiry = getIntent().hasExtra("enquiryData")?(FollowupData.EnquiriesBean)getIntent().getSerializableExtra("enquiryData"):null;
        setContentView(R.layout.activity_new_enquiry);
        // onCreate already runs on the UI thread, so runOnUiThread executes initViews immediately,
        // and the views are bound before setListeners below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
        setListeners();
        if (enquiry != null){
            fillEnquiryData(enquiry);
        }
    }

}
