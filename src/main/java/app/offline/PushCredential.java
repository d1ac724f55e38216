package app.offline;

/** What push registration sends for this device: the pending push token and the proofs that go with it. */
public final class PushCredential {
    public final String pushToken;
    public final String sessionToken;
    public final String revocationToken;
    public final String accountBinding;
    public final String deviceId;

    public PushCredential(String pushToken, String sessionToken, String revocationToken, String accountBinding, String deviceId) {
        this.pushToken = pushToken;
        this.sessionToken = sessionToken;
        this.revocationToken = revocationToken;
        this.accountBinding = accountBinding;
        this.deviceId = deviceId;
    }
}
