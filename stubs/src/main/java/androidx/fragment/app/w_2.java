// Stand-in for AndroidX fragment's FragmentController (R8-renamed; only the members this app's copied code uses).
package androidx.fragment.app;

public class w_2 {
    public l0_2 f;
}
