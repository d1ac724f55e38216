// Stand-in for AndroidX lifecycle's ViewModelInitializer (R8-renamed; only the members this app's copied code uses).
package u0;

public class d_2 {
    public Class<?> a;
}
