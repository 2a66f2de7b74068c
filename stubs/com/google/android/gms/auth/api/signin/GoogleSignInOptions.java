// Stand-in for Google Play services' GoogleSignInOptions (stubs/): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    /**
     * Asks for no scopes here, whereas the real DEFAULT_SIGN_IN already requests the user's id and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, false, Collections.<String>emptySet());

    final String serverClientId;
    final boolean emailRequested;
    final Set<String> scopes;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, Set<String> scopes) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    public static final class Builder {
        private String serverClientId;
        private boolean emailRequested;
        private final Set<String> scopes = new LinkedHashSet<>();

        public Builder(@NonNull GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
            scopes.addAll(options.scopes);
        }

        @NonNull
        public Builder requestIdToken(@NonNull String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        @NonNull
        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        @NonNull
        public Builder requestScopes(@NonNull Scope... requested) {
            for (Scope scope : requested) {
                scopes.add(scope.toString());
            }
            return this;
        }

        @NonNull
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested, scopes);
        }
    }
}
