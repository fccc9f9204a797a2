// Stand-in for the unserved library com.google.firebase.auth (phone sign-in service): no SMS can be sent from here; a phone number gets a verification id and a 6-digit code that the stand-in keeps (a test reads it with getLastSentCode) instead of texting it.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    static final class Verification {
        final String phoneNumber;
        final String code;

        Verification(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Verification> VERIFICATIONS = new HashMap<>();
    private static String lastSentCode;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The code "sent" by the last verifyPhoneNumber. */
    public static synchronized String getLastSentCode() {
        return lastSentCode;
    }

    static synchronized Verification verification(String verificationId) {
        return VERIFICATIONS.get(verificationId);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * The timeout, unit and activity are ignored here and onVerificationCompleted is never called,
     * unlike Firebase, which can verify by itself through SMS auto-retrieval and reports when the
     * timeout passes.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The phone number " + phoneNumber + " is not valid")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            VERIFICATIONS.put(verificationId, new Verification(phoneNumber, code));
            lastSentCode = code;
        }
        Log.i("PhoneAuthProvider", "code for " + phoneNumber + " kept by the stand-in (no SMS is sent)");
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }
}
