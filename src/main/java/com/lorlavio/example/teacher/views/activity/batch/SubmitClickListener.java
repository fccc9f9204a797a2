/*
 * Handles the dialog's positive button by reading the trimmed name from name_edittext in the
 * dialog's view. An empty name gets an error snackbar and no connection gets a toast, and in both
 * cases the dialog stays open.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

 class SubmitClickListener implements View.OnClickListener {

    final DialogShowListener listener;

    SubmitClickListener(DialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        AppCompatEditText name_text = listener.view.findViewById(R.id.name_edittext);

        String name = name_text.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Util.showErrorSnackBar(listener.activity.coordinatorLayout, listener.activity.getResources().getString(R.string.subject_field_is_empty), Env.currentActivity);
        } else {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // When online, a progress dialog is shown and the activity's editMaterialName
                // receives the material, the dialog and the trimmed name.
                listener.activity.editMaterialName(listener.material, listener.dialog, name_text.getText().toString().trim());
            } else {
                Util.showNoInternetToast();
            }
        }
    }
}
