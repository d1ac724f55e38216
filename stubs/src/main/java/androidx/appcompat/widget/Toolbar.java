// Stand-in for AndroidX appcompat's Toolbar (only the members this app's copied code uses).
package androidx.appcompat.widget;

public class Toolbar {
    public MenuHost I;

    // Stands in for the toolbar's menu host helper; e holds the registered menu providers.
    public static class MenuHost {
        public Object e;
    }
}
