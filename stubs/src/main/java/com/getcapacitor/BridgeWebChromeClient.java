// Stand-in for Capacitor's BridgeWebChromeClient: only its permission listener, which the copied code implements.
package com.getcapacitor;

public class BridgeWebChromeClient {
    public interface PermissionListener {
        void onPermissionSelect(Boolean isGranted);
    }
}
