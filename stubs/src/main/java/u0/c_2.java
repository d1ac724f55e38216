// Stand-in for AndroidX lifecycle's CreationExtras (R8-renamed; only the members this app's copied code uses).
package u0;

public class c_2 {
}
