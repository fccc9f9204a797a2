/*
 * Checks the edited subject name and passes it, with the dialog's Subject, to editSubjectName.
 * SubjectDialogListener.onShow sets it on the positive button, so an empty name or no connection
 * leaves the dialog open.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class SubjectSaveClickListener implements View.OnClickListener {

    private final SubjectDialogListener listener;

    SubjectSaveClickListener (SubjectDialogListener addDialogListener) {
        this.listener = addDialogListener;
    }

    /**
     * Validates the entered subject name and submits it
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        // The dialog's view must contain a TextInputEditText with id name_edittext, or the cast
        // fails.
        final AppCompatEditText subjectNameEditText = (TextInputEditText) listener.view.findViewById(R.id.name_edittext);
        // Trimming sends " Physics " as "Physics" and turns all-space input into an error
        // snackbar. The emptiness test comes before the connection test.
        if (!TextUtils.isEmpty(subjectNameEditText.getText().toString().trim())) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                listener.activity.editSubjectName(listener.subject, listener.dialog, subjectNameEditText.getText().toString().trim());
            } else {
                Util.showNoInternetToast();
            }
        } else {
            Util.showErrorSnackBar(listener.activity.coordinatorLayout, listener.activity.getResources().getString(R.string.subject_field_is_empty),Env.currentActivity);
        }
    }
}
