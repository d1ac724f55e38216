// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Configuration (R8-renamed; only the members this app's copied code uses).
package g1;

public class b_2 {
    public String b;
    public b2.s_2 c;
}
