// Stand-in for Firebase Encoders JSON's JsonDataEncoderBuilder (R8-renamed; only the members this app's copied code uses).
package b4;

import java.util.Map;

public class d_2 {
    public Map a;
    public Map b;
    public Object c;
    public boolean d;
}
