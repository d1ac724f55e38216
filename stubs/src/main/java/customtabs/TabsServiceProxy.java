// Stand-in for AndroidX browser's ICustomTabsService.Stub.Proxy (only the members this app's copied code uses).
package customtabs;

import android.os.IBinder;
import android.os.RemoteException;

public class TabsServiceProxy implements TabsService {
    public IBinder remote;

    public TabsServiceProxy() {
    }

    @Override
    public void notifyConnected() throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
