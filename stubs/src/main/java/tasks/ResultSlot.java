// Stand-in for Google Play services' TaskCompletionSource.
package tasks;

public final class ResultSlot {
    public final TaskResult task = new TaskResult();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public void setException(Exception error) {
        task.complete(null, error);
    }
}
