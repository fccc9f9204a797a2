/*
 * Ends the batch-editing screen with result code 105; ClassDetailTeacherActivity answers that code
 * by finishing with 105 as well.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishWithResult implements Runnable {
    final EditBatchV2Activity activity;

    FinishWithResult(EditBatchV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
