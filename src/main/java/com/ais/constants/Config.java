/*
 * Sets AISCommon's AdMob and reward-video switches from Constants.STORE; with STORE "1" both stay
 * true.
 */
package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

public class Config {

    // the store without ads ("7") shows neither AdMob nor reward videos
    public static void init() {
        boolean adsServed = !Constants.STORE.equals("7");
        AISCommon.enableAdmob = adsServed;
        AISCommon.enableRewardVideo = adsServed;
    }
}
