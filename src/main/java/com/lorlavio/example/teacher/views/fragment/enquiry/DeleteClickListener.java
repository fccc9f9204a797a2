/*
 * Handles a tap on the delete button of an enquiry's detail popup by opening a Yes/No confirmation
 * dialog. It keeps the fragment, the enquiry and the popup so that DeleteConfirmListener, which
 * receives both button presses, can reach them through its fields.
 */
package com.lorlavio.example.teacher.views.fragment.enquiry;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.views.BaseView.Env;

class DeleteClickListener implements View.OnClickListener {
    final FollowupData.EnquiriesBean enquiry;
    final AlertDialog dialog;
    final FollowUpFragment fragment;

    DeleteClickListener(FollowUpFragment followUpFragment, FollowupData.EnquiriesBean enquiry, AlertDialog dialog) {
        this.fragment = followUpFragment;
        this.enquiry = enquiry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // One listener instance serves both buttons and tells them apart by the button id it is
        // given.
        DialogInterface.OnClickListener dialogClickListener = new DeleteConfirmListener(this);

        // The dialog is built on Env.currentActivity, so that activity must still be set when the
        // tap happens.
        AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
        builder.setTitle(fragment.getResources().getString(R.string.delete));
        builder.setMessage(fragment.getResources().getString(R.string.Are_you_sure_you_want_to_delete)).setPositiveButton(fragment.getResources().getString(R.string.Yes), dialogClickListener)
                .setNegativeButton(fragment.getResources().getString(R.string.No), dialogClickListener).show();
    }
}
