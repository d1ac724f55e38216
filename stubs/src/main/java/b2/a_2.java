// Stand-in for Play Billing's BillingClient.Builder.
package b2;

import android.content.Context;

public final class a_2 {
    public final Context context;
    public Object a;
    public Object c;
    public boolean d;

    public a_2(Context context) {
        this.context = context;
    }

    /** Whether the alternative billing client is asked for; this app never asks for it. */
    public boolean a() {
        return false;
    }
}
