// Stand-in for Google Play services' Continuation.
package tasks;

public interface ResultCallback {
    Object handleResult(TaskResult result);
}
