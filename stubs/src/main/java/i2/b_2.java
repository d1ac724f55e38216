// Stand-in for Firebase Datatransport CCT's CctTransportBackend.HttpResponse (R8-renamed; only the members this app's copied code uses).
package i2;

import java.net.URL;

public class b_2 {
    public final int a;
    public final URL b;
    public final long c;

    public b_2(int code, URL redirectUrl, long nextRequestMillis) {
        this.a = code;
        this.b = redirectUrl;
        this.c = nextRequestMillis;
    }
}
