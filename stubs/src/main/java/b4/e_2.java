// Stand-in for Firebase Encoders JSON's JsonValueObjectEncoderContext (R8-renamed; only the members this app's copied code uses).
package b4;

import java.io.Writer;
import java.util.Map;

public class e_2 {
    public final Writer b;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    public final boolean ignoreNulls;

    public e_2(Writer writer, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNulls) {
        this.b = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public void f(Object value) {
    }

    public void h() {
    }
}
