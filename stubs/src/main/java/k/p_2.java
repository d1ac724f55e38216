// Stand-in for AndroidX appcompat's MenuItemImpl (R8-renamed; only the members this app's copied code uses).
package k;

public class p_2 {
}
