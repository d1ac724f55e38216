// Stand-in for Firebase Encoders' EncodingException (R8-renamed; only the members this app's copied code uses).
package z3;

public class b_2 extends RuntimeException {
}
