/*
 * Publishes a fixed, ordered list of twelve capability strings. The list is wrapped as
 * unmodifiable, so any attempt to add or remove an entry throws UnsupportedOperationException
 * instead of changing what the app reports.
 */
package app.offline;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Feature identifiers the app reports as supported. */
public abstract class FeatureFlags {
    public static final List<String> supportedFeatures = Collections.unmodifiableList(
            Arrays.asList(
                    "remote-ui-v1",
                    "push-registration-v1",
                    "school-notices-v1",
                    "notification-route-v1",
                    "reminder-status-v1",
                    "secure-credentials-v1",
                    "durable-revocation-v2",
                    "revocation-generation-v1",
                    "offline-readonly-v1",
                    "local-reminder-schedule-v1",
                    "native-billing-v1",
                    "android-back-v1"));
}
