// Stand-in for Google Play services' GoogleSignInApi (stubs/): reads a sign-in screen's result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    /** Same handling as GoogleSignIn.getSignedInAccountFromIntent, as a result object. */
    @NonNull
    public GoogleSignInResult getSignInResultFromIntent(@Nullable Intent data) {
        return new GoogleSignInResult(GoogleSignIn.signInFromResult(data));
    }
}
