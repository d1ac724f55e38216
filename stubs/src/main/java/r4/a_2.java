// Stand-in for javax.inject's Provider interface (R8-renamed; only the members this app's copied code uses).
package r4;

public interface a_2 {
    Object get();
}
