// Stand-in for Capacitor's Bridge.Builder: the saved state, plugin classes, plugin instances and web view listeners.
package com.getcapacitor;

import android.os.Bundle;

import java.util.ArrayList;

public final class g_2 {
    public Bundle c;
    public final ArrayList d = new ArrayList();
    public final ArrayList e = new ArrayList();
    public final ArrayList f = new ArrayList();
    public final Object g;

    public g_2(Object activity) {
        this.g = activity;
    }
}
