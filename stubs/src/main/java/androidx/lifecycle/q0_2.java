// Stand-in for AndroidX lifecycle's ViewModelProvider.Factory (R8-renamed; only the members this app's copied code uses).
package androidx.lifecycle;

public interface q0_2 {
    o0_2 i(Class<?> modelClass, u0.c_2 extras);
}
