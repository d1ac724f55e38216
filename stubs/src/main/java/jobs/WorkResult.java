// Stand-in for WorkManager's ListenableWorker.Result.
package jobs;

public abstract class WorkResult {
}
