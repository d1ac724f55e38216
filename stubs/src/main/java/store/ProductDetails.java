// Stand-in for Play Billing's ProductDetails; subscriptions have no one-time offer.
package store;

import java.util.List;

import org.json.JSONObject;

public final class ProductDetails {
    public final String productId;
    public final JSONObject json;
    public final List<SubscriptionOffer> subscriptionOfferDetails;

    public ProductDetails(String productId, JSONObject json, List<SubscriptionOffer> subscriptionOfferDetails) {
        this.productId = productId;
        this.json = json;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    /**
     * Always null in this stub, whereas Play Billing returns null only for subscriptions.
     */
    public OneTimeOffer oneTimeOffer() {
        return null;
    }

    public static final class OneTimeOffer {
        public String offerToken;
    }
}
