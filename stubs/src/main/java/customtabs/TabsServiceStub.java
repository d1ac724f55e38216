// Stand-in for AndroidX browser's ICustomTabsService.Stub (only the members this app's copied code uses).
package customtabs;

public class TabsServiceStub {
    public static int CODE;
}
