// Stand-in for Firebase Datatransport's SynchronizationGuard.CriticalSection (R8-renamed; only the members this app's copied code uses).
package s2;

public interface b_2 {
    Object a();
}
