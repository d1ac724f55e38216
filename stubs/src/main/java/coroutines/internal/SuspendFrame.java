// Stand-in for Kotlin's ContinuationImpl base class (only the members this app's copied code uses).
package coroutines.internal;

import coroutines.ContinuationHandle;

public abstract class SuspendFrame {
    public final ContinuationHandle completion;

    public SuspendFrame(ContinuationHandle completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
