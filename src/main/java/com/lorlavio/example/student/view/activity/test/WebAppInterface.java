package com.lorlavio.example.student.view.activity.test;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lorlavio.example.utils.Util;

// Bridge the test web pages call as "Android": the page closes its screen when the test ends
public class WebAppInterface {
    private Context context;
    private Activity activity;

    public WebAppInterface(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @JavascriptInterface
    public void finishTest() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(105);
                    activity.finish();
                    Util.endAct(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
