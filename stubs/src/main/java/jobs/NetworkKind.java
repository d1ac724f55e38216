// Stand-in for WorkManager's NetworkType.
package jobs;

public enum NetworkKind {
    NOT_REQUIRED,
    CONNECTED
}
