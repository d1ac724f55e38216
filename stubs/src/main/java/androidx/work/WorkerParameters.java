// Stand-in for WorkManager's WorkerParameters.
package androidx.work;

public final class WorkerParameters {
    public final Data inputData;
    public final int runAttemptCount;

    public WorkerParameters(Data inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }
}
