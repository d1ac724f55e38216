// Stand-in for Play Billing's internal immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class u_2 {
    public static List j(Collection values) {
        return Collections.unmodifiableList(new ArrayList(values));
    }
}
