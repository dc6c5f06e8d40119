/*
 * Drives OpenSDKUnityHelper's billing and restore calls through UnityHost, with BillingStandIn as
 * the billing client and Backend as the server the SDK verifies and delivers with. Every test
 * starts from a launched host, initialized billing and a product query whose reply is kept, and
 * BillingStandIn.reset runs after each test. A paid purchase is made in four steps: set the paid
 * flag, launch, wait for the store's purchase, then tell Backend of its token so that the SDK's
 * verify finds it. Call ids end in a nanosecond stamp so that each reply is read under its own id.
 */
package com.unity3d.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.iap.provider.util.PurchaseState;
import com.telredex.backend.Backend;
import com.telredex.network.NetworkHelper;
import com.unity3d.host.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Billing and restore data as Unity calls them through OpenSDKUnityHelper. */
@RunWith(RobolectricTestRunner.class)
public class UnityBillingTest {
    private String products;

    @Before
    public void setUp() throws Exception {
        UnityHost.launch();
        UnityHost.call("initBilling");
        String id = id("products");
        // Sends both product ids as one comma-separated string; the test below expects one entry
        // for each, in this order.
        UnityHost.call("queryBillingProductList", "coins_100,coins_550", "0", id);
        products = UnityHost.reply(id);
    }

    @After
    public void tearDown() {
        BillingStandIn.reset();
    }

    @Test
    public void productListOfTwoCatalogueIdsReachesTheQuery() throws Exception {
        assertTrue(products, products.startsWith("1|"));
        // The payload after "1|" is a JSON array of product objects.
        JSONArray list = new JSONArray(products.substring(2));
        assertEquals(2, list.length());
        assertEquals("coins_100", list.getJSONObject(0).getString("productId"));
        assertEquals("coins_550", list.getJSONObject(1).getString("productId"));
    }

    @Test
    public void unpaidLaunchEndsCanceled() throws Exception {
        String buy = id("buy");
        // The paid flag is not set here, so the launch ends with a "0|" reply, the state CANCELED
        // and no purchase recorded.
        UnityHost.call("launchBilling", "coins_550", "0", buy);

        String reply = UnityHost.reply(buy);
        assertTrue(reply, reply.startsWith("0|"));
        assertEquals(PurchaseState.CANCELED.ordinal(), json(reply).getInt("purchaseState"));
        assertNull(BillingStandIn.lastPurchase());
    }

    @Test
    public void paidPurchaseIsListedUndeliveredUntilConfirmed() throws Exception {
        // Backend ties verified orders and delivery to the caller's account, so the test waits for
        // login first.
        UnityHost.await("login", NetworkHelper.INSTANCE::isLogin);
        String buy = id("buy");
        Purchase purchase = launchPaid("coins_100", buy);
        tellBackendPaid(purchase, "coins_100");

        // Message 3 for the launch carries the result; the first two are not examined.
        String reply = UnityHost.reply(buy, 3);
        assertTrue(reply, reply.startsWith("1|"));
        assertEquals(PurchaseState.PURCHASED.ordinal(), json(reply).getInt("purchaseState"));
        String orderId = purchase.getOrderId();
        assertEquals(orderId, json(reply).getString("orderId"));
        String history = id("history");
        UnityHost.call("queryHistoryProductId", "0", history);
        assertTrue(UnityHost.reply(history).contains(purchase.getPurchaseToken()));
        String owned = id("owned");
        UnityHost.call("queryPurchases", "0", owned);
        // EMPTY means the owned query finds nothing, because the purchase was consumed after it
        // was verified.
        assertEquals("consumed", PurchaseState.EMPTY.ordinal(), json(UnityHost.reply(owned)).getInt("purchaseState"));

        // A verified order is listed as undelivered until it is confirmed. confirmDeliveryOrder
        // posts to the delivery path, and Backend then leaves the order out of the list.
        assertTrue(undelivered().contains(orderId));
        UnityHost.call("confirmDeliveryOrder", orderId);
        // Backend.start returns the running server, so its log of delivery bodies can be searched
        // for this order id.
        UnityHost.await("delivery sent", () -> Backend.start().received("/overseas_store_service/api/purchases/delivery")
                .stream().anyMatch(c -> orderId.equals(c.json().optString("orderId"))));
        assertFalse(undelivered().contains(orderId));
    }

