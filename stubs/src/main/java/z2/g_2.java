// Stand-in for Firebase datatransport's uptime Clock (R8-renamed; only the members this app's copied code uses).
package z2;

public class g_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}
