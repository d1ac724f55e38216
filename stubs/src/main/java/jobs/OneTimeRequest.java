// Stand-in for WorkManager's OneTimeWorkRequest.
package jobs;

import jobspec.RequestSpec;

public final class OneTimeRequest {
    public final RequestSpec spec;

    public OneTimeRequest(RequestSpec spec) {
        this.spec = spec;
    }
}
