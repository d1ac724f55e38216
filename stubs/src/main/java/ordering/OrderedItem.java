// Stand-in for a library class ordered by position (only the members this app's copied code uses).
package ordering;

public class OrderedItem {
    public int position;
}
