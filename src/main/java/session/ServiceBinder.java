/*
 * Shared state for binding the Custom Tabs service. It holds the context, a connection object that
 * writes connectionResult back here, and the bound and connecting flags.
 */
package session;

import android.content.Context;

import androidx.emoji2.text.s_2;

import com.capacitorjs.plugins.pushnotifications.c_2;

import callback.BindingCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ServiceBinder {
    public BindingCallback listener;
    public c_2 plugin;
    public s_2 pendingResult;
    public boolean bound = false;
    public final Context context;
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * The connection is created with this instance, so its callback stores results here. Its own
     * context field starts as null.
     */
    public final CustomTabsConnection serviceConnection = new CustomTabsConnection(this);
    public s_2 connectionResult;

    public ServiceBinder(Context context) {
        this.context = context;
    }

}
