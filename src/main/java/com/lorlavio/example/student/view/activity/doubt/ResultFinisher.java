/*
 * Delayed task that sets result code 105 on the given doubt screen, finishes it, then passes the
 * current activity to the shared end-of-activity helper.
 */
package com.lorlavio.example.student.view.activity.doubt;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class ResultFinisher implements Runnable {
    final ViewDoubtsStudentActivity activity;

    ResultFinisher(ViewDoubtsStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
