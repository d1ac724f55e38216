// Stand-in for AndroidX browser's ICustomTabsService AIDL interface (only the members this app's copied code uses).
package customtabs;

import android.os.IInterface;
import android.os.RemoteException;

public interface TabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    void notifyConnected() throws RemoteException;
}
