/*
 * Drives the in-app billing provider end to end under Robolectric: purchases go through
 * BillingStandIn, verification, acknowledgement and delivery go to a local Backend, and a Recorder
 * listener captures each reported state. setUp starts the backend, sets up billing on a fresh
 * Activity, queries three products and drains the main looper before any test buys. buy() and
 * await() coordinate two timelines: billing results are queued on the main looper, and the test
 * decides when that looper runs so it can register the server's record of a token first. tearDown
 * resets BillingStandIn so that owned items and the last purchase do not carry into the next test.
 */
package com.iap.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.iap.provider.interfaces.IAP;
import com.iap.provider.interfaces.IAPListener;
import com.iap.provider.interfaces.ProductInfo;
import com.iap.provider.util.PurchaseState;
import com.iap.provider.util.PurchaseType;
import com.telredex.backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Google Play billing against the billing stand-in and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The tests append /acknowledge and /delivery to this path to find the calls the backend
     * received.
     */
    private static final String PURCHASES = "/overseas_store_service/api/purchases";

    /** Every billing state heard, as "STATE productId", and the last undelivered list. */
    static class Recorder implements IAPListener {
        final List<String> states = new CopyOnWriteArrayList<>();
        final List<ProductInfo> infos = new CopyOnWriteArrayList<>();
        volatile JSONArray unConfirmed;

        @Override
        public void billingState(PurchaseType type, PurchaseState state, ProductInfo info, boolean isQuery) {
            infos.add(info);
            states.add(state + " " + info.getProductId());
        }

        @Override
        public void billingUnConfirmList(JSONArray list) {
            // Replaces the previous list rather than appending to it, which is why undelivered()
            // sets it to null before each query.
            unConfirmed = list;
        }

        @Override
        public void billingHistory(PurchaseType type, JSONArray list) {
        }

        @Override
        public void billingProductList(PurchaseType type, JSONArray list) {
        }

        @Override
        public void billingWebUnConfirmList(JSONArray list) {
        }
    }

    private final Recorder recorder = new Recorder();
    private Backend backend;
    private Activity activity;
    private IAP iap;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider is a singleton reached through its companion. The listener is set before
        // initBilling and before the product queries.
        iap = BaseIapProvider.Companion.getGetInstance();
        iap.setIAPListener(recorder);
        iap.initBilling(activity);
        iap.queryBillingProductList(Arrays.asList("coins_100", "coins_550"), PurchaseType.INAPP);
        iap.queryBillingProductList(Collections.singletonList("vip_monthly"), PurchaseType.SUBS);
        // Draining the main looper lets the queued billing setup and product queries finish before
        // any test launches a purchase.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingStandIn.reset();
    }

    @Test
    public void paidPurchaseIsBilledVerifiedConsumedAndAcknowledged() throws Exception {
        Purchase purchase = buy("coins_100", PurchaseType.INAPP, true);

        // A paid purchase is reported three times, in this order: billed by the store, verified by
        // the server, and then PURCHASED.
        assertEquals(Arrays.asList("BILLED coins_100", "VERIFIED coins_100", "PURCHASED coins_100"), recorder.states);
        ProductInfo purchased = recorder.infos.get(2);
        assertEquals(purchase.getOrderId(), purchased.getOrderId());
        // The purchase ID given to the listener is the profile identifier from the purchase's
        // account identifiers.
        assertEquals(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchased.getPurchaseId());
        // An item that is no longer owned has been consumed after verification.
        assertFalse("consumed", BillingStandIn.owns("coins_100"));
        // The acknowledgement is sent asynchronously, so the test polls until a call carrying this
        // purchase's token arrives.
        await(() -> backend.received(PURCHASES + "/acknowledge").stream()
                .anyMatch(call -> purchase.getPurchaseToken().equals(call.json().optString("token"))));
    }

    @Test
    public void unpaidLaunchEndsWithoutAPurchase() throws Exception {
        // BillingStandIn is not set to paid here, so the launch ends as CANCELED and no purchase
        // is recorded.
        iap.launchBilling(activity, "coins_550", PurchaseType.INAPP);

        await(() -> !recorder.states.isEmpty());
        assertEquals(Collections.singletonList("CANCELED coins_550"), recorder.states);
        assertNull(BillingStandIn.lastPurchase());
    }

    @Test
    public void tokenUnknownToTheServerEndsInVerifyFailure() throws Exception {
        // With known false the backend never learns the token. Verification then fails with "order
        // not exist", and the item stays owned because it was never consumed.
        buy("coins_550", PurchaseType.INAPP, false);

        assertEquals(Arrays.asList("BILLED coins_550", "ERROR coins_550"), recorder.states);
        assertEquals("order not exist", recorder.infos.get(1).getMsg());
        assertTrue("not consumed", BillingStandIn.owns("coins_550"));
    }

    @Test
    public void undeliveredListDropsOrdersConfirmedLocally() throws Exception {
        // Both orders are verified on the server. Only the second is then marked as delivered in
        // the local key store.
        String kept = buy("coins_100", PurchaseType.INAPP, true).getOrderId();
        String confirmed = buy("vip_monthly", PurchaseType.SUBS, true).getOrderId();
        // a delivery confirmation the server has not heard yet
        IapKeyStore.Companion.getInstance().addConfirmOrder(confirmed);
        List<String> ours = Arrays.asList(kept, confirmed);

        // Filtering by ours ignores any other orders the backend lists. The locally confirmed
        // order is already left out, even though the server has not heard of its delivery.
        assertEquals(Collections.singletonList(kept), undelivered(ours));
        // Once the kept order is posted to /delivery, neither order is listed as undelivered.
        iap.confirmDelivery(kept);
        await(() -> backend.received(PURCHASES + "/delivery").stream()
                .anyMatch(call -> kept.equals(call.json().optString("orderId"))));
        assertEquals(Collections.emptyList(), undelivered(ours));
    }

    @Test
    public void purchaseOfAProductNotQueriedThisSessionIsStillVerified() throws Exception {
        // Hands a purchase straight to the provider's PurchasesUpdatedListener for a product never
        // queried in setUp. It is still billed and sent for verification, which ends in ERROR.
        BillingStandIn.deliverPurchase((PurchasesUpdatedListener) iap, "gems_1200");

        await(() -> recorder.states.contains("ERROR gems_1200")); // a token the server does not know
        assertEquals("BILLED gems_1200", recorder.states.get(0));
    }

    @Test
    public void paidOrPendingMeansInappPurchasedOrSubscriptionPaid() throws Exception {
        // isPaidOrPending reads purchaseState for inapp records and paymentState for subs records.
        // For inapp only 0 counts; for subs 1 and 2 count and 0 does not.
        assertTrue(record("inapp", "purchaseState", 0).isPaidOrPending());
        assertFalse(record("inapp", "purchaseState", 1).isPaidOrPending());
        assertFalse(record("inapp", "purchaseState", 2).isPaidOrPending());
        assertTrue(record("subs", "paymentState", 1).isPaidOrPending());
        assertTrue(record("subs", "paymentState", 2).isPaidOrPending());
        assertFalse(record("subs", "paymentState", 0).isPaidOrPending());
    }

    /**
     * Buys in paid mode; the store's record of the token reaches the backend only when
     * {@code known}. Returns once the purchase ends (PURCHASED or ERROR).
     */
    private Purchase buy(String productId, PurchaseType type, boolean known) throws Exception {
        BillingStandIn.setPaid(true);
        iap.launchBilling(activity, productId, type);
        // the main looper is not run yet, so the purchase result waits until the backend is told
        Purchase purchase = await(() -> {
            Purchase last = BillingStandIn.lastPurchase();
            // A lastPurchase from an earlier buy() in the same test stays in place until it is
            // replaced, so only a purchase whose first product matches is accepted.
            return last != null && last.getProducts().get(0).equals(productId) ? last : null;
        }, false);
        if (known) {
            // Registers the token as paid on the backend, with its product type ("subs" or
            // "inapp"), order ID, purchase time and profile ID, so that the queued verification
            // finds it once the looper runs.
            backend.paid(purchase.getPurchaseToken(), type == PurchaseType.SUBS ? "subs" : "inapp", productId,
                    purchase.getOrderId(), purchase.getPurchaseTime(),
                    purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        // The state that ends the purchase: PURCHASED when the server knows the token, ERROR when
        // it does not. This await drains the looper, which releases the queued result.
        String end = (known ? "PURCHASED " : "ERROR ") + productId;
        await(() -> recorder.states.contains(end));
        return purchase;
    }

    /** The undelivered store orders among {@code ours}. */
    private List<String> undelivered(List<String> ours) throws Exception {
        // Cleared so that await() returns only the answer to this query and not a list left over
        // from an earlier one.
        recorder.unConfirmed = null;
        iap.queryUnDelivery();
        JSONArray list = await(() -> recorder.unConfirmed);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            String id = list.getJSONObject(i).getString("orderId");
            if (ours.contains(id)) ids.add(id);
        }
        return ids;
    }

    private static PurchaseRecord record(String productType, String state, int value) throws Exception {
        return new PurchaseRecord(new JSONObject().put("productType", productType).put(state, value));
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        return await(condition, true);
    }

    /** Polls (running the main looper when {@code idle}) until the value is neither null nor false. */
    private static <T> T await(Callable<T> condition, boolean idle) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            if (idle) shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
