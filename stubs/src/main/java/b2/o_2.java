// Stand-in for Play Billing's QueryProductDetailsParams.
package b2;

import java.util.List;

public final class o_2 {
    public List a;
}
