// Stand-in for Firebase Datatransport's TransportContext (R8-renamed; only the members this app's copied code uses).
package k2;

public class j_2 {
}
