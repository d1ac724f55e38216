// Stand-in for AndroidX webkit's WebViewProviderFactory interface (R8-renamed; only the members this app's copied code uses).
package o1;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface n_2 {
    String[] e();

    WebViewProviderBoundaryInterface createWebView(WebView webView);

    StaticsBoundaryInterface getStatics();
}
