/*
 * Lets a student send a course enquiry to the institute from a form with a course field and an
 * optional comment. Tapping done checks connectivity, then submitEnquiry validates the course,
 * builds the form map from the typed values plus the name and mobile stored in Config, and posts
 * it with the JWT. On a code-200 reply the screen closes with result code 104; otherwise it stays
 * open and shows the server status or a generic error in a snackbar.
 */
package com.lorlavio.example.student.view.activity.enquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A signed-in student asks the institute about a course; the institute sees it among its enquiries.
 */
public class CreateNewStudentEnquiryActivity extends BaseActivity {

    /**
     * Both are read only when the user taps done; the course must be non-empty after trimming.
     */
    private EditText courseInput, commentInput;
    private CoordinatorLayout coordinatorLayout;

    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            ImageView crossIcon = findViewById(R.id.ic_cross);
            ImageView doneIcon = findViewById(R.id.ic_done);
            courseInput = findViewById(R.id.txtCourse);
            commentInput = findViewById(R.id.edtComment);
            // The activity acts as the click listener, so both icons are handled in onClick by
            // view ID.
            crossIcon.setOnClickListener(this);
            doneIcon.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitEnquiry() {
        try {
            String course = courseInput.getText().toString().trim();
            String comment = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(course)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_course_interested_in), Env.currentActivity);
                return;
            }
            // The name and phone come from the stored profile, not from the form; only course and
            // comment are typed by the user.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", Config.getUserName());
            map.put("phone_number", Config.getMobile());
            map.put("course", course);
            // An empty comment is left out of the map altogether rather than sent as an empty
            // string.
            if (!TextUtils.isEmpty(comment))
                map.put("comment", comment);

            // Shown only after validation passes, so a missing course never leaves the dialog
            // open; every later path dismisses it.
            Util.showProDialog(Env.currentActivity);
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            apiService.createNewStudentEnquiry(Config.getJwtToken(), map).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData data = response.body();
                    if (response.isSuccessful() && data != null && data.getCode() == 200) {
                        Util.showToast(data.getStatus());
                        // Code 104 lets the opening screen know an enquiry was created; it must be
                        // set before finish so it reaches the caller.
                        setResult(104);
                        finish();
                        Util.endAct(Env.currentActivity);
                    } else {
                        // A parsed body with a non-200 code shows the server's own status text; a
                        // missing body falls back to the generic server-error string.
                        Util.showErrorSnackBar(coordinatorLayout, data != null ? data.getStatus() : getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_cross:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.ic_done:
                // Without internet the request is never built and only a toast is shown.
                if (Util.hasInternet(Env.currentActivity)) {
                    submitEnquiry();
                } else {
                    Util.showNoInternetToast();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls return null
        // otherwise.
        setContentView(R.layout.activity_new_student_enquiry);
        initViews();
    }
}
