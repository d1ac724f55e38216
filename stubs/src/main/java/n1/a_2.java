// Stand-in for AndroidX webkit's WebViewAssetLoader.PathMatcher (R8-renamed; only the members this app's copied code uses).
package n1;

public class a_2 {
    public boolean a;
    public String b;
    public String c;
    public z5.e_2 d;
}
