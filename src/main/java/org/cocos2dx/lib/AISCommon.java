/*
 * Holds process-wide static switches and values shared by the Java ad and store code. GameTestBase
 * sets every non-final one back to its first value before each test.
 */
package org.cocos2dx.lib;

/**
 * The ad and store switches that the game's Java side reads and sets.
 */
public class AISCommon {

    public static String ADMOB_APP_ID = "";
    public static String MyStore = "";

    public static boolean enableAdmob = true;
    public static boolean enableRewardVideo = true;
    public static boolean enableFacebookAd = false;
    public static boolean enableGDPR = false;

    public static int UserNPAResponse = 0;
    /**
     * 900000 ms is 15 minutes.
     */
    public static long INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 900000;

    public static boolean IsInternetConnectedOrNot = false;

    // store "2" is the one that serves Facebook ads
    public static void identifyAccount() {
        enableFacebookAd = MyStore.equals("2");
    }
}
