/*
 * Orders items by one of five rules chosen by kind. Kinds 0 and 1 both order Map entries by their
 * Integer keys, kind 2 orders SnapshotBinder objects and kind 3 orders OrderedItem objects by
 * their position field, and any other kind orders Views by ViewDepth so that deeper views come
 * first.
 */
package ordering;

import android.view.View;

import sorting.Comparisons;

import views.ViewDepth;
import views.ViewState;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public final class OrderingComparator implements Comparator {
    public final int kind;

    public OrderingComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        // The casts in each branch must match the kind, since objects of another type throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return Comparisons.compareValues((Integer) ((Map.Entry) left).getKey(), (Integer) ((Map.Entry) right).getKey());
            case 1:
                return Comparisons.compareValues((Integer) ((Map.Entry) left).getKey(), (Integer) ((Map.Entry) right).getKey());
            case 2:
                return Comparisons.compareValues(((SnapshotBinder) left).position, ((SnapshotBinder) right).position);
            case 3:
                return Comparisons.compareValues(((OrderedItem) left).position, ((OrderedItem) right).position);
            default:
                View view = (View) left;
                View view2 = (View) right;
                WeakHashMap weakHashMap = ViewState.weakMap;
                float depth1 = ViewDepth.depthOf(view);
                float depth2 = ViewDepth.depthOf(view2);
                // deeper views sort first
                if (depth1 > depth2) {
                    return -1;
                }
                // Equal depths give 0. For example, depths 2.0 and 5.0 give 1, so the second view
                // sorts first.
                return depth1 < depth2 ? 1 : 0;
        }
    }
}
