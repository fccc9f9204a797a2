/*
 * Handles the dialog's negative button: hides the keyboard for the dialog's view, then dismisses
 * the dialog itself, reaching both through the shared DialogShowListener.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.view.View;

import com.lorlavio.example.utils.Util;

 class CancelClickListener implements View.OnClickListener {

    final DialogShowListener listener;

    CancelClickListener(DialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity,listener.view);
        listener.dialog.dismiss();
    }
}
