// Stand-in for Google Play services Tasks' OnCanceledListener (R8-renamed; only the members this app's copied code uses).
package p3;

public interface c_2 {
    void j();
}
