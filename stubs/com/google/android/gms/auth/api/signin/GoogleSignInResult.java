// Stand-in for Google Play services' GoogleSignInResult (stubs/): the outcome of a sign-in screen.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(@Nullable GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    @Nullable
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
