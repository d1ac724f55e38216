// Stand-in for AndroidX fragment's FragmentManager menu provider (R8-renamed; only the members this app's copied code uses).
package androidx.fragment.app;

public class d0_2 {
    public l0_2 a;
}
