// Stand-in for WorkManager's Worker.
package androidx.work;

import android.content.Context;

import jobs.WorkResult;

public abstract class Worker {
    private final Context applicationContext;
    private final WorkerParameters parameters;

    /**
     * A null parameters object is kept, unlike WorkManager, which throws IllegalArgumentException.
     */
    public Worker(Context context, WorkerParameters parameters) {
        this.applicationContext = context.getApplicationContext();
        this.parameters = parameters;
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    public final int getRunAttemptCount() {
        return parameters.runAttemptCount;
    }

    public final Data getInputData() {
        return parameters.inputData;
    }

    public abstract WorkResult doWork();
}
