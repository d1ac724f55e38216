// Stand-in for Kotlin's Continuation interface (R8-renamed; only the members this app's copied code uses).
package y4;

public interface g_2 {
}
