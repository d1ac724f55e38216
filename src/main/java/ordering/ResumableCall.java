/*
 * Continuation frame for a suspending call into SecureStateRunner.execute. invokeSuspend stores
 * the resume value in result, sets the sign bit of label and calls execute again. It passes null,
 * false and null for the other arguments and this frame last, so execute can continue from the
 * saved label.
 */
package ordering;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import model.StateOwner;

import output.OutputSink;

import secure.SecureStateRunner;

public final class ResumableCall extends ContinuationImpl {
    public StateOwner owner;
    public OutputSink sink;
    public boolean pending;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flag the frame as resumed before re-entering the suspended call
        label |= Integer.MIN_VALUE;
        return SecureStateRunner.execute(null, false, null, this);
    }

    public ResumableCall(Continuation completion) {
        super(completion);
    }
}
