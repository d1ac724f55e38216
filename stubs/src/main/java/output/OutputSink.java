// Stand-in for a Kotlin coroutines flow collector type (only the members this app's copied code uses).
package output;

public class OutputSink {
}
