// Stand-in for Kotlin's CollectionsKt.toSet.
package collect;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtils {
    public static Set toSet(Iterable values) {
        LinkedHashSet copy = new LinkedHashSet();
        for (Object value : values) copy.add(value);
        return Collections.unmodifiableSet(copy);
    }
}
