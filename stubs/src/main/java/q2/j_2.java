// Stand-in for Firebase Datatransport's Uploader (R8-renamed; only the members this app's copied code uses).
package q2;

public class j_2 {
    public Object i;
}
