// Stand-in for AndroidX fragment's FragmentManager (R8-renamed; only the members this app's copied code uses).
package androidx.fragment.app;

import java.util.ArrayDeque;

public class l0_2 {
    public final ArrayDeque<h0_2> F = new ArrayDeque<>();
    public FragmentStore c;

    public void O() {
    }

    public boolean p() {
        return false;
    }

    // Stands in for the fragment store; e(who) finds a fragment by its id.
    public static class FragmentStore {
        public u_2 e(String who) {
            return null;
        }
    }
}
