// Stand-in for Google Play services Tasks' OnSuccessListener (R8-renamed; only the members this app's copied code uses).
package p3;

public interface f {
    void k(Object result);
}
