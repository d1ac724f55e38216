// Stand-in for Capacitor's MockCordovaWebViewImpl: the Cordova web view facade, with no Cordova plugins to tell.
package com.getcapacitor.cordova;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import y5.h0_2;
import y5.n_2;
import y5.q_2;

public class MockCordovaWebViewImpl implements q_2 {
    public final Context context;
    public final h0_2 pluginManager = new h0_2();
    public WebView webView;

    public MockCordovaWebViewImpl(Context context) {
        this.context = context;
    }

    public void init(MockCordovaInterfaceImpl cordova, List pluginEntries, n_2 preferences, WebView webView) {
        this.webView = webView;
    }

    public h0_2 getPluginManager() {
        return pluginManager;
    }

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
