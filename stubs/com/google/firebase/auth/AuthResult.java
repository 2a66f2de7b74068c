// Stand-in for Firebase Auth's AuthResult (stubs/): the outcome of a successful sign-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    @Nullable
    public FirebaseUser getUser() {
        return user;
    }
}
