// Stand-in for Firebase datatransport's repackaged dagger Factory interface (R8-renamed; only the members this app's copied code uses).
package m2;

public interface b_2 {
    Object get();
}
