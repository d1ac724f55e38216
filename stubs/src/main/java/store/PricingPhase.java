// Stand-in for Play Billing's ProductDetails.PricingPhase.
package store;

public final class PricingPhase {
    public final String formattedPrice;
    public final long priceAmountMicros;
    public final String currency;
    public final String billingPeriod;

    public PricingPhase(String formattedPrice, long priceAmountMicros, String currency, String billingPeriod) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
        this.currency = currency;
        this.billingPeriod = billingPeriod;
    }
}
