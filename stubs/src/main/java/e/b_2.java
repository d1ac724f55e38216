// Stand-in for AndroidX activity's ActivityResultCallback (R8-renamed; only the members this app's copied code uses).
package e;

public interface b_2 {
    void g(Object result);
}
