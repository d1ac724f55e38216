// Stand-in for AndroidX appcompat's ActionMenuView (only the members this app's copied code uses).
package androidx.appcompat.widget;

public class ActionMenuView {
    public l.n_2 B;
    public o1.h_2 w;
}
