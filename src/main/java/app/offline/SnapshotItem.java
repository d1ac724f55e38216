/*
 * Holds one snapshot entry: a required title cut to 120 characters and an optional body cut to 80.
 */
package app.offline;

public final class SnapshotItem {
    public final String title;
    public final String body;

    public SnapshotItem(final String title, final String body) {
        this.title = SnapshotSupport.requireText(120, title, "item title");
        this.body = SnapshotSupport.truncate(body, 80);
    }
}
