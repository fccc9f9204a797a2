// Stand-in for the unserved library com.mukesh (OtpView): told the typed code once all OtpView items are filled.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
