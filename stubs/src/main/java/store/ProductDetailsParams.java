// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams, made from its builder.
package store;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(androidx.emoji2.text.s_2 builder) {
        this.productDetails = (ProductDetails) builder.d;
        this.offerToken = builder.e;
    }
}
