// Stand-in for Firebase Auth (stubs/): signs in the Google account an id token was issued for
// (tokens come from the GoogleSignIn stand-in); the current user is kept in memory.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Fails (current user unchanged) when the id token was not issued by the sign-in stand-in. */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        // Only the id token is checked, so a credential with just an access token always fails
        // here, while the real service accepts either.
        String email = GoogleSignIn.emailForIdToken(credential.idToken);
        if (email == null) {
            return Task.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
