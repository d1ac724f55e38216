// Stand-in for Kotlin's comparisons helpers (only the members this app's copied code uses).
package sorting;

public final class Comparisons {
    public static int compareValues(Comparable a, Comparable b) {
        return 0;
    }
}
