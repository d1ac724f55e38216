// Stand-in for Google Play services Tasks' OnFailureListener (R8-renamed; only the members this app's copied code uses).
package p3;

public interface e_2 {
    void s(Exception exception);
}
