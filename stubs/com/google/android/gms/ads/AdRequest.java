// Stand-in for the Google Mobile Ads SDK's AdRequest (stubs/): an empty request, built by its Builder.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Takes no keywords or content URL here.
         */
        @NonNull
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
