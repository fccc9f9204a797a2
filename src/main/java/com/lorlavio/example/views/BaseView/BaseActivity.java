package com.lorlavio.example.views.BaseView;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps Env.currentActivity on the screen in front; each screen handles its own clicks.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Env.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Env.currentActivity = this;
    }
}
