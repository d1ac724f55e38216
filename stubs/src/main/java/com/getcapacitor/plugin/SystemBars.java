// Stand-in for Capacitor's SystemBars core plugin (only the members this app's copied code uses).
package com.getcapacitor.plugin;

import android.view.View;

public class SystemBars {
    public static g0.i1_2 c(SystemBars bars, View view, g0.i1_2 insets) {
        return null;
    }
}
