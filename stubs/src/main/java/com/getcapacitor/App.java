// Stand-in for Capacitor's App state holder: whether the app is active, and the App plugin's listener.
package com.getcapacitor;

public final class App {
    public boolean isActive;
    public Object statusChangeListener;
}
