/*
 * Wires the remark dialog's OK and Cancel buttons once the dialog is shown. It also carries the
 * activity, the inflated dialog view, both status radio buttons and the dialog itself, so the two
 * click listeners can read them as shared state.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;

class RemarkDialogShowListener implements DialogInterface.OnShowListener {
    final ViewSubmittedAssignmentTeacherActivity activity;
    final View remarkView;
    final RadioButton inCompleteRadio;
    final RadioButton completeRadio;
    final AlertDialog dialog;

    RemarkDialogShowListener(ViewSubmittedAssignmentTeacherActivity activity, View dialogueView, RadioButton rbInComplete, RadioButton rbComplete, AlertDialog alertDialog) {
        this.activity=activity;
        remarkView=dialogueView;
        inCompleteRadio=rbInComplete;
        completeRadio=rbComplete;
        dialog=alertDialog;
    }

    /**
     * Runs each time the dialog is shown. Both buttons are looked up in the inflated remark view,
     * and both listeners get this object for their state.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((MaterialButton) remarkView.findViewById(R.id.mbOk)).setOnClickListener(new SubmitRemarkClickListener(this));
        ((MaterialButton) remarkView.findViewById(R.id.mbCancel)).setOnClickListener(new CancelRemarkClickListener(this));
    }
}
