// Stand-in for Play Billing's QueryProductDetailsParams.Product.
package b2;

public final class q_2 {
    public final String productId;

    public q_2(p_2 builder) {
        this.productId = builder.b;
    }
}
