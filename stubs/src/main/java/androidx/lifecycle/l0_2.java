// Stand-in for an AndroidX lifecycle ViewModel subclass (R8-renamed; only the members this app's copied code uses).
package androidx.lifecycle;

public class l0_2 extends o0_2 {
    public l0_2() {
    }
}
