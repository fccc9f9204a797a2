// Stand-in for the unserved library com.google.firebase.auth (phone sign-in service): the id token of a signed-in user.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
