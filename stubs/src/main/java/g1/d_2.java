// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper (R8-renamed; only the members this app's copied code uses).
package g1;

public interface d_2 {
}
