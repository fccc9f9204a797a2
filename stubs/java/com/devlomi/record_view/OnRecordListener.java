// Stand-in for the unserved library com.devlomi.record_view: told when a hold-to-record gesture starts, is cancelled, finishes or was too short.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
