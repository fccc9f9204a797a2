package com.lorlavio.example.views.BaseView;

import android.app.Activity;

public class Env {

    // the activity on screen (set by BaseActivity)
    public static Activity currentActivity;
}
