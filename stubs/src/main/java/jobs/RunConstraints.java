// Stand-in for WorkManager's Constraints; the queue stand-in honours the network kind.
package jobs;

import java.util.Set;

import jobnetwork.NetworkRequirement;

/**
 * Only holds values: WorkQueue reads networkKind alone, lets a null or NOT_REQUIRED kind pass, and
 * never reads the other fields.
 */
public final class RunConstraints {
    public final NetworkRequirement networkRequirement;
    public final NetworkKind networkKind;
    public final boolean requiresCharging;
    public final boolean requiresDeviceIdle;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;
    public final long contentTriggerUpdateDelay;
    public final long contentTriggerMaxDelay;
    public final Set contentUriTriggers;

    public RunConstraints(NetworkRequirement networkRequirement, NetworkKind networkKind, boolean requiresCharging,
                          boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow,
                          long contentTriggerUpdateDelay, long contentTriggerMaxDelay, Set contentUriTriggers) {
        this.networkRequirement = networkRequirement;
        this.networkKind = networkKind;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelay = contentTriggerUpdateDelay;
        this.contentTriggerMaxDelay = contentTriggerMaxDelay;
        this.contentUriTriggers = contentUriTriggers;
    }
}
