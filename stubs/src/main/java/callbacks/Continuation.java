// Stand-in for an R8-merged Google Play services Tasks executor (renamed; only the members this app's copied code uses).
package callbacks;

public class Continuation {
    public final int kind;

    public Continuation(int kind) {
        this.kind = kind;
    }
}
