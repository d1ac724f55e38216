// Stand-in for AndroidX lifecycle's ViewModel (R8-renamed; only the members this app's copied code uses).
package androidx.lifecycle;

public class o0_2 {
}
