// Stand-in for Firebase Datatransport's EventStore (R8-renamed; only the members this app's copied code uses).
package r2;

public interface d_2 {
}
