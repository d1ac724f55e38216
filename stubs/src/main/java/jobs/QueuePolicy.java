// Stand-in for WorkManager's ExistingWorkPolicy.
package jobs;

public enum QueuePolicy {
    KEEP,
    APPEND_OR_REPLACE
}
