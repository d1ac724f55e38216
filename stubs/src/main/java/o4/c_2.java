// Stand-in for AndroidX core's InputContentInfoCompat (R8-renamed; only the members this app's copied code uses).
package o4;

public class c_2 {
    public Object d;
}
