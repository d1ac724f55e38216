// Stand-in for AndroidX appcompat's CascadingMenuPopup.CascadingMenuInfo (R8-renamed; only the members this app's copied code uses).
package k;

public class g_2 {
    public n_2 b;
}
