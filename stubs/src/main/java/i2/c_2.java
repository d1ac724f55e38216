// Stand-in for Firebase Datatransport CCT's CctTransportBackend (R8-renamed; only the members this app's copied code uses).
package i2;

public class c_2 {
    public o1.h_2 a;
    public int g;
}
