// Stand-in for AndroidX appcompat's MenuBuilder (R8-renamed; only the members this app's copied code uses).
package k;

public class n_2 {
}
