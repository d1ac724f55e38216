// Stand-in for Firebase Datatransport CCT's BatchedLogRequest (R8-renamed; only the members this app's copied code uses).
package j2;

public class i {
}
