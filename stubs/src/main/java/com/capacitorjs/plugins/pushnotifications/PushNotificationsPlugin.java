// Stand-in for Capacitor's Push Notifications plugin: tells the page of a new token and of a received message.
package com.capacitorjs.plugins.pushnotifications;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;

@CapacitorPlugin(name = "PushNotifications")
public class PushNotificationsPlugin extends Plugin {
    public static PushNotificationsPlugin instance;

    @Override
    public void load() {
        instance = this;
    }

    public static void onNewToken(String token) {
        if (instance != null) instance.sendToken(token);
    }

    public static void sendRemoteMessage(RemoteMessage message) {
        if (instance == null) return;
        JSObject data = new JSObject();
        for (java.util.Map.Entry<String, String> entry : message.getData().entrySet()) data.put(entry.getKey(), entry.getValue());
        // Only the id and the data map are sent here, while the real Capacitor plugin also adds
        // the title and body from the message's notification part.
        JSObject notification = new JSObject();
        notification.put("id", message.bundle.getString("google.message_id", ""));
        notification.put("data", data);
        instance.notifyListeners("pushNotificationReceived", notification, true);
    }

    public static void c(PushNotificationsPlugin plugin, Task task) {
        if (task.isSuccessful()) {
            plugin.sendToken((String) task.getResult());
        } else {
            JSObject error = new JSObject();
            error.put("error", String.valueOf(task.getException()));
            plugin.notifyListeners("registrationError", error, true);
        }
    }

    private void sendToken(String token) {
        JSObject data = new JSObject();
        data.put("value", token);
        notifyListeners("registration", data, true);
    }
}
