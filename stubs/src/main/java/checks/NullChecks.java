// Stand-in for Kotlin's Intrinsics parameter null check (only the members this app's copied code uses).
package checks;

public final class NullChecks {
    public static void checkParameter(String name, Object value) {
    }
}
