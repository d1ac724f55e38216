// Stand-in for AndroidX appcompat's ActionMenuView.OnMenuItemClickListener (R8-renamed; only the members this app's copied code uses).
package l;

public interface n_2 {
}
