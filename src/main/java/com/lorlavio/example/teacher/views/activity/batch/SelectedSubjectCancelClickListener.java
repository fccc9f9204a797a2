package com.lorlavio.example.teacher.views.activity.batch;

import android.view.View;

import com.lorlavio.example.utils.Util;

class SelectedSubjectCancelClickListener implements View.OnClickListener {

    /** Access to the listener */
    private final SelectedSubjectDialogListener listener;

    SelectedSubjectCancelClickListener(SelectedSubjectDialogListener selectedSubjectDialogListener) {
        this.listener = selectedSubjectDialogListener;
    }
    /**
     * Used to Cancel chapter
     * @param view the view that created the event
     */
    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        listener.dialog.dismiss();
        // Clears the selection so the next chapter dialog starts with no subject chosen. The save
        // handler treats "" as nothing selected.
        listener.activity.pendingSubjectId = "";
    }
}
