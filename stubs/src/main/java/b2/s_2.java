// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Callback (R8-renamed; only the members this app's copied code uses).
package b2;

public class s_2 {
}
