// Stand-in for AndroidX SQLite framework's FrameworkSQLiteOpenHelper (R8-renamed; only the members this app's copied code uses).
package h1;

import android.content.Context;

public class i implements g1.d_2 {
    public final Context context;
    public final String name;
    public final b2.s_2 callback;
    public final boolean useNoBackupDirectory;
    public final boolean allowDataLossOnRecovery;

    public i(Context context, String name, b2.s_2 callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
