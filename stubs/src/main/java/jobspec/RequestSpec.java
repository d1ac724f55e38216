// Stand-in for WorkManager's WorkSpec: the worker class, its input, constraints and initial delay.
package jobspec;

import jobs.RunConstraints;

public final class RequestSpec {
    public final Class<?> workerClass;
    public androidx.work.Data input = new androidx.work.Data(new java.util.HashMap<>());
    public RunConstraints constraints;
    public long initialDelayMillis;

    public RequestSpec(Class<?> workerClass) {
        this.workerClass = workerClass;
    }
}
