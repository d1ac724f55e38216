// Stand-in for an R8-merged lambda class from Firebase datatransport (only the members this app's copied code uses).
package g0;

public class g_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}
