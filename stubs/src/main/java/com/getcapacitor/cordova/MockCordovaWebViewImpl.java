// Stand-in for Capacitor's MockCordovaWebViewImpl: the Cordova web view facade, with no Cordova plugins to tell.
package com.getcapacitor.cordova;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

public class MockCordovaWebViewImpl implements CordovaWebView {
    public final Context context;
    public final PluginManager pluginManager = new PluginManager();
    public WebView webView;

    public MockCordovaWebViewImpl(Context context) {
        this.context = context;
    }

    public void init(MockCordovaInterfaceImpl cordova, List pluginEntries, CordovaPreferences preferences, WebView webView) {
        this.webView = webView;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * These lifecycle calls do nothing here, while the real class forwards them to Cordova's
     * plugin manager.
     */
    @Override
    public void handlePause(boolean keepRunning) {
    }

    @Override
    public void handleResume(boolean keepRunning) {
    }

    @Override
    public void handleStart() {
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
