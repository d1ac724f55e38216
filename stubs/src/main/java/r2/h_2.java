// Stand-in for Firebase Datatransport's SQLiteEventStore (R8-renamed; only the members this app's copied code uses).
package r2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class h_2 implements c_2, d_2 {
    public Clock d;
    public Config f;

    public SQLiteDatabase a() {
        return null;
    }

    public static Object x(Cursor cursor, Object function) {
        return null;
    }

    public void s(int count, n2.c_2 reason, String logSource) {
    }

    public Object k(Object function) {
        return null;
    }

    public static class Clock {
        public long c() {
            return 0L;
        }
    }

    public static class Config {
        public long d;
    }
}
