package com.lorlavio.example.teacher.views.activity.batch;

import android.view.View;

import com.lorlavio.example.utils.Util;

/**
 * Cancel button handler for the chapter-name dialog. It hides the keyboard and dismisses the
 * dialog without saving anything.
 */
class ChapterCancelClickListener implements View.OnClickListener {

    /** Access to the listener */
    private final ChapterDialogListener listener;

    ChapterCancelClickListener(ChapterDialogListener chapterDialogListener) {
        this.listener = chapterDialogListener;
    }
    /**
     * Used to Cancel chapter
     * @param view the view that created the event
     */
    @Override
    public void onClick(View view) {
        Util.hideKeyboard(listener.activity, listener.view);
        listener.dialog.dismiss();
    }
}
