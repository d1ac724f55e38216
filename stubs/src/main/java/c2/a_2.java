// Stand-in for Capacitor's App status change listener, held by the bridge for the App plugin.
package c2;

import com.capacitorjs.plugins.app.AppPlugin;

public final class a_2 {
    public final AppPlugin a;

    public a_2(AppPlugin plugin) {
        this.a = plugin;
    }
}
