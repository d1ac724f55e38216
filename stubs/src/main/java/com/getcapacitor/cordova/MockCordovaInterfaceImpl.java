// Stand-in for Capacitor's MockCordovaInterfaceImpl: the app has no Cordova plugins, so nothing is handled here.
package com.getcapacitor.cordova;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.PluginManager;
import org.json.JSONException;

public class MockCordovaInterfaceImpl {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public MockCordovaInterfaceImpl(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    public void onCordovaInit(PluginManager pluginManager) {
    }

    /**
     * Always false here, while the real class passes the result to any waiting Cordova plugin
     * callback.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        return false;
    }

    public Object getActivityResultCallback() {
        return null;
    }
}
