// Stand-in for Firebase Datatransport's ClientHealthMetricsStore (R8-renamed; only the members this app's copied code uses).
package r2;

public interface c_2 {
}
