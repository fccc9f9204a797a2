/*
 * Adds a chapter under the subject chosen in the dialog. The checks run in a fixed order: first a
 * subject must be chosen, then the chapter name must not be blank, then a connection must exist.
 * When all pass, it calls addChapter with the activity's pendingSubjectId and the trimmed name.
 * SelectedSubjectDialogListener.onShow installs it on the positive button, so a failed check keeps
 * the dialog open.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.text.TextUtils;
import android.view.View;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class SelectedSubjectSaveClickListener implements View.OnClickListener {

    private final SelectedSubjectDialogListener listener;

    SelectedSubjectSaveClickListener (SelectedSubjectDialogListener selectedSubjectDialogListener) {
        this.listener = selectedSubjectDialogListener;
    }

    /**
     * Checks that a subject is selected and a chapter name entered, then adds the chapter
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        // The empty string in the shared activity field means no subject is chosen, and the cancel
        // handler resets the field to that value. The field must not be null, or equals throws.
        if (!listener.activity.pendingSubjectId.equals("")) {
            // This text field is the one handed to the dialog listener, not one looked up by id.
            if (!TextUtils.isEmpty(listener.text.getText().toString().trim())) {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    listener.activity.addChapter(listener.activity.coordinatorLayout, listener.dialog, listener.activity.pendingSubjectId,listener.text.getText().toString().trim());
                } else {
                    Util.showNoInternetToast();
                }
            } else {
                Util.showErrorSnackBar(listener.activity.coordinatorLayout, listener.activity.getResources().getString(R.string.chapter_field_is_empty), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(listener.activity.coordinatorLayout, listener.activity.getResources().getString(R.string.please_select_a_subject),Env.currentActivity);
        }
    }
}
