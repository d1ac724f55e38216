// Stand-in for WorkManager's Operation.
package p1;

public final class l_2 {
}
