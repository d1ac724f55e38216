// Stand-in for Play Billing's BillingClient. It connects at once to a store that holds no product and no
// purchase; only a test's own call adds one to `products` or `purchases`. The purchase flow has no user to pay,
// so it ends as cancelled. The listeners are the app's own classes, which implement no listener interface.
package b2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import app.billing.ProductDetailsHandler;
import app.offline.BillingBridge;
import store.BillingFlowParams;
import store.BillingResult;
import store.ProductDetails;
import store.ProductDetailsParams;

public class b_2 {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int ITEM_UNAVAILABLE = 4;

    public static final List<ProductDetails> products = new CopyOnWriteArrayList<>();
    public static final List<n_2> purchases = new CopyOnWriteArrayList<>();

    public final Context context;
    public final Object listener;
    public boolean z;

    public b_2(Object pendingPurchases, Context context, Object listener, a_2 builder) {
        // pendingPurchases and builder are ignored in this stub, unlike Play Billing, whose client
        // takes its settings from them.
        this.context = context;
        this.listener = listener;
    }

    public b_2(Object pendingPurchases, Context context, a_2 builder) {
        this(pendingPurchases, context, null, builder);
    }

    public boolean B() {
        return z;
    }

    public void d(androidx.emoji2.text.v_2 setupListener) {
        z = true;
        // Calls back at once on the caller's thread without binding any service, whereas Play
        // Billing binds to the Play Store service and reports the setup result later.
        setupListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void close() {
        z = false;
    }

    public void c(o_2 query, ProductDetailsHandler handler) {
        if (!z) {
            handler.onProductDetails(new BillingResult(SERVICE_DISCONNECTED), new query.QueryResult(new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (Object requested : query.a) {
            for (ProductDetails product : products) {
                if (product.productId.equals(((q_2) requested).productId)) found.add(product);
            }
        }
        handler.onProductDetails(new BillingResult(OK), new query.QueryResult(found));
    }

    public void queryPurchasesAsync(String productType, BiConsumer<BillingResult, List<n_2>> callback) {
        if (!z) callback.accept(new BillingResult(SERVICE_DISCONNECTED), null);
        else callback.accept(new BillingResult(OK), new ArrayList<>(purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = ((ProductDetailsParams) params.productDetailsParamsList.get(0)).productDetails;
        if (!z) return new BillingResult(SERVICE_DISCONNECTED);
        if (!products.contains(product)) return new BillingResult(ITEM_UNAVAILABLE);
        new Handler(Looper.getMainLooper()).post(
                () -> ((BillingBridge) listener).onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }
}
