// Stand-in for Google Play services' Task: completes once, then tells its completion listeners.
package tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskResult {
    private boolean complete;
    private Object result;
    private Exception failure;
    private final List<p3.d_2> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getFailure() {
        return failure;
    }

    /** Runs the listener at once when the task is already complete, otherwise on completion. */
    public void addCompletionListener(p3.d_2 listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.b(this);
    }

    void complete(Object value, Exception error) {
        List<p3.d_2> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            failure = error;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (p3.d_2 listener : waiting) listener.b(this);
    }
}
