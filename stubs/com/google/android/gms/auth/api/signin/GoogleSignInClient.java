// Stand-in for Google Play services' GoogleSignInClient (stubs/): hands out the sign-in screen's
// Intent and reads/clears the last signed-in account kept by GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen; the requested options travel as extras. */
    @NonNull
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.emailRequested)
                .putExtra("scopes", options.scopes.toArray(new String[0]));
    }

    @NonNull
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn();
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED));
        }
        return Task.forResult(account);
    }

    @NonNull
    public Task<Void> signOut() {
        GoogleSignIn.forgetLastSignedIn();
        return Task.forResult(null);
    }

    @NonNull
    public Task<Void> revokeAccess() {
        // Does no more than signOut here, while the real client also revokes the app's granted
        // scopes; issued id tokens stay accepted by FirebaseAuth until GoogleSignIn.reset().
        GoogleSignIn.forgetLastSignedIn();
        return Task.forResult(null);
    }
}
