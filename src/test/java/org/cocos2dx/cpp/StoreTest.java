/*
 * Buys subscriptions and one-time items through AppActivity.OpenSubscriptionStore against the
 * in-memory BillingClient stub. It checks what reaches the native side through AndroidJNI's
 * InAppPurchased and IsSubscription calls. The stub's static hooks fill the catalogue and decide
 * whether the next flow is paid; without approveNextPurchase, a flow ends as cancelled.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends GameTestBase {

    private final String subscription = productId("subscription1");
    private final String diamonds = productId("d250");

    /**
     * Collects the first argument of each InAppPurchased call, in call order.
     */
    private List<String> purchased() {
        return AndroidJNI.callsOf("InAppPurchased").stream().map(args -> (String) args[0]).toList();
    }

    /** Launches and lets the start-up run past the subscription client's set-up. */
    private void launchStore() {
        BillingClient.addProduct(subscription, BillingClient.ProductType.SUBS, "$4.99");
        BillingClient.addProduct(diamonds, BillingClient.ProductType.INAPP, "$0.99");
        launch(true);
        idleFor(61000);
    }

    @Test
    public void priceList() {
        BillingClient.addProduct(diamonds, BillingClient.ProductType.INAPP, "$0.99");
        launch(true);
        idleFor(2500);
        Object[] args = AndroidJNI.callsOf("InAppPriceListCallback").get(0);
        assertEquals(diamonds, ((String[]) args[0])[0]);
        assertEquals("$0.99", ((String[]) args[1])[0]);
    }

    @Test
    public void buySubscription() {
        launchStore();
        BillingClient.approveNextPurchase();
        AppActivity.OpenSubscriptionStore("YES" + subscription);
        assertTrue(await(() -> told("IsSubscription")));
        // The first value is the argument exactly as given, including its YES prefix.
        assertEquals(Arrays.asList("YES" + subscription, "purchaseSucceed"), purchased());
        assertArrayEquals(new Object[]{true}, AndroidJNI.callsOf("IsSubscription").get(0));
        assertTrue(BillingClient.getOwnedPurchases().get(0).isAcknowledged());
    }

    @Test
    public void buyInAppItem() {
        launchStore();
        BillingClient.approveNextPurchase();
        AppActivity.OpenSubscriptionStore(diamonds);
        // The stub removes an owned purchase only in consumeAsync, so the wait also covers the
        // item being consumed after its purchase.
        assertTrue(await(() -> told("InAppPurchased") && BillingClient.getOwnedPurchases().isEmpty()));
        // The argument had no prefix, yet the first reported value starts with YES.
        assertEquals(Arrays.asList("YES" + diamonds, "purchaseSucceed"), purchased());
    }

    @Test
    public void unpaidPurchaseGivesNoPurchase() {
        launchStore();
        // No approval is set, so the stub answers USER_CANCELED, and nothing may be reported or
        // owned.
        AppActivity.OpenSubscriptionStore("NO" + diamonds);
        idleFor(1000);
        assertTrue(purchased().isEmpty());
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());

        // the cancelled flow is over: the next one goes through
        BillingClient.approveNextPurchase();
        AppActivity.OpenSubscriptionStore("NO" + diamonds);
        assertTrue(await(() -> told("InAppPurchased")));
        // Once paid, a NO-prefixed item is still bought, and no purchaseFailed remains from the
        // cancelled first flow.
        assertFalse(purchased().contains("purchaseFailed"));
    }
}
