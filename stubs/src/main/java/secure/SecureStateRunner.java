// Stand-in for a Kotlin library suspend function compiled to a static method (only the members this app's copied code uses).
package secure;

public final class SecureStateRunner {
    public static Object execute(Object owner, boolean flag, Object sink, Object continuation) {
        return null;
    }
}
