// Stand-in for Firebase Datatransport CCT's LogResponse (R8-renamed; only the members this app's copied code uses).
package j2;

import java.io.Reader;

public class m_2 {
    public long a;

    public static m_2 a(Reader reader) {
        return null;
    }
}
