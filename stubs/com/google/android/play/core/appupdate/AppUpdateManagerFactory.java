// Stand-in for Play Core's AppUpdateManagerFactory (stubs/).
package com.google.android.play.core.appupdate;

import android.content.Context;

import androidx.annotation.NonNull;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    @NonNull
    public static AppUpdateManager create(@NonNull Context context) {
        // The context argument is ignored here.
        return new AppUpdateManager();
    }
}
