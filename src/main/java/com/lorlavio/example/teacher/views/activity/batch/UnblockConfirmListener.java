/*
 * Handles the Yes/No answer of the unblock confirmation dialog for one blocked student. Either
 * answer dismisses the options popup that led to the dialog. Yes then passes the student's id to
 * the activity's unblockStudent.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.lorlavio.example.teacher.dao.BlockStudentData;

class UnblockConfirmListener implements DialogInterface.OnClickListener{
        final FreeBatchBlockStudentsActivity activity;
        final PopupWindow window;
        /**
         * The popup and the blocked student are fixed when the listener is built, so each dialog
         * acts on the row it was opened for.
         */
        final BlockStudentData.BlockedBean bean;
        UnblockConfirmListener(FreeBatchBlockStudentsActivity activity,PopupWindow window,
                               BlockStudentData.BlockedBean bean){
            this.activity = activity;
            this.window = window;
            this.bean = bean;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A neutral button or any other value falls through and does nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    window.dismiss();
                    activity.unblockStudent(bean.getStudent_id().get_id());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    window.dismiss();
                    break;
            }
        }
    }
