// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder.
package b2;

public final class p_2 {
    public String b;
}
