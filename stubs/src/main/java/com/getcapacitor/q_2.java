// Stand-in for Capacitor's BridgeWebChromeClient permission listener (R8-renamed; only the members this app's copied code uses).
package com.getcapacitor;

public interface q_2 {
    void e(Boolean granted);
}
