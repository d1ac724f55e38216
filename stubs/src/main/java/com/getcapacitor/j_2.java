// Stand-in for an R8-merged lambda class (here Firebase Datatransport's SQLiteEventStore cursor reader; R8-renamed; only the members this app's copied code uses).
package com.getcapacitor;

import java.util.HashMap;

public class j_2 {
    public final r2.h_2 store;
    public final HashMap map;
    public final app.billing.w_2 builder;
    public final int kind;

    public j_2(r2.h_2 store, HashMap map, app.billing.w_2 builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }
}
