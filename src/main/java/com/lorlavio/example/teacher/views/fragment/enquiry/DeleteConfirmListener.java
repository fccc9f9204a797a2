/*
 * Acts on the answer to the delete confirmation. Yes starts the server-side delete, and No closes
 * both the confirmation and the enquiry detail popup. It reads the fragment, enquiry and popup
 * from the DeleteClickListener it was built with.
 */
package com.lorlavio.example.teacher.views.fragment.enquiry;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteClickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Without a connection only a short toast is shown, and the detail popup stays
                // open.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    // The progress dialog opened just above is closed by the callbacks in
                    // deleteEnquiry, which also close the detail popup on a response.
                    deleteClickListener.fragment.deleteEnquiry(deleteClickListener.enquiry.get_id(), deleteClickListener.dialog);
                } else {
                    Toast.makeText(Env.currentActivity, deleteClickListener.fragment.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                deleteClickListener.dialog.dismiss();
                break;
        }
    }
}
