// Stand-in for Google Play services' Scope (stubs/): an OAuth scope name.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public final class Scope {
    private final String scopeUri;

    public Scope(@NonNull String scopeUri) {
        // Whitespace-only URIs throw here, unlike Play services, which rejects only null or empty.
        if (scopeUri == null || scopeUri.trim().isEmpty()) {
            throw new IllegalArgumentException("scopeUri must not be null or empty");
        }
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).scopeUri.equals(scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }

    /** The scope URI. */
    @NonNull
    @Override
    public String toString() {
        return scopeUri;
    }
}
