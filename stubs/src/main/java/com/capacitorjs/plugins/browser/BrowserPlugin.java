// Stand-in for Capacitor Browser plugin's BrowserPlugin (only the members this app's copied code uses).
package com.capacitorjs.plugins.browser;

public class BrowserPlugin {
    public void onBrowserEvent(int event) {
    }
}
