// Stand-in for Play Billing's alternative billing client.
package b2;

import android.content.Context;

public final class f0_2 extends b_2 {
    public f0_2(Object pendingPurchases, Context context, Object listener, a_2 builder) {
        super(pendingPurchases, context, listener, builder);
    }

    public f0_2(Object pendingPurchases, Context context, a_2 builder) {
        super(pendingPurchases, context, null, builder);
    }
}
