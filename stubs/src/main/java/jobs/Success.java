// Stand-in for WorkManager's ListenableWorker.Result.Success.
package jobs;

public final class Success extends WorkResult {
}
