// Stand-in for Cordova's PluginManager: the app has no Cordova plugins, so its map stays empty.
package y5;

import java.util.LinkedHashMap;
import java.util.Map;

public class h0_2 {
    public final Map<String, l_2> a = new LinkedHashMap<>();
}
