package com.lorlavio.example.teacher.views.activity.test;

import android.app.Activity;
import android.content.Context;

// the JavaScript interface ("Android") that the test result pages are given
public class WebAppResultInterface {
    private Context context;
    private Activity activity;

    public WebAppResultInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
