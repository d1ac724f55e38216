// Stand-in for Firebase Datatransport's ClientMetrics (R8-renamed; only the members this app's copied code uses).
package n2;

public class a_2 {
    public static int e;
}
