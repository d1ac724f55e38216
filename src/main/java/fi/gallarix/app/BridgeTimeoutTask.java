package fi.gallarix.app;

import android.webkit.WebView;

/**
 * Kind 9: the bridge timeout. When the page has not finished loading within the delay, the task
 * forgets itself and reloads the web view once.
 */
public final class BridgeTimeoutTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final WebView webView;

    public BridgeTimeoutTask(int kind, MainActivity activity, WebView webView) {
        this.kind = kind;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void run() {
        activity.bridgeTimeoutTask = null;
        webView.reload();
    }
}
