/*
 * Once the AlertDialog is shown, puts SubmitClickListener on its positive button and
 * CancelClickListener on its negative button, and both share this object to reach the activity,
 * dialog, edited view and material. Because the handlers sit directly on the buttons, the dialog
 * no longer closes on its own when they are clicked. Cancel therefore dismisses it explicitly, and
 * submit can leave it open.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorlavio.example.teacher.dao.study_material.StuentStudyMaterial;

 class DialogShowListener implements DialogInterface.OnShowListener {

    final StudyMaterialDocumentsActivity activity;
    final AlertDialog dialog;
    final View view;
    final StuentStudyMaterial material;

    DialogShowListener(StudyMaterialDocumentsActivity activity, AlertDialog dialog, View view, StuentStudyMaterial material) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.material = material;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns the buttons only after the dialog is shown, which is why the wiring
        // happens here and not at construction.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SubmitClickListener(DialogShowListener.this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CancelClickListener(DialogShowListener.this));
    }
}
