package app.snapshot;

import java.util.List;

import app.offline.SnapshotItem;

/** A validated read-only view of the viewer's tasks and reminders, built by SnapshotSupport. */
public final class OfflineSnapshot {
    public String viewerUserId;
    public String capturedAt;
    public String viewerName;
    public String viewerRole;
    public List<SnapshotItem> tasks;
    public List<SnapshotItem> reminders;
}
