// Stand-in for Kotlin's Intrinsics (R8-renamed; only the members this app's copied code uses).
package g5;

public final class h_2 {
    public static void e(String name, Object value) {
    }
}
