/*
 * Handles the buttons of a dialog about one enquiry. Confirming asks EnquiriesFragment to delete
 * the enquiry by id when a connection exists, and cancelling closes the dialog.
 */
package com.lorlavio.example.teacher.views.fragment.enquiry;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FollowupData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class EnquiryDialogClickListener implements DialogInterface.OnClickListener {
    final EnquiriesFragment enquiriesFragment;
    final FollowupData.EnquiriesBean enquiry;
    final AlertDialog dialog;

    EnquiryDialogClickListener(EnquiriesFragment enquiriesFragment, FollowupData.EnquiriesBean enquiry, AlertDialog dialog) {
        this.enquiriesFragment = enquiriesFragment;
        this.enquiry = enquiry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:
                // With no connection only a toast appears, and nothing is deleted or dismissed
                // here.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    // Both the progress dialog and the AlertDialog are still open at this point.
                    // The AlertDialog is passed on with the id.
                    this.enquiriesFragment.deleteEnquiry(enquiry.get_id(), dialog);
                } else {
                    Toast.makeText(Env.currentActivity, this.enquiriesFragment.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                // Both the interface that fired and the stored AlertDialog are dismissed. Any
                // other button, such as neutral, matches no case and has no effect.
                dialog.dismiss();
                break;
        }
    }
}
