// Stand-in for WorkManager's ListenableWorker.Result.Failure.
package jobs;

public final class Failure extends WorkResult {
}
