// Stand-in for Kotlin's Function2 interface (R8-renamed; only the members this app's copied code uses).
package f5;

public interface p_2 {
}
