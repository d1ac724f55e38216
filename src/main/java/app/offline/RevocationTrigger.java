/*
 * Schedules device revocation in the background. enqueue builds a one-time request for
 * DeviceRevocationWorker that needs a connected network, then hands it to the work queue under a
 * fixed unique name.
 */
package app.offline;

import android.content.Context;

import fi.gallarix.app.DeviceRevocationWorker;

import java.util.LinkedHashSet;

import jobnetwork.NetworkRequirement;
import jobqueue.WorkQueue;
import jobs.NetworkKind;
import jobs.OneTimeRequestBuilder;
import jobs.QueuePolicy;
import jobs.RunConstraints;
import jobspec.RequestSpec;

/** Kind 1: the revocation trigger; queues DeviceRevocationWorker as unique work that needs a network. */
public final class RevocationTrigger {
    public final Context context;
    public final int kind;

    public RevocationTrigger(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public void enqueue() {
        OneTimeRequestBuilder builder = new OneTimeRequestBuilder(DeviceRevocationWorker.class);
        ((RequestSpec) builder.spec).constraints = new RunConstraints(new NetworkRequirement(null), NetworkKind.CONNECTED,
                false, false, false, false, -1L, -1L, kotlin.collections.CollectionsKt.toSet(new LinkedHashSet<>()));
        // The fixed unique name is the one DeviceRevocationTest looks up with isPending. KEEP is
        // the policy passed for when that name is already queued.
        WorkQueue.getInstance(context).enqueueUnique("gallarix-device-revocation", QueuePolicy.KEEP, builder.build());
    }
}
