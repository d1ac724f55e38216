// Stand-in for Firebase Components' ComponentFactory (R8-renamed; only the members this app's copied code uses).
package u3;

public interface d_2 {
    Object d(com.getcapacitor.g_2 container);
}
