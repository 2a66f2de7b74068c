/*
 * Holds the build's store code, which Config.init compares against.
 */
package com.ais.constants;

public class Constants {

    // the store this build is for: "2" serves Facebook ads, "7" serves no ads
    public static final String STORE = "1";
}
