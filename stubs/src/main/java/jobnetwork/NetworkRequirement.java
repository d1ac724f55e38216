// Stand-in for WorkManager's NetworkRequestCompat.
package jobnetwork;

public final class NetworkRequirement {
    public final Object request;

    public NetworkRequirement(Object request) {
        this.request = request;
    }
}
