package com.getcapacitor.plugin;

import android.webkit.WebView;

import fi.gallarix.app.MainActivity;

/** Kind 1: MainActivity's web view listener; a finished page load cancels the bridge timeout. */
public final class f {
    public final int kind;
    public final MainActivity activity;

    public f(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void onPageLoaded(WebView webView) {
        activity.cancelBridgeTimeout();
    }
}
