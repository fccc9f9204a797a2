/*
 * Greets the logged-in user by name along with the institute's name. Its Continue button sends a
 * student either to on-boarding or to the dashboard, then closes this screen so Back does not
 * return to it.
 */
package com.lorlavio.example.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.OnBoardingStudentActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class WelcomeActivity extends BaseActivity {

    /**
     * Read from the "login" extra (false if absent) and forwarded only on the dashboard route.
     */
    private boolean fromLogin = false;

    private void initViews() {
        try {
            TextView welcomeText = findViewById(R.id.txtWelcome);
            TextView instituteText = findViewById(R.id.txtInstituteName);
            MaterialButton continueButton = findViewById(R.id.mbContinue);
            welcomeText.setText(getResources().getString(R.string.welcome_user, Config.getUserName()));
            instituteText.setText(Config.getInstituteName());
            continueButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // a student who has not been on-boarded yet picks a batch/course first
    private boolean needsOnBoarding() {
        String boardingId = Config.getBoardingId();
        // True when the boarding flag is set, no boarding id is stored, or the stored id differs
        // from the current user id ignoring case. isEmpty checks for null first, so
        // equalsIgnoreCase never runs on null.
        return Config.getIsBoarding() || TextUtils.isEmpty(boardingId) || !boardingId.equalsIgnoreCase(Config.getUserId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbContinue) {
            Intent intent;
            if (needsOnBoarding()) {
                intent = new Intent(Env.currentActivity, OnBoardingStudentActivity.class);
            } else {
                intent = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                intent.putExtra("login", fromLogin);
            }
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromLogin = getIntent().getBooleanExtra("login", false);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_welcome);
        initViews();
    }
}
