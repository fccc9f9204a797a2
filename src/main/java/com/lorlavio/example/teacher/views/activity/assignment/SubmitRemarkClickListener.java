/*
 * Validates the remark dialog and sends the teacher's review. It collects the remark text, the
 * complete or incomplete choice and, for a complete choice, both mark fields into a map, and stops
 * with an error snackbar at the first empty or missing value. A filled map goes to the activity's
 * updateAssignmentResult when a connection is available; otherwise a no-internet toast is shown.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

class SubmitRemarkClickListener implements View.OnClickListener {
    final RemarkDialogShowListener dialogListener;

    SubmitRemarkClickListener(RemarkDialogShowListener dialogFrag) {
        this.dialogListener = dialogFrag;
    }

    @Override
    public void onClick(View v) {
        Util.hideKeyboard(dialogListener.activity, dialogListener.remarkView);
        HashMap<String, Object> map = new HashMap<>();
        dialogListener.activity.submitted.getUpdates().get(dialogListener.activity.submitted.getUpdates().size() - 1).getId();
        map.put("update_id", dialogListener.activity.submitted.getId());
        AppCompatEditText edtText = dialogListener.remarkView.findViewById(R.id.txtRemark);
        // A remark made only of whitespace counts as empty, and the trimmed text is what gets
        // stored.
        if (edtText.getText().toString().trim().isEmpty()) {
            Util.showErrorSnackBar(dialogListener.activity.coordinatorLayout, dialogListener.activity.getResources().getString(R.string.you_didnt_add_any_remark), Env.currentActivity);
            return;
        }
        map.put("remarks", edtText.getText().toString().trim());
        // At least one radio must be checked; the activity's check listeners uncheck the other
        // button, so at most one is checked.
        if (!dialogListener.inCompleteRadio.isChecked() && !dialogListener.completeRadio.isChecked()) {
            Util.showErrorSnackBar(dialogListener.activity.coordinatorLayout, dialogListener.activity.getResources().getString(R.string.You_didnt_select_if_assignment_is_complete_or_not), Env.currentActivity);
            return;
        }
        // Marks are only required and sent when Complete is checked, and edtText is reused for the
        // total field. Status is set to 3 in this branch and to 0 for Incomplete.
        if (dialogListener.completeRadio.isChecked()) {
            edtText = dialogListener.remarkView.findViewById(R.id.txtTotalMark);
            if (edtText.getText().toString().trim().isEmpty()) {
                Util.showErrorSnackBar(dialogListener.activity.coordinatorLayout, dialogListener.activity.getResources().getString(R.string.total_mark_filed_is_empty), Env.currentActivity);
                return;
            }
            AppCompatEditText edtText1 = dialogListener.remarkView.findViewById(R.id.txtStudentMark);
            if (edtText1.getText().toString().trim().isEmpty()) {
                Util.showErrorSnackBar(dialogListener.activity.coordinatorLayout, dialogListener.activity.getResources().getString(R.string.mark_filed_is_empty), Env.currentActivity);
                return;
            }
            // Both marks are sent as trimmed strings; no numeric parsing happens here.
            map.put("marks_scored", edtText1.getText().toString().trim());
            map.put("marks_total", edtText.getText().toString().trim());
            map.put("status", 3);
        } else {
            map.put("status", 0);
        }
        // The progress dialog is shown here and again inside updateAssignmentResult, which also
        // repeats the internet check.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            dialogListener.activity.updateAssignmentResult(map);
        } else {
            Util.showNoInternetToast();
        }
    }
}
