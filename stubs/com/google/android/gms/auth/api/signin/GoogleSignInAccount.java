// Stand-in for Google Play services' GoogleSignInAccount (stubs/): a signed-in Google account
// with the id token issued for it by the GoogleSignIn stand-in.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

public class GoogleSignInAccount {
    private final String email;
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String email, String id, String idToken) {
        this.email = email;
        this.id = id;
        this.idToken = idToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }
}
