/*
 * Receives the Custom Tabs service binding for a ServiceBinder. It wraps the IBinder as a
 * TabsService, using either the in-process object or a proxy over the remote binder, stores the
 * result on the binder and notifies the service. context must be set before the system connects,
 * or onServiceConnected throws.
 */
package session;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.emoji2.text.s_2;

import customtabs.TabsService;
import customtabs.TabsServiceProxy;
import customtabs.TabsServiceStub;

public final class CustomTabsConnection implements ServiceConnection {
    public Context context;
    public final ServiceBinder binder;

    public CustomTabsConnection(ServiceBinder serviceBinder) {
        this.binder = serviceBinder;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (this.context == null) {
            throw new IllegalStateException("Custom Tabs Service connected before an applicationcontext has been provided.");
        }
        TabsService customTabsSession;
        int i = TabsServiceStub.CODE;
        if (iBinder == null) {
            customTabsSession = null;
        } else {
            // queryLocalInterface returns the local object when the service runs in this process.
            // Otherwise calls go through a proxy that holds the raw binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(TabsService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof TabsService)) {
                TabsServiceProxy proxy = new TabsServiceProxy();
                proxy.remote = iBinder;
                customTabsSession = proxy;
            } else {
                customTabsSession = (TabsService) queryLocalInterface;
            }
        }
        s_2 result = new s_2(14, customTabsSession, componentName);
        // The result is stored on the binder before notifying, so it is already visible if the
        // notification fails. A null binder has no service to notify.
        this.binder.connectionResult = result;
        // A RemoteException from notifyConnected is ignored, and the stored result stays in place.
        try {
            if (customTabsSession != null) customTabsSession.notifyConnected();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
