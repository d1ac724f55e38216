// Stand-in for AndroidX activity's ActivityResult (R8-renamed; only the members this app's copied code uses).
package e;

import android.content.Intent;

public class a_2 {
    public int c;
    public Intent d;
}
