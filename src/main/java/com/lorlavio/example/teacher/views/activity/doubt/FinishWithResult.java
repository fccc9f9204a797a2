/*
 * A Runnable that sets result code 105 on the given ViewDoubtsTeacherActivity, finishes it, and
 * calls Util.endAct on Env.currentActivity.
 */
package com.lorlavio.example.teacher.views.activity.doubt;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishWithResult implements Runnable {
    final ViewDoubtsTeacherActivity activity;

    FinishWithResult(ViewDoubtsTeacherActivity viewDoubtsTeacherActivity) {
        this.activity = viewDoubtsTeacherActivity;
    }

    @Override
    public void run() {
        this.activity.setResult(105);
        this.activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
