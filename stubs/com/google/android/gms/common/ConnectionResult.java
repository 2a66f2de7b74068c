// Stand-in for Google Play services' ConnectionResult (stubs/): the status code AppActivity checks.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
