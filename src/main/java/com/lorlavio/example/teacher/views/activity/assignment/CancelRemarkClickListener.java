/*
 * Handles the Cancel button of the assignment remark dialog: it hides the soft keyboard over the
 * dialog's view, then dismisses the dialog held by RemarkDialogShowListener.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.view.View;

import com.lorlavio.example.utils.Util;

class CancelRemarkClickListener implements View.OnClickListener {
    final RemarkDialogShowListener dialogListener;

    CancelRemarkClickListener(RemarkDialogShowListener dialogFrag) {
        this.dialogListener = dialogFrag;
    }

    @Override
    public void onClick(View v) {
        Util.hideKeyboard(dialogListener.activity, dialogListener.remarkView);
        dialogListener.dialog.dismiss();
    }
}
