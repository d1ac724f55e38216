// Stand-in for AndroidX datastore's DataStore interface (R8-renamed; only the members this app's copied code uses).
package l0;

public interface g_2 {
    kotlinx.coroutines.flow.Flow getData();

    Object m(kotlin.jvm.functions.Function2 transform, kotlin.coroutines.Continuation continuation);
}
