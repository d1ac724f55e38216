// Stand-in for AndroidX appcompat's CascadingMenuPopup hover Runnable (R8-renamed; only the members this app's copied code uses).
package k;

public class f implements Runnable {
    public Object owner;
    public g_2 next;
    public p_2 item;
    public n_2 menu;

    public f(Object owner, g_2 next, p_2 item, n_2 menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
    }
}
