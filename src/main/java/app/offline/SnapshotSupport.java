/*
 * Validates and normalises input before building an OfflineSnapshot. buildSnapshot checks the role
 * against a fixed set and checks the capture time against an exact UTC format and a time window.
 * It then fills the snapshot with text limited by truncate and requireText, and with item lists
 * copied by copyItems. Invalid input raises IllegalArgumentException with a message naming the
 * field.
 */
package app.offline;

import app.snapshot.OfflineSnapshot;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Validation + builders for {@link OfflineSnapshot}. */
public abstract class SnapshotSupport {
    /**
     * 30 days, which is 2,592,000,000 ms: the oldest capture time accepted.
     */
    private static final long MAX_SNAPSHOT_AGE_MS = 30L * 24 * 60 * 60 * 1000;
    /**
     * 120,000 ms: how far a capture time may lie ahead of the device clock.
     */
    private static final long MAX_FUTURE_SKEW_MS = 2L * 60 * 1000;
    public static final Set<String> roles =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("owner", "adult", "caregiver", "child")));

    /**
     * Control characters become spaces and the result is trimmed before the cut, so the output can
     * still end in a space. For example, "a\tb " with max 2 becomes "a b", then "a ".
     */
    public static String truncate(String value, int max) {
        final String normalized = (value == null ? "" : value.replaceAll("[\\p{Cntrl}]", " ").trim());
        return normalized.substring(0, Math.min(normalized.length(), max));
    }

    /**
     * Rejects text that is empty after normalising, which includes null, whitespace and control
     * characters alone.
     */
    public static String requireText(int max, String value, String field) {
        final String text = truncate(value, max);
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Offline snapshot " + field + " is required");
        }
        return text;
    }

    /**
     * Null or empty input returns the shared empty list. Otherwise null entries are skipped, at
     * most 12 items are kept, and each item is rebuilt through the SnapshotItem constructor, so a
     * blank title throws.
     */
    public static List<SnapshotItem> copyItems(List<SnapshotItem> items) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        final List<SnapshotItem> copy = new ArrayList<>();
        for (SnapshotItem item : items) {
            if (item != null) {
                copy.add(new SnapshotItem(item.title, item.body));
                if (copy.size() == 12) {
                    break;
                }
            }
        }
        return Collections.unmodifiableList(copy);
    }

    public static OfflineSnapshot buildSnapshot(String viewerUserId, String capturedAt, String viewerName,
                                     String viewerRole, List<SnapshotItem> items, List<SnapshotItem> roleItems) {
        final long now = System.currentTimeMillis();
        // The role is lowercased after the 24-character cut, so "Owner" is accepted as "owner".
        final String role = requireText(24, viewerRole, "viewerRole").toLowerCase(Locale.ROOT);
        if (!roles.contains(role)) {
            throw new IllegalArgumentException("Offline snapshot viewerRole is invalid");
        }
        final String capturedText = requireText(40, capturedAt, "capturedAt");
        // The pattern requires milliseconds and a literal Z, so offsets and shorter forms are
        // rejected.
        if (!capturedText.matches("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}Z$")) {
            throw new IllegalArgumentException("Offline snapshot capturedAt is invalid");
        }
        final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        // Strict parsing rejects out-of-range fields, such as month 13, that the pattern lets
        // through. The index check also requires the whole string to be consumed.
        parser.setLenient(false);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        final ParsePosition position = new ParsePosition(0);
        final Date captured = parser.parse(capturedText, position);
        if (captured == null || position.getIndex() != capturedText.length()) {
            throw new IllegalArgumentException("Offline snapshot capturedAt is invalid");
        }
        // Accepts capture times up to 30 days in the past and at most 2 minutes in the future,
        // both measured from the same now.
        if (now - captured.getTime() > MAX_SNAPSHOT_AGE_MS || captured.getTime() - now > MAX_FUTURE_SKEW_MS) {
            throw new IllegalArgumentException("Offline snapshot capturedAt is invalid");
        }
        final OfflineSnapshot snapshot = new OfflineSnapshot();
        // The viewer id and name are capped at 80 characters, and the role must already have
        // passed its check.
        snapshot.viewerUserId = requireText(80, viewerUserId, "viewerUserId");
        snapshot.capturedAt = capturedText;
        snapshot.viewerName = requireText(80, viewerName, "viewerName");
        snapshot.viewerRole = role;
        snapshot.tasks = copyItems(items);
        snapshot.reminders = copyItems(roleItems);
        return snapshot;
    }
}
