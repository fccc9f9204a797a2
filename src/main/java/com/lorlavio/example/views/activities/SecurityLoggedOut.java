package com.lorlavio.example.views.activities;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * SecurityLoggedOut lets the user log out from the report button.
 */
public class SecurityLoggedOut extends BaseActivity {

    private MaterialButton reportButton;

    /**
     * Click listener for the report button.
     *
     * @param view event view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbReport:
                // Logging out needs the network. Offline it shows a toast and stays on this
                // screen.
                if (Util.hasInternet(Env.currentActivity))
                {
                    Util.showProDialog(Env.currentActivity);
                    // The progress dialog is shown first, so the logout call runs while it is
                    // visible.
                    Util.logoutUser(Env.currentActivity, SecurityLoggedOut.this);
                }
                else
                Util.showNoInternetToast();
                break;
        }
    }

    /**
     * Initial method for load activity.
     *
     * @param savedInstanceState bundle object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_logged_out);
        reportButton = findViewById(R.id.mbReport);
        reportButton.setOnClickListener(this);
    }
}
