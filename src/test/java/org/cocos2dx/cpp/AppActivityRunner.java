/*
 * Runs for its printout rather than to assert anything. Launch idles 600 ms and then 4000 ms, and
 * the further 61000 ms bring the looper to about 65.6 s.
 */
package org.cocos2dx.cpp;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity as Android does, brings the network up as a device would, lets the whole
 * start-up run (past the subscription set-up at about 65 s), and prints the app's log and what the game was told.
 * Run with: mvn -q test -Dtest=AppActivityRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityRunner extends GameTestBase {

    @Test
    public void start() {
        // Robolectric's captured log goes to the console as it is written.
        ShadowLog.stream = System.out;
        // what the store sells, so that the price list reaches the game
        BillingClient.addProduct(productId("d250"), BillingClient.ProductType.INAPP, "$0.99");
        // Two products are seeded, so the price list has more than one entry to pass on.
        BillingClient.addProduct(productId("d800"), BillingClient.ProductType.INAPP, "$2.99");
        launch(true);
        idleFor(61000);
        System.out.println("---- what AndroidJNI was told ----");
        // Only the names are printed, in call order, without their arguments.
        for (String name : AndroidJNI.callNames()) {
            System.out.println(name);
        }
    }
}
