package androidx.activity;

import android.webkit.WebView;

import fi.gallarix.app.MainActivity;

/**
 * Kind 9: the bridge timeout. When the page has not finished loading within the delay, the task
 * forgets itself and reloads the web view once.
 */
public final class k_2 implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final WebView webView;

    public k_2(int kind, MainActivity activity, WebView webView) {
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
