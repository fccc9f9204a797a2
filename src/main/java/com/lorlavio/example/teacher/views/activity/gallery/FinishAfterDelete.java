package com.lorlavio.example.teacher.views.activity.gallery;

import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class FinishAfterDelete implements Runnable {
    final EditPhotoActivity activity;

    FinishAfterDelete(EditPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(105);
        activity.finish();
        Util.endAct(Env.currentActivity);
    }
}
