/*
 * Handles the Yes/No answer of the block confirmation dialog for one enrolled student. Either
 * answer dismisses the options popup that opened the dialog. Yes then passes the student's id to
 * the activity's blockStudent.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;

class BlockConfirmListener implements DialogInterface.OnClickListener  {
        final FreeBatchStudentsActivity activity;
        final PopupWindow window;
        /**
         * The popup and student are fixed when the listener is built, so each dialog acts only on
         * the row it was opened for.
         */
        final FreeStudentEnrollData.EnrollmentsBean bean;
    BlockConfirmListener(FreeBatchStudentsActivity activity,PopupWindow window,
                          FreeStudentEnrollData.EnrollmentsBean bean){
        this.activity = activity;
        this.window = window;
        this.bean = bean;
    }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any other button value, such as a neutral button, does nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    window.dismiss();
                    activity.blockStudent(bean.getStudent_id().get_id());
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    window.dismiss();
                    break;
            }
        }
    }
