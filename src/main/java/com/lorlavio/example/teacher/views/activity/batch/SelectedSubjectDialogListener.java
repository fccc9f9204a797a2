package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Wires the add-chapter dialog buttons on show, since getButton returns null before then. text is
 * the chapter name field, read directly rather than looked up by id.
 */
class SelectedSubjectDialogListener implements DialogInterface.OnShowListener {

    /** Access to the activity context */
    final StudyMaterialListActivity activity;
    final AlertDialog dialog;
    final View view;
    final TextInputEditText text;

    /**
     * Store the argument passed by the new instance builder
     * @param activity the activity which asked for that builder
     */
    SelectedSubjectDialogListener(StudyMaterialListActivity activity, AlertDialog dialog, View view,TextInputEditText text) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
        this.text = text;
    }

    /**
     * Attaches the save and cancel handlers to the dialog buttons
     * @param dialogInterface interface used for the dialog
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Setting the listener directly replaces the default dismiss-on-click, so validation
        // errors leave the dialog open.
        final Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        saveButton.setOnClickListener(new SelectedSubjectSaveClickListener(this));
        final Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new SelectedSubjectCancelClickListener(this));
    }
}
