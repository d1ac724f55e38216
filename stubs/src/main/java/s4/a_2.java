// Stand-in for Kotlin's Function marker interface (R8-renamed; only the members this app's copied code uses).
package s4;

public interface a_2 {
}
