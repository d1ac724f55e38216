// Stand-in for WorkManager's Operation.
package androidx.work;

public interface Operation {
}
