// Stand-in for Firebase Auth's FirebaseUser (stubs/): the signed-in user.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
