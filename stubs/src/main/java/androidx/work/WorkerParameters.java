// Stand-in for WorkManager's WorkerParameters.
package androidx.work;

public final class WorkerParameters {
    public final p1.j_2 inputData;
    public final int runAttemptCount;

    public WorkerParameters(p1.j_2 inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }
}
