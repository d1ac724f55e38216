/*
 * Starts a purchase flow. run passes the stored params and the bridge's activity to the bridge's
 * billing client, and only the returned response code decides whether the call is touched.
 */
package androidx.emoji2.text;

import com.getcapacitor.PluginCall;

import app.offline.BillingBridge;
import store.BillingFlowParams;
import store.BillingResult;

/** Kind 12: launches the billing flow on the activity; a launch that fails fails the call. */
public final class n_2 implements Runnable {
    public final BillingBridge bridge;
    public final BillingFlowParams params;
    public final PluginCall call;
    public final int kind;

    public n_2(BillingBridge bridge, BillingFlowParams params, PluginCall call, int kind) {
        this.bridge = bridge;
        this.params = params;
        this.call = call;
        this.kind = kind;
    }

    @Override
    public void run() {
        BillingResult result = bridge.billingClient.launchBillingFlow(bridge.activity, params);
        // Code 0 leaves the call unresolved here. Any other code fails it with the code appended,
        // so 7 gives a message ending in ": 7".
        if (result.responseCode != 0) bridge.failWith(call, "Google Play purchase unavailable: " + result.responseCode);
    }
}
