/*
 * Posted with a one-second delay after a doubt is saved; it sets result code 105 on
 * NewDoubtActivity, finishes it, and runs Util.endAct on the current activity.
 */
package com.lorlavio.example.student.view.activity.doubt;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishAfterPostRunnable implements Runnable {
    final NewDoubtActivity activity;

    FinishAfterPostRunnable(NewDoubtActivity newDoubtActivity) {
        activity = newDoubtActivity;
    }

    public void run() {
        // 105 tells DoubtStudentActivity that a new doubt was created
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
