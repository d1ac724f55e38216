// Stand-in for an R8-merged Firebase Datatransport class (ClientMetrics.Builder / WorkInitializer; R8-renamed; only the members this app's copied code uses).
package app.billing;

public class w_2 {
    public String c;
    public Object d;
    public Object e;
    public Object f;
}
