// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Factory (R8-renamed; only the members this app's copied code uses).
package g1;

public interface c_2 {
    d_2 f(b_2 configuration);
}
