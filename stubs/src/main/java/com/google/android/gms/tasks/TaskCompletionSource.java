// Stand-in for Google Play services' TaskCompletionSource.
package com.google.android.gms.tasks;

public final class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    /**
     * Accepts null, unlike Play services.
     */
    public void setException(Exception error) {
        task.complete(null, error);
    }
}
