// Stand-in for Cordova's ConfigXmlParser: the app ships no config.xml, so it yields no preferences and no plugin entries.
package com.getcapacitor;

import android.content.Context;

import java.util.ArrayList;

import y5.n_2;

public final class o0_2 {
    public final ArrayList b = new ArrayList();
    public final n_2 e = new n_2();

    public void f(Context context) {
    }
}
