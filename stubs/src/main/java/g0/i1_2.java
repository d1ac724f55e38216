// Stand-in for AndroidX core's WindowInsetsCompat (R8-renamed; only the members this app's copied code uses).
package g0;

public class i1_2 {
    public Impl a;

    public int d() {
        return 0;
    }

    // Stands in for the insets implementation; m() tells whether the insets are consumed.
    public static class Impl {
        public boolean m() {
            return false;
        }
    }
}
