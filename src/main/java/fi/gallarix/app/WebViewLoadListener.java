package fi.gallarix.app;

import android.webkit.WebView;

import com.getcapacitor.WebViewListener;

/** Kind 1: MainActivity's web view listener; a finished page load cancels the bridge timeout. */
public final class WebViewLoadListener extends WebViewListener {
    public final int kind;
    public final MainActivity activity;

    public WebViewLoadListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onPageLoaded(WebView webView) {
        activity.cancelBridgeTimeout();
    }
}
