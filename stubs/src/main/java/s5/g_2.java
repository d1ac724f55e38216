// Stand-in for Kotlin coroutines' Flow interface (R8-renamed; only the members this app's copied code uses).
package s5;

public interface g_2 {
}
