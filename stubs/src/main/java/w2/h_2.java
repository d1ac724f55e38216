// Stand-in for Play Billing's PendingPurchasesParams (R8-renamed; the copied billing code only constructs it).
package w2;

public final class h_2 {
}
