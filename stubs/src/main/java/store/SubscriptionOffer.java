// Stand-in for Play Billing's ProductDetails.SubscriptionOfferDetails.
package store;

import java.util.List;

public final class SubscriptionOffer {
    public final String basePlanId;
    public final String offerId;
    public final String offerToken;
    public final PricingPhases pricingPhases;

    public SubscriptionOffer(String basePlanId, String offerId, String offerToken, List<PricingPhase> phases) {
        this.basePlanId = basePlanId;
        this.offerId = offerId;
        this.offerToken = offerToken;
        this.pricingPhases = new PricingPhases(phases);
    }

    public static final class PricingPhases {
        public final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }
    }
}
