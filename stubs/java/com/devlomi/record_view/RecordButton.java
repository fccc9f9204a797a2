// Stand-in for the unserved library com.devlomi.record_view: a microphone button; holding it records, releasing finishes, sliding away cancels.
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

public class RecordButton extends AppCompatImageButton {

    private RecordView recordView;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_btn_speak_now);
        }
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordView.start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < -getWidth()) {
                    recordView.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                recordView.finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                recordView.cancel();
                break;
        }
        return true;
    }
}
