/*
 * Shows the student notification screen, whose only wired action is the back image. onCreate
 * inflates the layout, then hooks that image to this activity's onClick, which finishes the
 * activity and passes Env.currentActivity to Util.endAct.
 */
package com.lorlavio.example.student.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class NotificationStudentActivity extends BaseActivity {
    private ImageView backButton;

    /**
     * Any failure while finding or wiring the view is caught and printed, which leaves the back
     * image without a listener.
     */
    private void setupBackButton() {
        try {
            backButton = (ImageView) findViewById(R.id.imvBack);
            backButton.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupBackButton runs, since findViewById searches it.
        setContentView(R.layout.activity_notification_student);
        setupBackButton();
    }
}
