// Stand-in for AndroidX browser's CustomTabsCallback (only the members this app's copied code uses).
package callback;

public class BindingCallback {
}
