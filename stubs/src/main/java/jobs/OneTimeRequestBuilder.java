// Stand-in for WorkManager's OneTimeWorkRequest.Builder.
package jobs;

import java.util.concurrent.TimeUnit;

import jobspec.RequestSpec;

/**
 * Every build shares one spec, whereas WorkManager's builder copies it for each request.
 */
public final class OneTimeRequestBuilder {
    public final Object spec;

    public OneTimeRequestBuilder(Class<?> workerClass) {
        this.spec = new RequestSpec(workerClass);
    }

    /** The delay is in seconds. */
    public OneTimeRequestBuilder setInitialDelay(long seconds) {
        ((RequestSpec) spec).initialDelayMillis = TimeUnit.SECONDS.toMillis(seconds);
        return this;
    }

    public OneTimeRequest build() {
        return new OneTimeRequest((RequestSpec) spec);
    }
}
