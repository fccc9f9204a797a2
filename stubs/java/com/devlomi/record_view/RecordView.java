// Stand-in for the unserved library com.devlomi.record_view: shows a running timer while the RecordButton is held and reports the recording's course.
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.FrameLayout;

public class RecordView extends FrameLayout {

    private final Chronometer timer;
    private OnRecordListener recordListener;
    private OnBasketAnimationEnd basketListener;
    private long startTime;
    private boolean recording;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new Chronometer(context);
        addView(timer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        setVisibility(GONE);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.recordListener = listener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd listener) {
        this.basketListener = listener;
    }

    void start() {
        if (recording) {
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        timer.setBase(startTime);
        timer.start();
        setVisibility(VISIBLE);
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    void finish() {
        if (!stop()) {
            return;
        }
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        if (recordListener != null) {
            if (recordTime < 1000) {
                recordListener.onLessThanSecond();
            } else {
                recordListener.onFinish(recordTime);
            }
        }
    }

    void cancel() {
        if (!stop()) {
            return;
        }
        if (recordListener != null) {
            recordListener.onCancel();
        }
        // Called right after onCancel, as this stub plays no animation; the library calls it only
        // when its basket animation ends.
        if (basketListener != null) {
            basketListener.onAnimationEnd();
        }
    }

    private boolean stop() {
        if (!recording) {
            return false;
        }
        recording = false;
        timer.stop();
        setVisibility(GONE);
        return true;
    }
}
