// Stand-in for Firebase's FirebaseApp (stubs/): the default app, created once; no Google services config needed.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    @NonNull
    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
