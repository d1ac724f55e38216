// Stand-in for Google Play services' Task: completes once, then tells its completion listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task {
    private boolean complete;
    private Object result;
    private Exception failure;
    private final List<OnCompleteListener> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return failure;
    }

    /** Runs the listener at once when the task is already complete, otherwise on completion. */
    public void addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    /** Chains nothing: the stand-in gives no continuation task. */
    public Object continueWith(callbacks.Continuation executor, handlers.ErrorHandler continuation) {
        return null;
    }

    void complete(Object value, Exception error) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            failure = error;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : waiting) listener.onComplete(this);
    }
}
