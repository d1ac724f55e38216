/*
 * Holds the seven text fields of a pending revocation, each stored trimmed. Every argument passes
 * through requireNonBlank, so no instance can exist with a null, empty or whitespace-only field.
 */
package app.offline;

public final class PendingRevocation {
    public final String revocationId;
    public final String apiUrl;
    public final String deviceId;
    public final String revocationToken;
    public final String ownerUserId;
    public final String appUserId;
    public final String accountBinding;

    public PendingRevocation(String revocationId, String apiUrl, String deviceId, String revocationToken,
                             String ownerUserId, String appUserId, String accountBinding) {
        this.revocationId = requireNonBlank(revocationId, "revocationId");
        this.apiUrl = requireNonBlank(apiUrl, "apiUrl");
        this.deviceId = requireNonBlank(deviceId, "deviceId");
        this.revocationToken = requireNonBlank(revocationToken, "revocationToken");
        this.ownerUserId = requireNonBlank(ownerUserId, "ownerUserId");
        this.appUserId = requireNonBlank(appUserId, "appUserId");
        this.accountBinding = requireNonBlank(accountBinding, "accountBinding");
    }

    /**
     * Null counts as empty. For example, "  abc " is stored as "abc", while "   " throws "Pending
     * revocation apiUrl is required" for that field. The first blank field stops construction.
     */
    public static String requireNonBlank(String value, String field) {
        final String trimmed = value == null ? "" : value.trim();
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("Pending revocation " + field + " is required");
        }
        return trimmed;
    }
}
