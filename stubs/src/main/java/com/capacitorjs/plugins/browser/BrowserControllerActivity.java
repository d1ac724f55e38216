// Stand-in for Capacitor Browser plugin's BrowserControllerActivity (only the members this app's copied code uses).
package com.capacitorjs.plugins.browser;

import android.app.Activity;

public class BrowserControllerActivity extends Activity {
    public Browser w;
}
