/*
 * Finishes NewFeeGroupActivity with result code 105, then calls Util.endAct on
 * Env.currentActivity. NewFeeGroupActivity posts it 1.5 seconds after a successful create.
 */
package com.lorlavio.example.teacher.views.activity.money;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishRunnable implements Runnable {

    final NewFeeGroupActivity activity;

    FinishRunnable(NewFeeGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
