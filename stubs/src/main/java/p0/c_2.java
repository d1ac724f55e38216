// Stand-in for AndroidX datastore preferences' updateData lambda (R8-renamed; only the members this app's copied code uses).
package p0;

public class c_2 implements kotlin.jvm.functions.Function2 {
    public kotlin.jvm.functions.Function2 transform;
    public kotlin.coroutines.Continuation continuation;
    public int kind;

    public c_2(kotlin.jvm.functions.Function2 transform, kotlin.coroutines.Continuation continuation, int kind) {
        this.transform = transform;
        this.continuation = continuation;
        this.kind = kind;
    }

    // Function2's one method: applies the wrapped transform to the preferences.
    @Override
    public Object invoke(Object preferences, Object continuation) {
        return transform.invoke(preferences, continuation);
    }
}
