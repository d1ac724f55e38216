/*
 * Handles the result of a Play Billing product query for a Capacitor plugin call, either starting
 * a subscription purchase or resolving the call with base-plan prices. The three constructor
 * fields are shared by both callbacks: onProductDetails casts them to the bridge plugin and a
 * PluginCall, while then casts them to a Context and an Intent. Any nonzero response code fails
 * the call first. On the subscription path, exactly one product with exactly one base plan must
 * come back. Its EUR price and period must also match a fixed pair before BillingFlowParams are
 * built and the flow is posted to the activity's UI thread. Otherwise each single-phase base plan
 * of every product becomes one JSON entry.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import app.offline.BillingBridge;
import store.BillingFlowParams;
import store.PricingPhase;
import store.ProductDetails;
import store.ProductDetailsParams;
import store.SubscriptionOffer;
import update.UpdateParams;

public final class ProductDetailsHandler implements Continuation {
  /**
   * Cast to BillingBridge in onProductDetails but to Context in then, so its runtime type must
   * suit whichever callback runs.
   */
  public final Object plugin;
  /**
   * Holds the PluginCall for onProductDetails and the purchase Intent for then.
   */
  public final Object call;
  /**
   * Selects the purchase path in onProductDetails and is passed on as the binding flag in then.
   */
  public final boolean subscription;

  public ProductDetailsHandler(Object plugin, Object call, boolean subscription) {
    this.plugin = plugin;
    this.call = call;
    this.subscription = subscription;
  }

  public void onProductDetails(store.BillingResult result, query.QueryResult queryResult) {
    List<ProductDetails> details = (List) queryResult.results;
    BillingBridge plugin = (BillingBridge) this.plugin;
    PluginCall call = (PluginCall) this.call;

    // Zero is the success code; any other code fails the call before the results are read.
    if (result.responseCode != 0) {
      plugin.failWith(call, "Google Play products unavailable");
      return;
    }

    if (this.subscription) {
      if (details.size() != 1) {
        plugin.failWith(call, "Subscription product unavailable");
        return;
      }

      ProductDetails product = details.get(0);
      SubscriptionOffer selected = null;
      for (SubscriptionOffer offer :
          product.subscriptionOfferDetails != null ? product.subscriptionOfferDetails : new ArrayList<SubscriptionOffer>()) {
        // A base plan here is an offer with no offer id and exactly one pricing phase, so
        // discounted or multi-phase offers are skipped.
        if (offer.offerId != null || offer.pricingPhases.pricingPhaseList.size() != 1) {
          continue;
        }
        // A second matching base plan fails the call rather than silently picking one.
        if (selected != null) {
          plugin.failWith(call, "Ambiguous subscription base plan");
          return;
        }
        selected = offer;
      }
      if (selected == null) {
        plugin.failWith(call, "Subscription base plan unavailable");
        return;
      }

      PricingPhase phase = (PricingPhase) selected.pricingPhases.pricingPhaseList.get(0);
      String productId = product.productId;
      String currency = phase.currency;
      long amount = phase.priceAmountMicros;
      String period = phase.billingPeriod;
      // Only the expected plan prices are accepted before the purchase flow starts.
      boolean trustedPrice = "EUR".equals(currency) &&
          ("fi.gallarix.subscription.monthly".equals(productId)
              ? amount == 9_900_000L && "P1M".equals(period)
              : "fi.gallarix.subscription.annual".equals(productId) &&
                  amount == 87_900_000L && "P1Y".equals(period));
      // Example: the monthly id with EUR, 9,900,000 micros and P1M passes; the same id at
      // 87,900,000 fails, and any other product id fails.
      if (!trustedPrice) {
        plugin.failWith(call, "Store price does not match the approved price");
        return;
      }

      String accountId = call.getString("obfuscatedAccountId", null);

      androidx.emoji2.text.s_2 builder = new androidx.emoji2.text.s_2(3);
      builder.d = product;
      if (product.oneTimeOffer() != null) {
        String oneTimeToken = product.oneTimeOffer().offerToken;
        if (oneTimeToken != null) {
          builder.e = oneTimeToken;
        }
      }
      String offerToken = selected.offerToken;
      if (TextUtils.isEmpty(offerToken)) {
        throw new IllegalArgumentException("offerToken can not be empty");
      }
      builder.e = offerToken;

      List<ProductDetailsParams> parameters = Collections.singletonList(new ProductDetailsParams(builder));
      ArrayList<ProductDetailsParams> paramsList = new ArrayList<>(parameters);
      if (paramsList.isEmpty()) {
        throw new IllegalArgumentException("Details of the products must be provided.");
      }
      for (ProductDetailsParams entry : paramsList) {
        if (entry == null) {
          throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
      }

      BillingFlowParams params = new BillingFlowParams();
      // optString returns an empty string for a missing key, so an absent packageName gives false.
      params.hasPackageName = !paramsList.get(0).productDetails.json.optString("packageName").isEmpty();
      params.obfuscatedAccountId = accountId;
      // No old purchase data or external transaction id is set, so this check never fails here.
      boolean hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
      boolean noExternalId = TextUtils.isEmpty(null);
      if (hasOldPurchase && !noExternalId) {
        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
      }
      params.updateParams = new UpdateParams(3);
      params.extraDetails = new ArrayList<>();
      params.productDetailsParamsList = com.google.android.gms.internal.play_billing.u_2.j(paramsList);
      // Stored before the UI-thread post so the call stays pending; this path never resolves it.
      plugin.pendingPurchase = call;
      plugin.activity.runOnUiThread(new androidx.emoji2.text.n_2(plugin, params, call, 12));
      return;
    }

    // An empty result list still resolves, with an empty products array.
    JSONArray products = new com.getcapacitor.JSArray();
    for (ProductDetails product : details) {
      List<SubscriptionOffer> offers =
          product.subscriptionOfferDetails != null ? product.subscriptionOfferDetails : new ArrayList<SubscriptionOffer>();
      for (SubscriptionOffer offer : offers) {
        // Same base-plan test as the subscription path, but every match across all products is
        // listed instead of failing on duplicates.
        if (offer.offerId != null || offer.pricingPhases.pricingPhaseList.size() != 1) {
          continue;
        }
        PricingPhase phase = (PricingPhase) offer.pricingPhases.pricingPhaseList.get(0);
        JSObject item = new JSObject();
        item.put("productId", product.productId);
        item.put("basePlanId", offer.basePlanId);
        item.put("formattedPrice", phase.formattedPrice);
        item.put("priceAmountMicros", phase.priceAmountMicros);
        item.put("currency", phase.currency);
        item.put("billingPeriod", phase.billingPeriod);
        products.put(item);
      }
    }
    JSObject data = new JSObject();
    data.put("products", products);
    call.resolve(data);
  }

  @Override
  public Object then(Task result) {
    Context context = (Context) this.plugin;
    Intent purchaseIntent = (Intent) this.call;
    // Status 402 is retried through a new request when the check allows it.
    if (PlatformVersion.isAtLeastO()
        && ((Integer) result.getResult()).intValue() == 402) {
      return FcmBroadcastProcessor.bindToMessagingService(context, purchaseIntent, this.subscription)
          .continueWith(new callbacks.Continuation(1), new handlers.ErrorHandler(4));
    }
    return result;
  }
}
