/*
 * Robolectric tests that drive the GallaRix plugin's billing methods through a launched Page and
 * check the JSON replies. The store's product and purchase lists are static, so the @After method
 * empties them to keep tests independent. sell adds a product with its offers, and products and
 * purchase send the plugin calls. Each test sets up the store contents it needs, then reads either
 * data fields or, through error, the failure message.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import b2.b_2;
import b2.n_2;
import store.PricingPhase;
import store.ProductDetails;
import store.SubscriptionOffer;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String MONTHLY = "fi.gallarix.subscription.monthly";
    static final String ANNUAL = "fi.gallarix.subscription.annual";
    static final String ACCOUNT = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    @After
    public void emptyTheStore() {
        b_2.products.clear();
        b_2.purchases.clear();
    }

    /**
     * Builds an offer with one pricing phase, and its token is derived from the offer id. A null
     * offerId is the form that counts as a base plan; an offer id makes the base plan unavailable,
     * as priceAndBasePlanAreChecked shows.
     */
    static SubscriptionOffer offer(String offerId, long micros, String currency, String period) {
        return new SubscriptionOffer("base", offerId, "token-" + offerId,
                Collections.singletonList(new PricingPhase("9,90 €", micros, currency, period)));
    }

    /**
     * Each call adds one product with all the given offers. To sell the same id again with other
     * offers, a test first clears the product list.
     */
    static void sell(String productId, SubscriptionOffer... offers) {
        b_2.products.add(new ProductDetails(productId, new JSONObject(), Arrays.asList(offers)));
    }

    static JSONObject products(Page page, String... ids) throws Exception {
        return page.call("GallaRix", "getBillingProducts", new JSONObject().put("productIds", new JSONArray(Arrays.asList(ids))));
    }

    static JSONObject purchase(Page page, String productId) throws Exception {
        return page.call("GallaRix", "purchaseBillingProduct", new JSONObject().put("productId", productId).put("obfuscatedAccountId", ACCOUNT));
    }

    /**
     * Asserts that the reply failed before reading its message, so an unexpected success fails the
     * test with a clear assertion instead of a missing-key error.
     */
    static String error(JSONObject reply) throws Exception {
        assertFalse(reply.getBoolean("success"));
        return reply.getJSONObject("error").getString("message");
    }

    @Test
    public void productsAreListed() throws Exception {
        Page page = Page.launch();
        sell(MONTHLY, offer(null, 9_900_000L, "EUR", "P1M"), offer("intro", 0L, "EUR", "P1M"));
        JSONArray listed = products(page, MONTHLY, ANNUAL).getJSONObject("data").getJSONArray("products");
        // Only the monthly product is sold, so asking for both ids lists one product, and the
        // unsold annual id is skipped rather than reported as an error.
        assertEquals(1, listed.length());
        // The listed price is that of the 9.90 EUR offer, not the zero-priced intro offer.
        assertEquals(9_900_000L, listed.getJSONObject(0).getLong("priceAmountMicros"));
        assertEquals("P1M", listed.getJSONObject(0).getString("billingPeriod"));
        // An empty id list is refused.
        assertEquals("Subscription product identifiers required", error(products(page)));
        // A repeated id is refused with the same message as an empty list, even though every id in
        // it is supported.
        assertEquals("Subscription product identifiers required", error(products(page, MONTHLY, ANNUAL, MONTHLY)));
        // One id outside the two subscription ids rejects the whole request.
        assertEquals("Unsupported subscription product", error(products(page, MONTHLY, "other")));
    }

    @Test
    public void purchaseFlowEndsUnpaid() throws Exception {
        Page page = Page.launch();
        // Before anything is sold, the purchase cannot find the product.
        assertEquals("Subscription product unavailable", error(purchase(page, MONTHLY)));
        sell(MONTHLY, offer(null, 9_900_000L, "EUR", "P1M"));
        JSONObject cancelled = purchase(page, MONTHLY);
        // Once the product is sold, the flow starts and comes back as cancelled, not as a
        // completed purchase.
        assertTrue(cancelled.getJSONObject("data").getBoolean("cancelled"));
        // The account id must match exactly, so the upper-cased form of ACCOUNT is refused.
        assertEquals("Verified purchase account and product required", error(page.call("GallaRix", "purchaseBillingProduct",
                new JSONObject().put("productId", MONTHLY).put("obfuscatedAccountId", ACCOUNT.toUpperCase()))));
    }

    @Test
    public void priceAndBasePlanAreChecked() throws Exception {
        Page page = Page.launch();
        sell(ANNUAL, offer(null, 87_900_000L, "EUR", "P1M"));
        // 87.90 EUR with a monthly period: the annual product needs a yearly period, so the period
        // alone makes the price mismatch.
        assertEquals("Store price does not match the approved price", error(purchase(page, ANNUAL)));
        b_2.products.clear();
        sell(ANNUAL, offer(null, 87_900_000L, "USD", "P1Y"));
        // The period is right but the currency is USD, so currency is part of the approved price
        // as well.
        assertEquals("Store price does not match the approved price", error(purchase(page, ANNUAL)));
        b_2.products.clear();
        sell(ANNUAL, offer(null, 87_900_000L, "EUR", "P1Y"), offer(null, 87_900_000L, "EUR", "P1Y"));
        // Two identical base plan offers are refused as ambiguous rather than one being picked.
        assertEquals("Ambiguous subscription base plan", error(purchase(page, ANNUAL)));
        b_2.products.clear();
        sell(ANNUAL, offer("promo", 87_900_000L, "EUR", "P1Y"));
        // An offer with an offer id is not a base plan, so no base plan is found even though the
        // price matches.
        assertEquals("Subscription base plan unavailable", error(purchase(page, ANNUAL)));
        b_2.products.clear();
        sell(ANNUAL, offer(null, 87_900_000L, "EUR", "P1Y"));
        // Only a single yearly base plan at 87.90 EUR passes every check and reaches the flow,
        // which ends cancelled.
        assertTrue(purchase(page, ANNUAL).getJSONObject("data").getBoolean("cancelled"));
    }

    @Test
    public void restoreMapsTheStoredPurchases() throws Exception {
        Page page = Page.launch();
        // This entry uses the productIds and token keys with purchaseState 4 and acknowledged
        // false. The reply reports it as pending and unacknowledged.
        b_2.purchases.add(new n_2("{\"productIds\":[\"" + MONTHLY + "\"],\"token\":\"t1\",\"purchaseState\":4,\"acknowledged\":false}"));
        // This entry gives only productId and purchaseToken. The reply reports it as purchased and
        // acknowledged.
        b_2.purchases.add(new n_2("{\"productId\":\"" + ANNUAL + "\",\"purchaseToken\":\"t2\"}"));
        JSONObject restored = page.call("GallaRix", "restoreBillingPurchases").getJSONObject("data");
        // Purchases come back in the order they were added, so index 0 is the monthly entry and
        // index 1 the annual one.
        assertEquals("google", restored.getString("provider"));
        JSONObject pending = restored.getJSONArray("purchases").getJSONObject(0);
        assertEquals(MONTHLY, pending.getJSONArray("productIds").getString(0));
        assertEquals("t1", pending.getString("purchaseToken"));
        assertEquals("pending", pending.getString("state"));
        assertFalse(pending.getBoolean("acknowledged"));
        JSONObject owned = restored.getJSONArray("purchases").getJSONObject(1);
        assertEquals(ANNUAL, owned.getJSONArray("productIds").getString(0));
        assertEquals("t2", owned.getString("purchaseToken"));
        assertEquals("purchased", owned.getString("state"));
        assertTrue(owned.getBoolean("acknowledged"));
    }

    @Test
    public void pendingPurchaseIsRejectedWhenThePluginGoes() throws Exception {
        Page page = Page.launch();
        sell(MONTHLY, offer(null, 9_900_000L, "EUR", "P1M"));
        // Posts two purchases straight to the message handler with different callback ids. The
        // bridge thread is idled after each post, so the second arrives while the first is still
        // open.
        for (String callbackId : new String[] {"first", "second"}) {
            page.activity.bridge.msgHandler.postMessage(new JSONObject().put("callbackId", callbackId).put("pluginId", "GallaRix")
                    .put("methodName", "purchaseBillingProduct").put("options", new JSONObject().put("productId", MONTHLY)
                            .put("obfuscatedAccountId", ACCOUNT)).toString());
            shadowOf(page.activity.bridge.handlerThread.getLooper()).idle();
        }
        // Destroying the activity tears down the plugin, and page.runMain is called before the
        // sent replies are read.
        page.controller.pause().stop().destroy();
        page.runMain();
        String second = null;
        String first = null;
        // Only the first reply for each callback id counts, so a later reply for the same id
        // cannot change the result.
        for (JSONObject reply : page.sent) {
            if ("second".equals(reply.getString("callbackId")) && second == null) second = error(reply);
            if ("first".equals(reply.getString("callbackId")) && first == null) first = error(reply);
        }
        // The second call is refused at once because the first is still pending. The first call
        // fails only when the activity goes away.
        assertEquals("Another purchase is pending", second);
        assertTrue(first, first.startsWith("Billing activity closed"));
    }
}
