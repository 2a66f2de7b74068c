// Stand-in for Google Play services' GoogleSignIn (stubs/): turns the sign-in screen's result into an
// account, issues its id token and remembers the last signed-in account (in memory, no Google servers).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final Object LOCK = new Object();
    private static GoogleSignInAccount lastSignedIn;
    private static final Map<String, String> EMAIL_BY_ID_TOKEN = new HashMap<>();

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Context context, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Already complete: the chosen account, or a failure with ApiException 12501 (cancelled). */
    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        GoogleSignInAccount account = signInFromResult(data);
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(account);
    }

    /** Test hook: the result Intent of the sign-in screen when the user picks {@code email}. */
    @NonNull
    public static Intent resultFor(@NonNull String email) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
    }

    /** The e-mail of the account an id token was issued for, or null if this stand-in never issued it. */
    @Nullable
    public static String emailForIdToken(@Nullable String idToken) {
        synchronized (LOCK) {
            return idToken == null ? null : EMAIL_BY_ID_TOKEN.get(idToken);
        }
    }

    /** Test hook: forget the last signed-in account and every issued id token. */
    public static void reset() {
        synchronized (LOCK) {
            lastSignedIn = null;
            EMAIL_BY_ID_TOKEN.clear();
        }
    }

    static GoogleSignInAccount signInFromResult(@Nullable Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return null;
        }
        // The same address in any letter case always gives the same id here; the real id is the
        // account's own Google id.
        String id = Long.toUnsignedString(UUID.nameUUIDFromBytes(
                email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
        // A fresh random token per sign-in, not a signed JWT, and issued even without
        // requestIdToken, where the real getIdToken gives null.
        String idToken = "idtoken-" + UUID.randomUUID();
        GoogleSignInAccount account = new GoogleSignInAccount(email, id, idToken);
        synchronized (LOCK) {
            EMAIL_BY_ID_TOKEN.put(idToken, email);
            lastSignedIn = account;
        }
        return account;
    }

    static GoogleSignInAccount lastSignedIn() {
        synchronized (LOCK) {
            return lastSignedIn;
        }
    }

    static void forgetLastSignedIn() {
        synchronized (LOCK) {
            lastSignedIn = null;
        }
    }
}
