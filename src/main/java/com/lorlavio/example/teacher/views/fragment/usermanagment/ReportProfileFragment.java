/*
 * Shows one student's profile to a teacher and lets each field be edited and saved to the server.
 * onCreateViewPost inflates the layout and hands it to initViews, which looks up every view,
 * registers this fragment as the click listener for the edit and remove buttons, and fills the
 * text views from the student bean passed in the arguments. A button click goes through onClick to
 * a text, number or gender dialog, or to a date picker, each writing its result straight into the
 * matching TextView. The text views are the shared state. updateProfile rebuilds the whole request
 * from their current contents, so a value changed earlier but not yet sent goes out with the next
 * save. The remove button asks for confirmation and then calls updateProfileImage, which hides the
 * picture once the server answers with code 200.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.dao.ProfileUpdateRequest;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportProfileFragment extends BaseFragment {

    /**
     * Read from the arguments in initViews. Its id is the student_id for both the profile and
     * image requests, so it must be set before any save runs.
     */
    private StudentReportData.StudentBean studentBean;
    /**
     * Loaded by ImageLoader in bindStudent and hidden after a successful image removal.
     */
    private CircleImageView profileImageView;
    /**
     * Built once in initViews and reused for every image load in bindStudent.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Anchor for every success and error snackbar shown after network calls.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * These hold the values the user sees and are also the only source updateProfile reads from.
     * Writing into one of them is how a dialog hands its result to the save.
     */
    private TextView nameText, numberText, emailText, genderText, joinDateText, marks10Text, fatherNameText,
            motherNameText, dobText, addressText, pinText, collegeNameText, streamText, schoolNameText, marks12Text;
    /**
     * Each button is bound in initViews with this fragment as its listener. onClick tells them
     * apart by view id, not by these fields.
     */
    private MaterialButton  editNameButton, removeButton, editEmailButton, editGenderButton, editJoinDateButton,
                            editMarks10Button, editFatherNameButton, editMotherNameButton, editDobButton, editAddressButton,
                            editMarks12Button, editPinButton, editCollegeNameButton, editStreamButton, editSchoolNameButton;


    /**
     * Puts the report bean into the arguments under the key "student". initViews reads it back
     * with the same key, so the two must match. The bean is serialized, so it survives recreation
     * of the fragment.
     */
    public static ReportProfileFragment newInstance(Student student, StudentReportData.StudentBean studentBeanlocal) {
        ReportProfileFragment fragment = new ReportProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("student", studentBeanlocal);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Free-text editor used for name, email, parent names, college, school, address and stream. OK
     * with empty input shows "Please enter " plus the title and keeps the dialog open. Otherwise
     * the trimmed text goes into viewText and updateProfile is called if there is internet. Any
     * exception while building the dialog is printed and the field is left unchanged.
     */
    private void showEditDialog(final String title, final TextView viewText) {
        try {
            AlertDialog.Builder adb1 = new AlertDialog.Builder(getContext());
            adb1.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View mView = inflater.inflate(R.layout.pop_up_profile_name, null);
            adb1.setView(mView);
            final AlertDialog dialog = adb1.create();

            // Starts from a copy of the dialog window's own attributes, so only width and height
            // change and the other window settings are kept. Setting both to MATCH_PARENT makes
            // the popup fill the screen.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            TextView txtTitle = mView.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            Button btnCancel = mView.findViewById(R.id.btnCancel);
            Button btnOk = mView.findViewById(R.id.btnOk);
            final EditText edtName = mView.findViewById(R.id.edtName);
            // Pre-fills the editor with the current trimmed value and puts the cursor after its
            // last character. An empty field leaves the editor untouched.
            final String txt = viewText.getText().toString().trim();
            if (!TextUtils.isEmpty(txt)) {
                edtName.setText(txt);
                edtName.setSelection(txt.length());
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String txt = edtName.getText().toString().trim();
                    if (!TextUtils.isEmpty(txt)) {
                        // Email rules are chosen by the title text. onClick passes "Student Email"
                        // only for the email field, so any other title skips validation. An
                        // invalid address such as "abc" shows a toast and leaves the dialog open
                        // with the text kept.
                        if (title.contains("Email")) {
                            if (Util.isValidEmail(txt)) {
                                viewText.setText(txt);
                                Util.hideKeyboard(getActivity(), edtName);
                                dialog.dismiss();
                                // The TextView has already been updated and the dialog closed
                                // before this check. When offline, the new value stays on screen
                                // unsent and is included the next time updateProfile succeeds.
                                if (Util.hasInternet(Env.currentActivity)) {
                                    updateProfile();
                                } else {
                                    Util.showNoInternetToast();
                                }
                            } else {
                                Util.showToast("Please enter valid Email");
                            }
                        } else {
                            viewText.setText(txt);
                            Util.hideKeyboard(getActivity(), edtName);
                            dialog.dismiss();
                            if (Util.hasInternet(Env.currentActivity)) {
                                updateProfile();
                            } else {
                                Util.showNoInternetToast();
                            }
                        }
                    } else {
                        Util.showToast("Please enter " + title);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(getActivity(), edtName);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Editor for marks and pincode, using its own layout. Unlike showEditDialog, it does not
     * pre-fill the current value, so the user always types the full number.
     */
    private void showNumberDialog(final String title, final TextView viewText) {
        try {

            AlertDialog.Builder adb1 = new AlertDialog.Builder(getContext());
            adb1.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View mView = inflater.inflate(R.layout.pop_up_profile_number, null);
            adb1.setView(mView);
            final AlertDialog dialog = adb1.create();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            TextView txtTitle = mView.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            Button btnCancel = mView.findViewById(R.id.btnCancel);
            Button btnOk = mView.findViewById(R.id.btnOk);
            final EditText edtName = mView.findViewById(R.id.edtName);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String txt = edtName.getText().toString().trim();
                    if (!TextUtils.isEmpty(txt)) {
                        // Titles containing "Marks" ("Marks in X", "Marks in XII") get a "%"
                        // suffix for display. updateProfile removes one trailing "%" before
                        // sending, so typing "85.5" shows "85.5%" and sends "85.5". Pincode is
                        // shown exactly as typed.
                        if (title.contains("Marks")) {
                            viewText.setText(txt + "%");
                        } else {
                            viewText.setText("" + txt);
                        }
                        // Hides the keyboard before dismissing, while the editor is still attached
                        // to its window.
                        Util.hideKeyboard(getActivity(), edtName);
                        dialog.dismiss();
                        if (Util.hasInternet(Env.currentActivity)) {
                            updateProfile();
                        } else {
                            Util.showNoInternetToast();
                        }
                    } else {
                        Util.showToast("Please enter name");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(getActivity(), edtName);
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gender picker built on a radio group. The label of the checked button becomes the displayed
     * and saved value, so the labels in the layout decide what text is sent.
     */
    private void showGenderDialog(final String title, final TextView viewText) {
        try {
            AlertDialog.Builder adb1 = new AlertDialog.Builder(getContext());
            adb1.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            // Declared final so the OK listener can look up the checked RadioButton inside this
            // same inflated view.
            final View mView = inflater.inflate(R.layout.pop_up_profile_gender, null);
            adb1.setView(mView);
            final AlertDialog dialog = adb1.create();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            TextView txtTitle = mView.findViewById(R.id.txtTitle);
            txtTitle.setText(title);
            Button btnCancel = mView.findViewById(R.id.btnCancel);
            Button btnOk = mView.findViewById(R.id.btnOk);
            final RadioGroup rgroupGender = mView.findViewById(R.id.radioGroup1);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, and the lookup
                    // below then has no match.
                    RadioButton rButton = mView.findViewById(rgroupGender.getCheckedRadioButtonId());
                    // No selection yields no button
                    String txt = rButton != null ? rButton.getText().toString().trim() : "";
                    if (!TextUtils.isEmpty(txt)) {
                        viewText.setText(txt);
                        // This dialog has no text editor, so unlike the other two it dismisses
                        // without hiding the keyboard.
                        dialog.dismiss();
                        if (Util.hasInternet(Env.currentActivity)) {
                            updateProfile();
                        } else {
                            Util.showNoInternetToast();
                        }
                    } else {
                        Util.showToast("Please Select gender");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per inflated view. It binds fields, wires listeners and then populates from the
     * arguments. If any lookup or cast throws, the catch prints it and everything after that point
     * is skipped. The screen can then show layout defaults with some buttons unwired.
     */
    private void initViews(View view) {
        try {
            // Images are cached in memory and on disk, and EXIF orientation is applied so rotated
            // photos display upright.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            nameText = view.findViewById(R.id.txtName);
            editNameButton = view.findViewById(R.id.mbEditName);
            removeButton = view.findViewById(R.id.mbRemove);
            emailText = view.findViewById(R.id.txtEmail);
            numberText = view.findViewById(R.id.txtNumber);
            profileImageView = view.findViewById(R.id.civProfileImage);
            genderText = view.findViewById(R.id.txtGender);
            addressText = view.findViewById(R.id.txtAddress);
            fatherNameText = view.findViewById(R.id.txtFName);
            motherNameText = view.findViewById(R.id.txtMName);
            collegeNameText = view.findViewById(R.id.txtClgName);
            pinText = view.findViewById(R.id.txtPin);
            streamText = view.findViewById(R.id.txtStream);
            schoolNameText = view.findViewById(R.id.txtSName);
            marks12Text = view.findViewById(R.id.txtMarks12);
            marks10Text = view.findViewById(R.id.txtMarks10);
            joinDateText = view.findViewById(R.id.txtJoinDate);
            dobText = view.findViewById(R.id.txtDob);
            TextView fingerText = view.findViewById(R.id.txtFinger);


            editEmailButton = view.findViewById(R.id.mbEditEmail);
            editGenderButton = view.findViewById(R.id.mbEditGender);
            editJoinDateButton = view.findViewById(R.id.mbEditJoinDate);
            editMarks10Button = view.findViewById(R.id.mbEditMarks10);
            editMarks12Button = view.findViewById(R.id.mbEditMarks12);
            editFatherNameButton = view.findViewById(R.id.mbEditFName);
            editMotherNameButton = view.findViewById(R.id.mbEditMName);
            editDobButton = view.findViewById(R.id.mbEditDob);
            editCollegeNameButton = view.findViewById(R.id.mbEditCName);
            editAddressButton = view.findViewById(R.id.mbEditAddress);
            editPinButton = view.findViewById(R.id.mbEditPin);
            editStreamButton = view.findViewById(R.id.mbEditStream);
            editSchoolNameButton = view.findViewById(R.id.mbEditSName);

            // Passing this works because the fragment, through BaseFragment, is a
            // View.OnClickListener. All fifteen buttons funnel into the single onClick below.
            editMarks12Button.setOnClickListener(this);
            editNameButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            editCollegeNameButton.setOnClickListener(this);
            editMarks10Button.setOnClickListener(this);
            editEmailButton.setOnClickListener(this);
            editGenderButton.setOnClickListener(this);
            editJoinDateButton.setOnClickListener(this);
            editFatherNameButton.setOnClickListener(this);
            editDobButton.setOnClickListener(this);
            editMotherNameButton.setOnClickListener(this);
            editAddressButton.setOnClickListener(this);
            editPinButton.setOnClickListener(this);
            editStreamButton.setOnClickListener(this);
            editSchoolNameButton.setOnClickListener(this);

            // requireArguments throws when no arguments were set, for example if the fragment was
            // created without newInstance. The outer catch absorbs that and the fields keep their
            // layout defaults. A null bean is skipped the same way.
            studentBean = (StudentReportData.StudentBean) requireArguments().getSerializable("student");
            if (studentBean != null) {
                bindStudent(studentBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bean into the text views. Each text field is written only when its value is
     * non-empty, so blank server values leave whatever the layout shows. Personal and educational
     * info are null-checked before their fields are read. Any exception stops the remaining
     * bindings and is printed.
     */
    private void bindStudent(StudentReportData.StudentBean student) {
        try {
            if (!TextUtils.isEmpty(student.getName())) {
                nameText.setText(student.getName());
            }
            if (!TextUtils.isEmpty(student.getEmail())) {
                emailText.setText(student.getEmail());
            }
            if (!TextUtils.isEmpty(student.getGender())) {
                genderText.setText(student.getGender());
            }
            if (!TextUtils.isEmpty(student.getPhone_number())) {
                numberText.setText(student.getPhone_number());
            }
            if (student.getPersonal_info() != null && !TextUtils.isEmpty(student.getPersonal_info().getFather_name())) {
                fatherNameText.setText(student.getPersonal_info().getFather_name());
            }
            if (student.getPersonal_info() != null && !TextUtils.isEmpty(student.getPersonal_info().getMother_name())) {
                motherNameText.setText(student.getPersonal_info().getMother_name());
            }
            if (student.getPersonal_info() != null && !TextUtils.isEmpty(student.getPersonal_info().getAddress())) {
                addressText.setText(student.getPersonal_info().getAddress());
            }
            if (student.getPersonal_info() != null && !TextUtils.isEmpty(student.getPersonal_info().getAddress_pin_code())) {
                pinText.setText(student.getPersonal_info().getAddress_pin_code());
            }
            if (student.getEducational_info() != null && !TextUtils.isEmpty(student.getEducational_info().getCollege_name())) {
                collegeNameText.setText(student.getEducational_info().getCollege_name());
            }
            if (student.getEducational_info() != null && !TextUtils.isEmpty(student.getEducational_info().getCollege_stream())) {
                streamText.setText(student.getEducational_info().getCollege_stream());
            }
            if (student.getEducational_info() != null && !TextUtils.isEmpty(student.getEducational_info().getSchool_name())) {
                schoolNameText.setText(student.getEducational_info().getSchool_name());
            }
            // Marks are written with no emptiness check and without a "%" suffix. A numeric value
            // such as 72 shows as "72", and updateProfile sends it back unchanged because there is
            // no "%" to strip.
            marks12Text.setText("" + student.getEducational_info().getMarks_12());
            marks10Text.setText("" + student.getEducational_info().getMarks_10());

            // The stored image path is relative. A fixed base address is put in front before
            // handing it to ImageLoader, which loads asynchronously into the circular view using
            // the cached options.
            if (!TextUtils.isEmpty(student.getProfileimage())) {
                String target_url = "https://api2.example/" + student.getProfileimage();
                ImageLoader.getInstance().displayImage(target_url, profileImageView, imageOptions);
            }


            if (!TextUtils.isEmpty(student.getJoining_date())) {
                // The server sends timestamps in ISO form with milliseconds and a Z suffix. They
                // are shown as day/month/year, and updateProfile converts the displayed form back
                // through changeDateFormatUTC before sending.
                String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy", student.getJoining_date());
                joinDateText.setText(date);
            }

            if (student.getPersonal_info() != null && !TextUtils.isEmpty(student.getPersonal_info().getDob())) {
                String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy", student.getPersonal_info().getDob());
                dobText.setText(date);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends every editable field currently on screen as one update request. Callers have usually
     * already checked connectivity, but the check is repeated here so the progress dialog is only
     * shown when a call will actually be made.
     */
    private void updateProfile() {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            String name = nameText.getText().toString().trim();
            String email = emailText.getText().toString().trim();

            String fatherName = fatherNameText.getText().toString().trim();
            String motherName = motherNameText.getText().toString().trim();
            String address = addressText.getText().toString().trim();
            String pincode = pinText.getText().toString().trim();
            String collegeName = collegeNameText.getText().toString().trim();
            String stream = streamText.getText().toString().trim();
            String schoolName = schoolNameText.getText().toString().trim();
            String marks12 = marks12Text.getText().toString().trim();
            // Removes at most one trailing "%", the one showNumberDialog adds. A value typed as
            // "90%%" would become "90%%%" on screen and "90%%" in the request.
            if (!TextUtils.isEmpty(marks12) && marks12.endsWith("%")) {
                marks12 = marks12.substring(0, marks12.length() - 1);
            }
            String marks10 = marks10Text.getText().toString().trim();
            if (!TextUtils.isEmpty(marks10) && marks10.endsWith("%")) {
                marks10 = marks10.substring(0, marks10.length() - 1);
            }
            String joiningDate = joinDateText.getText().toString().trim();
            // Only a non-empty display date is converted. An empty field is skipped by the isEmpty
            // check further down, so the date is simply not set on the request.
            if (!TextUtils.isEmpty(joiningDate)) {
                joiningDate = Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", joiningDate);
            }
            String dob = dobText.getText().toString().trim();
            if (!TextUtils.isEmpty(dob)) {
                dob = Util.changeDateFormatUTC("dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dob);
            }

            // student_id is always set. Every other field is set only when non-empty, so a blank
            // TextView leaves that property unset on the request rather than sending an empty
            // string.
            ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest();
            profileUpdateRequest.setStudent_id(studentBean.get_id());
            if (!TextUtils.isEmpty(name)) {
                profileUpdateRequest.setName(name);
            }
            if (!TextUtils.isEmpty(email)) {
                profileUpdateRequest.setEmail(email);
            }
            if (!TextUtils.isEmpty(fatherName)) {
                profileUpdateRequest.setFather_name(fatherName);
            }
            if (!TextUtils.isEmpty(motherName)) {
                profileUpdateRequest.setMother_name(motherName);
            }
            if (!TextUtils.isEmpty(address)) {
                profileUpdateRequest.setAddress(address);
            }
            if (!TextUtils.isEmpty(pincode)) {
                profileUpdateRequest.setAddress_pin_code(pincode);
            }
            if (!TextUtils.isEmpty(collegeName)) {
                profileUpdateRequest.setCollege_name(collegeName);
            }
            if (!TextUtils.isEmpty(stream)) {
                profileUpdateRequest.setCollege_stream(stream);
            }
            if (!TextUtils.isEmpty(schoolName)) {
                profileUpdateRequest.setSchool_name(schoolName);
            }
            if (!TextUtils.isEmpty(dob)) {
                profileUpdateRequest.setDob(dob);
            }
            if (!TextUtils.isEmpty(joiningDate)) {
                profileUpdateRequest.setJoining_date(joiningDate);
            }
            if (!TextUtils.isEmpty(marks10)) {
                profileUpdateRequest.setMarks_10(marks10);
            }
            if (!TextUtils.isEmpty(marks12)) {
                profileUpdateRequest.setMarks_12(marks12);
            }
            // A new Retrofit service is created for each call, and the stored JWT is passed with
            // the request. enqueue runs the request off the main thread, and Retrofit delivers the
            // callbacks on the Android main thread, so the UI can be touched directly in them.
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiInterface.updateProfileByTeacher(Config.getJwtToken(), profileUpdateRequest);

            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    // An HTTP success still needs code 200 inside the body before the success
                    // snackbar appears. Any other body code only closes the progress dialog, with
                    // no message.
                    if (response.isSuccessful()) {
                        Util.dismissProDialog();
                        GenericData signInResponse = response.body();
                        if (signInResponse.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        }
                    } else {
                        // Non-2xx responses get the generic server error text from resources.
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } else {
            // Offline path: no progress dialog was opened, so only the snackbar is shown.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbEditName: {
                showEditDialog("Student Name", nameText);
                break;
            }
            // Removing the picture needs a Yes/No confirmation. Yes dismisses and calls
            // updateProfileImage, and No only dismisses. Both buttons share one listener that
            // switches on which.
            case R.id.mbRemove: {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                updateProfileImage();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
                break;
            }
            case R.id.mbEditEmail: {
                showEditDialog("Student Email", emailText);
                break;
            }
            case R.id.mbEditGender: {
                showGenderDialog("Gender", genderText);
                break;
            }
            // The date pickers receive the TextView itself. Nothing in this fragment calls
            // updateProfile after a pick, so the chosen date is sent with the next save triggered
            // from a dialog.
            case R.id.mbEditJoinDate: {
                Util.showDatePickerMaxToday(joinDateText);
                break;
            }
            case R.id.mbEditMarks10: {
                showNumberDialog("Marks in X", marks10Text);
                break;
            }
            case R.id.mbEditMarks12: {
                showNumberDialog("Marks in XII", marks12Text);
                break;
            }
            case R.id.mbEditFName: {
                showEditDialog("Student Father's Name", fatherNameText);
                break;
            }
            case R.id.mbEditDob: {
                Util.showDatePickerMaxToday(dobText);
                break;
            }
            case R.id.mbEditMName: {
                showEditDialog("Student Mother's Name", motherNameText);
                break;
            }
            case R.id.mbEditCName: {
                showEditDialog("Student College Name", collegeNameText);
                break;
            }
            case R.id.mbEditSName: {
                showEditDialog("Student School Name", schoolNameText);
                break;
            }
            case R.id.mbEditAddress: {
                showEditDialog("Student Address", addressText);
                break;
            }
            case R.id.mbEditPin: {
                // The pincode goes through the number dialog. Its title has no "Marks", so no "%"
                // is added.
                showNumberDialog("Pincode", pinText);
                break;
            }
            case R.id.mbEditStream: {
                showEditDialog("Student Stream", streamText);
                break;
            }
        }
    }

    /**
     * Calls the image endpoint with the student's id and the flag true. Only the body code 200
     * hides the image view. It is hidden rather than cleared, so it stays gone for the life of
     * this view even though the rest of the profile remains.
     */
    private void updateProfileImage() {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiInterface.updateProfileImageByTeacher(Config.getJwtToken(), studentBean.get_id(), true);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    if (response.isSuccessful()) {
                        Util.dismissProDialog();
                        GenericData signInResponse = response.body();
                        if (signInResponse.getCode() == 200) {
                            profileImageView.setVisibility(View.GONE);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        }
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_report_profile, container, false);
        // runOnUiThread runs the action at once when already on the main thread, which is the
        // normal case here. So initViews has usually finished before the view is returned.
        // getActivity must be non-null at this point.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }
}
