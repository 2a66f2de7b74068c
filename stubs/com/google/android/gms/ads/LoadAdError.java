// Stand-in for the Google Mobile Ads SDK's LoadAdError (stubs/): the error a failed ad load reports.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Lacks the SDK's getResponseInfo.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        super(code, message, domain);
    }
}
