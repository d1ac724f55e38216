/*
 * Bridges Capacitor plugin calls to the Play Billing client for subscriptions. The constructor
 * creates the billing client for the activity. queryProductDetails accepts only two subscription
 * ids and hands a query, with a ProductDetailsHandler, to that client. onPurchasesUpdated and
 * restore both turn store purchases into the same JSON shape through toPurchasesJson.
 * pendingPurchase is the one piece of shared state: at most one purchase call waits there, and
 * both onPurchasesUpdated and failWith can clear it.
 */
package app.offline;

import android.app.Activity;

import androidx.emoji2.text.v_2;

import app.billing.ProductDetailsHandler;

import b2.p_2;
import b2.q_2;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.internal.play_billing.u_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Google Play subscription bridge. */
public final class BillingBridge {
    public final Activity activity;
    public final b2.b_2 billingClient;
    /**
     * Purchase call waiting for a result. It is read and cleared at the start of
     * onPurchasesUpdated, and failWith clears it only when it rejects this very call.
     */
    public PluginCall pendingPurchase;

    public BillingBridge(final androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
        // Billing client builder: this bridge receives purchase updates.
        final b2.a_2 builder = new b2.a_2(activity);
        builder.c = this;
        builder.a = new w2.h_2();
        builder.d = true;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        final b2.b_2 client;
        if (builder.c != null) {
            client = builder.a() ? new b2.f0_2(builder.a, activity, builder.c, builder)
                    : new b2.b_2(builder.a, activity, builder.c, builder);
        } else {
            client = builder.a() ? new b2.f0_2(builder.a, activity, builder)
                    : new b2.b_2(builder.a, activity, builder);
        }
        this.billingClient = client;
    }

    /**
     * Clears pendingPurchase before looking at the result, so each waiting call is settled at most
     * once. Updates that arrive when no call is waiting are dropped.
     */
    public final void onPurchasesUpdated(store.BillingResult result, List<b2.n_2> purchases) {
        final PluginCall callback = pendingPurchase;
        pendingPurchase = null;
        if (callback == null) {
            return;
        }
        final int responseCode = result.responseCode;
        // 1: the user cancelled the purchase flow
        if (responseCode == 1) {
            final JSObject data = new JSObject();
            data.put("cancelled", true);
            // A cancellation resolves instead of rejecting, so the caller receives {cancelled:
            // true} and no error.
            callback.resolve(data);
            return;
        }
        // 0: success
        if (responseCode != 0) {
            // Any other nonzero code rejects with the code appended; for example, code 7 gives
            // "Purchase failed: 7". Because pendingPurchase was already cleared, failWith leaves
            // it alone here.
            failWith(callback, "Purchase failed: " + result.responseCode);
            return;
        }
        callback.resolve(toPurchasesJson(purchases));
    }

    /** Builds {@code { provider: "google", purchases: [...] }} from each purchase's original JSON. */
    public static JSObject toPurchasesJson(List<b2.n_2> purchases) {
        final JSArray list = new JSArray();
        // A null list yields {provider: "google", purchases: []} instead of failing.
        if (purchases != null) {
            for (final b2.n_2 purchase : purchases) {
                final JSArray ids = new JSArray();
                final JSONObject original = purchase.c;
                final ArrayList<String> productIds = new ArrayList<>();
                // A productIds array takes precedence over a single productId. A purchase with
                // neither key gets an empty ids array.
                if (original.has("productIds")) {
                    final JSONArray idArray = original.optJSONArray("productIds");
                    if (idArray != null) {
                        for (int index = 0; index < idArray.length(); index++) {
                            productIds.add(idArray.optString(index));
                        }
                    }
                } else if (original.has("productId")) {
                    productIds.add(original.optString("productId"));
                }
                for (final String id : productIds) {
                    ids.put(id);
                }
                final JSObject entry = new JSObject();
                entry.put("productIds", ids);
                // Reads "token" first, falls back to "purchaseToken", and uses an empty string
                // when both are absent.
                entry.put("purchaseToken", original.optString("token", original.optString("purchaseToken")));
                // purchaseState 4 marks a pending purchase
                entry.put("state", original.optInt("purchaseState", 1) != 4 ? "purchased" : "pending");
                // A missing acknowledged flag defaults to true.
                entry.put("acknowledged", original.optBoolean("acknowledged", true));
                list.put(entry);
            }
        }
        final JSObject data = new JSObject();
        data.put("provider", "google");
        data.put("purchases", list);
        return data;
    }

    /** Queries details of the supported subscription products and hands them to a {@link ProductDetailsHandler}. */
    public final void queryProductDetails(PluginCall call, List<String> productIds, boolean forPurchase) {
        final ArrayList<q_2> products = new ArrayList<>();
        // Stops at the first id outside the two accepted subscription ids and rejects the call
        // without querying. Ids already checked are discarded.
        for (final String productId : productIds) {
            if (!"fi.gallarix.subscription.monthly".equals(productId)
                    && !"fi.gallarix.subscription.annual".equals(productId)) {
                failWith(call, "Unsupported subscription product");
                return;
            }
            final p_2 productBuilder = new p_2();
            productBuilder.b = productId;
            if (productId == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            products.add(new q_2(productBuilder));
        }
        final b2.o_2 params = new b2.o_2();
        // An empty id list throws IllegalArgumentException here rather than rejecting the call, so
        // callers must pass at least one id.
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        final HashSet<String> productTypes = new HashSet<>();
        for (final q_2 product : products) {
            productTypes.add("subs");
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        if ((params.a = u_2.j(products)) == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        final b2.o_2 query = new b2.o_2();
        query.a = params.a;
        // The call and forPurchase travel with the handler. This method never resolves the call on
        // this path.
        final ProductDetailsHandler handler = new ProductDetailsHandler(this, call, forPurchase);
        billingClient.c(query, handler);
    }

    /** Resolves the subscriptions the store holds for this account, or fails the call. */
    public final void restore(PluginCall call) {
        billingClient.queryPurchasesAsync("subs", (result, purchases) -> {
            // Every nonzero code gives the same message, without the code. A success with no
            // purchases resolves with an empty purchases array.
            if (result.responseCode != 0) failWith(call, "Google Play purchases unavailable");
            else call.resolve(toPurchasesJson(purchases));
        });
    }

    /** Runs {@code action} now if the billing client is ready, otherwise once it has been set up. */
    public final void runWhenReady(PluginCall call, Runnable action) {
        final b2.b_2 client = billingClient;
        if (client.z || client.B()) {
            action.run();
            return;
        }
        // In this branch the action is deferred, so callers cannot assume it has run when this
        // method returns.
        client.d(new v_2(this, action, call, 18));
    }

    public final void failWith(PluginCall call, String message) {
        // pendingPurchase is cleared only when it is this call. Failing some other call leaves an
        // in-progress purchase still waiting.
        if (pendingPurchase == call) {
            pendingPurchase = null;
        }
        // Rejects with the message only, passing no error code or exception.
        call.reject(message, null, null);
    }
}
