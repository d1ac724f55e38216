// Stand-in for Capacitor Browser plugin's Browser class (R8-renamed; only the members this app's copied code uses).
package d2;

import java.util.concurrent.atomic.AtomicBoolean;

public class b_2 {
    public com.capacitorjs.plugins.pushnotifications.c_2 a;
    public final AtomicBoolean f = new AtomicBoolean();
}
