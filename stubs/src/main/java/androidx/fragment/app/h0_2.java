// Stand-in for AndroidX fragment's FragmentManager.LaunchedFragmentInfo (R8-renamed; only the members this app's copied code uses).
package androidx.fragment.app;

public class h0_2 {
    public String c;
    public int d;
}
