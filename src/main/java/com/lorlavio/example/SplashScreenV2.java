/*
 * Shows the splash layout, waits a fixed delay, then replaces itself with the next screen. A
 * stored non-empty JWT token plus user type T, S or P picks the teacher, student or parent
 * dashboard, and everything else picks login. The launching intent's extras are forwarded to a
 * dashboard but never to login.
 */
package com.lorlavio.example;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.activities.LoginActivityV2;

public class SplashScreenV2 extends BaseActivity {

    private static final long SPLASH_DELAY = 1500;

    // the dashboard of the signed-in role, or the sign-in screen
    private Class<?> nextScreen() {
        // Comparisons ignore case, so "t" works too; a token with a null or unknown type falls
        // through to login.
        if (!TextUtils.isEmpty(Config.getJwtToken())) {
            String type = Config.getUserType();
            if ("T".equalsIgnoreCase(type)) {
                return TeacherDashboardActivity.class;
            } else if ("S".equalsIgnoreCase(type)) {
                return StudentDashboardActivity.class;
            } else if ("P".equalsIgnoreCase(type)) {
                return ParentHomeActivity.class;
            }
        }
        return LoginActivityV2.class;
    }

    private void openNextScreen() {
        try {
            Class<?> next = nextScreen();
            Intent intent = new Intent(this, next);
            // a notification's extras (type, id, batch_id...) go on to the dashboard
            if (next != LoginActivityV2.class && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            // Finishing keeps Back from returning to the splash; if startActivity throws, the
            // catch skips this step and the splash stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_v2);
        // Posting to the main looper runs the switch on the UI thread once the delay has passed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, SPLASH_DELAY);
    }

    @Override
    public void onClick(View v) {
    }
}
