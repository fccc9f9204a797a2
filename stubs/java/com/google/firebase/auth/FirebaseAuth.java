// Stand-in for the unserved library com.google.firebase.auth (phone sign-in service): signs in with a phone credential when its code is the one the stand-in "sent" for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        PhoneAuthProvider.Verification verification = credential == null ? null : PhoneAuthProvider.verification(credential.verificationId);
        if (verification == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification id is not valid"));
        }
        if (!verification.code.equals(credential.smsCode == null ? null : credential.smsCode.trim())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is not valid"));
        }
        final FirebaseUser user = new FirebaseUser(verification.phoneNumber);
        return Tasks.forResult(() -> user);
    }
}
