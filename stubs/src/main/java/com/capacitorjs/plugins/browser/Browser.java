// Stand-in for Capacitor Browser plugin's Browser class (only the members this app's copied code uses; f is R8-renamed).
package com.capacitorjs.plugins.browser;

import java.util.concurrent.atomic.AtomicBoolean;

public class Browser {
    public com.capacitorjs.plugins.pushnotifications.c_2 browserEventListener;
    public final AtomicBoolean f = new AtomicBoolean();
}
