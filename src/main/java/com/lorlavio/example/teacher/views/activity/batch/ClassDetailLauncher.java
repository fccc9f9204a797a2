/*
 * Opens the class-detail screen for a batch that was just created, sending its id as "batch_id"
 * with request code 111.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;

import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class ClassDetailLauncher implements Runnable {
    final CreateBatchV2Activity activity;
    final CreateClassData createClassData;

    ClassDetailLauncher(CreateBatchV2Activity activity, CreateClassData createClassData) {
        this.activity = activity;
        this.createClassData = createClassData;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Env.currentActivity, ClassDetailTeacherActivity.class);
        intent.putExtra("batch_id", createClassData.getNew_batch().get_id());
        // The launch goes through the stored activity, so the result returns to it and not to
        // Env.currentActivity.
        activity.startActivityForResult(intent, 111);
        Util.startAct(Env.currentActivity);
    }
}
