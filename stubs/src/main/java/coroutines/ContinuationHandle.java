// Stand-in for Kotlin's Continuation interface (only the members this app's copied code uses).
package coroutines;

public interface ContinuationHandle {
}