    @Test
    public void cpVerifyAcceptsATokenTheBackendKnowsAndRefusesAnUnknownOne() throws Exception {
        // bought, but the backend hears of it only after the launch's own verify failed
        String buy = id("buy");
        Purchase purchase = launchPaid("coins_550", buy);
        // The launch's own verify runs before Backend knows the token, so message 2 is the refusal
        // "order not exist".
        assertTrue(UnityHost.reply(buy, 2).endsWith("|order not exist"));
        tellBackendPaid(purchase, "coins_550");

        String known = id("cp");
        // Verifies the token for a game order id. Message 1 ends with "purchase verified" and
        // message 2 carries the purchase JSON.
        UnityHost.call("cpVerifyPurchaseToken", "cp-order-1", purchase.getPurchaseToken(), "0", known);
        assertTrue(UnityHost.reply(known, 1).endsWith("|purchase verified"));
        String verified = UnityHost.reply(known, 2);
        assertTrue(verified, verified.startsWith("1|"));
        assertEquals(purchase.getPurchaseToken(), json(verified).getString("purchaseToken"));
        // Verified through this path, the item is consumed and is no longer owned.
        assertFalse("consumed", BillingStandIn.owns("coins_550"));

        String unknown = id("cp");
        UnityHost.call("cpVerifyPurchaseToken", "cp-order-2", "token-nobody-paid", "0", unknown);
        String refused = UnityHost.reply(unknown);
        // A token Backend never recorded gives a "0|" reply that ends with this failure message.
        assertTrue(refused, refused.startsWith("0|") && refused.endsWith("|CpPayVerifyInfo = onFailure"));
    }

    @Test
    public void restoreValueIsSavedThenReadAndAnUnsavedKeyIsRefused() throws Exception {
        UnityHost.await("login", NetworkHelper.INSTANCE::isLogin);
        String key = id("progress");
        String save = id("save");
        // Backend keeps restore data per user and key, and the save echoes the value as stored.
        UnityHost.call("saveRestoreData", key, "{\"level\":5}", save);
        assertEquals("1|{\"level\":5}", UnityHost.reply(save));

        String get = id("get");
        UnityHost.call("getRestoreData", key, get);
        assertEquals("1|{\"level\":5}", UnityHost.reply(get));

        String missing = id("get");
        UnityHost.call("getRestoreData", id("never-saved"), missing);
        // A key that was never saved gives "0|" followed by an empty payload before the next "|".
        assertTrue(UnityHost.reply(missing).startsWith("0||"));
    }

    /** Launches with the stand-in paid; returns the store's purchase before the app hears of it. */
    private static Purchase launchPaid(String productId, String callId) throws Exception {
        // With the paid flag set, the launch produces a purchase; the loop below polls for it for
        // up to 20 seconds.
        BillingStandIn.setPaid(true);
        UnityHost.call("launchBilling", productId, "0", callId);
        long end = System.currentTimeMillis() + 20_000;
        // the main looper is not run, so the purchase waits there until the backend is told
        while (BillingStandIn.lastPurchase() == null) {
            assertTrue("purchase made", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Returns the purchase before the app's flow reaches Backend, so the caller can record the
        // token first.
        return BillingStandIn.lastPurchase();
    }

    private static void tellBackendPaid(Purchase p, String productId) throws Exception {
        // Records the token as a paid inapp purchase of this product, with the purchase's order
        // id, time and profile id, which is what Backend's verify route looks up.
        Backend.start().paid(p.getPurchaseToken(), "inapp", productId, p.getOrderId(), p.getPurchaseTime(),
                p.getAccountIdentifiers().getObfuscatedProfileId());
    }

    private static String undelivered() throws Exception {
        String id = id("undelivered");
        // The caller searches this reply as text for order ids.
        UnityHost.call("queryUnConfirmDeliveryOrder", id);
        return UnityHost.reply(id);
    }

    /** The JSON of a reply "1|{...}" or "0|{...}|msg". */
    private static JSONObject json(String reply) throws Exception {
        // Drops the status digit and its "|", then cuts after the last "}" so that a trailing
        // "|msg" is left out; for example "0|{"a":1}|failed" gives {"a":1}.
        String rest = reply.substring(2);
        return new JSONObject(rest.substring(0, rest.lastIndexOf('}') + 1));
    }

    private static String id(String name) {
        // The nanosecond suffix makes each id unique, so a reply is never read under another
        // call's id, and a key passed as never saved really is new.
        return name + "-" + System.nanoTime();
    }
}
