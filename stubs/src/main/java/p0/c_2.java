// Stand-in for AndroidX datastore preferences' updateData lambda (R8-renamed; only the members this app's copied code uses).
package p0;

public class c_2 implements f5.p_2 {
    public f5.p_2 transform;
    public kotlin.coroutines.Continuation continuation;
    public int kind;

    public c_2(f5.p_2 transform, kotlin.coroutines.Continuation continuation, int kind) {
        this.transform = transform;
        this.continuation = continuation;
        this.kind = kind;
    }
}
