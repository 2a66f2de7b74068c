package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTestBase {

    @Test
    public void job8_rewardInterstitial() {
        launch(true);
        assertFalse(AppActivity.isRewardInterstitialAvailable());
        idleFor(1500);
        assertTrue(AppActivity.isRewardInterstitialAvailable());

        AppActivity.showRewardInterstitialAd();
        assertTrue(await(() -> told("getReward")));
        assertArrayEquals(new Object[]{MobileAds.getReward().getAmount()}, AndroidJNI.callsOf("getReward").get(0));
        assertTrue(await(AppActivity::isRewardInterstitialAvailable));
    }
}
