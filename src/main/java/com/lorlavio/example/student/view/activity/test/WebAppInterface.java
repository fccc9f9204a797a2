package com.lorlavio.example.student.view.activity.test;

import android.app.Activity;
import android.content.Context;

// the JavaScript interface ("Android") that the test pages are given
public class WebAppInterface {
    private Context context;
    private Activity activity;

    public WebAppInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
