package com.lorlavio.example.teacher.views.activity.batch;

import android.view.View;

import com.lorlavio.example.utils.Util;

/**
 * Cancel button handler for the add-subject dialog. It only hides the keyboard and dismisses the
 * dialog, so nothing is saved.
 */
class AddCancelClickListener implements View.OnClickListener {

    /** Access to the listener */
    private final AddDialogListener listener;

    AddCancelClickListener(AddDialogListener addDialogListener) {
        this.listener = addDialogListener;
    }
    /**
     * Used to Cancel subject
     * @param view the view that created the event
     */
    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        listener.dialog.dismiss();
    }
}
