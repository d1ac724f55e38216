// Stand-in for Firebase datatransport's wall-time Clock (R8-renamed; only the members this app's copied code uses).
package e4;

public class f {
    public final int kind;

    public f(int kind) {
        this.kind = kind;
    }
}
