// Stand-in for Cordova's CordovaWebView interface.
package org.apache.cordova;

import android.content.Intent;

public interface CordovaWebView {
    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);
}
