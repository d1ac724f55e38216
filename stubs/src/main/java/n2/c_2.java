// Stand-in for Firebase Datatransport's LogEventDropped.Reason (R8-renamed; only the members this app's copied code uses).
package n2;

public enum c_2 {
    MESSAGE_TOO_OLD
}
