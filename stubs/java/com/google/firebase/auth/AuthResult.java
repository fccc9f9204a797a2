// Stand-in for the unserved library com.google.firebase.auth (phone sign-in service): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
