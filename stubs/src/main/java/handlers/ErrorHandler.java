// Stand-in for an R8-merged Google Play services Tasks Continuation (renamed; only the members this app's copied code uses).
package handlers;

public class ErrorHandler {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }
}
