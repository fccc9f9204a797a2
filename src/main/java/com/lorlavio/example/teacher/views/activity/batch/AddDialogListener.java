package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Wires the add-subject dialog buttons once the dialog is shown. getButton returns null before
 * show, so this cannot be done while building the dialog.
 */
class AddDialogListener implements DialogInterface.OnShowListener {

    /** Access to the activity context */
    final StudyMaterialListActivity activity;
    final AlertDialog dialog;
    final View view;

    /**
     * Store the argument passed by the new instance builder
     * @param activity the activity which asked for that builder
     */
    AddDialogListener(StudyMaterialListActivity activity, AlertDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    /**
     * Attaches the save and cancel handlers to the dialog buttons
     * @param dialogInterface interface used for the dialog
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Setting the button's own listener replaces the automatic dismiss-on-click, so the dialog
        // stays open until a handler dismisses it.
        final Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        saveButton.setOnClickListener(new AddSaveClickListener(this));
        final Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new AddCancelClickListener(this));
    }
}
