// Stand-in for a Kotlin coroutine library receiver type (only the members this app's copied code uses).
package model;

public class StateOwner {
}
