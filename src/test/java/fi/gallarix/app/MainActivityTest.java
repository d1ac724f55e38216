/*
 * Robolectric tests of MainActivity as launched through Page. They cover notification channel
 * setup, plugin registration and the first page, a retained push event, a pending plugin call
 * saved across recreation, app state driven by the started count, and the bridge timeout. Each
 * test works on a fresh Page.launch. pageLoadCancelsTheBridgeTimeout launches two pages to compare
 * a loaded page with a stalled one.
 */
package fi.gallarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchCreatesChannelsBridgeAndPage() throws Exception {
        Page page = Page.launch();
        NotificationManager manager = page.activity.getSystemService(NotificationManager.class);
        for (String id : new String[] {"gallarix_messages", "gallarix_reminders", "gallarix_urgent", "gallarix_silent"}) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
            // Every channel keeps its content private on the lock screen, and only the silent
            // channel has no sound.
            assertEquals(!"gallarix_silent".equals(id), channel.getSound() != null);
        }
        // Urgent is the channel with vibration and lights on, while the silent channel has
        // vibration explicitly off.
        assertTrue(manager.getNotificationChannel("gallarix_urgent").shouldVibrate());
        assertTrue(manager.getNotificationChannel("gallarix_urgent").shouldShowLights());
        assertFalse(manager.getNotificationChannel("gallarix_silent").shouldVibrate());

        assertTrue(page.activity.bridge.plugins.get("GallaRix").instance instanceof GallaRixPlugin);
        assertEquals("file:///android_asset/public/index.html", shadowOf(page.webView()).getLastLoadedUrl());
        JSONObject reply = page.call("GallaRix", "getRuntimeCapabilities");
        assertTrue(reply.getBoolean("success"));
        assertEquals("android", reply.getJSONObject("data").getString("platform"));

        // An event sent with retain before the page listens reaches the first listener.
        PushNotificationsPlugin.onNewToken("token-before-listener");
        JSONObject event = page.call("PushNotifications", "addListener", new JSONObject().put("eventName", "registration"));
        assertEquals("token-before-listener", event.getJSONObject("data").getString("value"));
    }

    @Test
    public void pendingCallSurvivesRecreation() throws Exception {
        Page page = Page.launch();
        PluginCall call = new PluginCall(page.activity.bridge.msgHandler, "GallaRix", "9", "purchaseBillingProduct",
                new JSObject("{\"productId\":\"fi.gallarix.subscription.monthly\"}"));
        // The call is stored both as the call waiting for an activity result and on the plugin,
        // which is the state that saving instance state writes out.
        page.activity.bridge.pluginCallForLastActivity = call;
        page.activity.bridge.plugins.get("GallaRix").instance.saveCall(call);

        Bundle state = new Bundle();
        page.controller.saveInstanceState(state);
        // Only the plugin id is checked in the bundle; the call's method and options are checked
        // after recreation.
        assertEquals("GallaRix", state.getString("capacitorLastActivityPluginId"));
        MainActivity recreated = ActivityController.of(new MainActivity(), page.activity.getIntent()).setup(state).get();
        PluginCall restored = recreated.bridge.pluginCallForLastActivity;
        // The restored call gets callback id -1, while its method name and options come back from
        // the saved state.
        assertEquals("-1", restored.callbackId);
        assertEquals("purchaseBillingProduct", restored.methodName);
        assertEquals("fi.gallarix.subscription.monthly", restored.data.getString("productId"));
    }

    @Test
    public void appStateFollowsTheStartedCount() throws Exception {
        Page page = Page.launch();
        page.call("App", "addListener", new JSONObject().put("eventName", "appStateChange"));
        int before = page.sent.size();
        // An extra onStart before the lifecycle's own pause and stop leaves the count at 1, so the
        // app stays active and no state change is sent.
        page.activity.onStart();
        page.controller.pause().stop();
        page.settle();
        assertEquals(1, page.activity.startedCount);
        assertTrue(page.activity.bridge.app.isActive);
        assertEquals(before, page.sent.size());

        // The matching onStop brings the count to zero, which marks the app inactive and sends an
        // event with isActive false.
        page.activity.onStop();
        page.settle();
        assertFalse(page.activity.bridge.app.isActive);
        assertFalse(page.sent.get(page.sent.size() - 1).getJSONObject("data").getBoolean("isActive"));
    }

    @Test
    public void pageLoadCancelsTheBridgeTimeout() {
        Page loaded = Page.launch();
        // Launch schedules the timeout task.
        assertNotNull(loaded.activity.bridgeTimeoutTask);
        // A finished load clears the task, so advancing 7 seconds causes no reload.
        shadowOf(loaded.webView()).getWebViewClient().onPageFinished(loaded.webView(), "file:///android_asset/public/index.html");
        assertNull(loaded.activity.bridgeTimeoutTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, shadowOf(loaded.webView()).getReloadInvocations());

        Page stalled = Page.launch();
        // Without a finished load, the task runs within 7 seconds, clears itself and reloads the
        // page exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(stalled.activity.bridgeTimeoutTask);
        assertEquals(1, shadowOf(stalled.webView()).getReloadInvocations());
    }
}
