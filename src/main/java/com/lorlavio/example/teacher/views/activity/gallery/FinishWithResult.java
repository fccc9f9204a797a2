/*
 * A deferred step posted after a successful edit or delete: it sets result code 105 on the held
 * activity, finishes it, then calls Util.endAct.
 */
package com.lorlavio.example.teacher.views.activity.gallery;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishWithResult implements Runnable {
    final EditPhotoActivity activity;

    FinishWithResult(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
